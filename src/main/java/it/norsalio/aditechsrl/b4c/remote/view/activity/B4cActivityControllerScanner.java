/*
 * Passes a scanned code string on by posting a B4cEvtNewCodeScan event directly, without going
 * through the base command queue.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtNewCodeScan;

import timber.log.Timber;

class B4cActivityControllerScanner extends B4cActivityController {

    B4cActivityControllerScanner(B4cActivityMessenger messenger) {
        super(messenger);
    }

    void sendScan(String scanValue) {
        Timber.d("sendScan called");
        new B4cEvtNewCodeScan(scanValue).post();
    }
}
