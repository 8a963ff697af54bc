/*
 * Binds only the messenger; all behaviour comes from B4cActivityController.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

class B4cActivityControllerTips extends B4cActivityController {

    B4cActivityControllerTips(B4cActivityMessenger messenger) {
        super(messenger);
    }
}
