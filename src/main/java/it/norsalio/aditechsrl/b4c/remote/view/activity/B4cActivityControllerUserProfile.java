/*
 * Binds only the messenger; every behaviour is inherited from B4cActivityController.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

class B4cActivityControllerUserProfile extends B4cActivityController {

    B4cActivityControllerUserProfile(B4cActivityMessenger messenger) {
        super(messenger);
    }
}
