/*
 * Runnable that ScaleProtocol posts 500 ms after a successful auth response write, to run whatever
 * step is current when it fires.
 */
package com.calrovia.plugin.ble.device.proto.scale;

class CurrentStepTask implements Runnable {
    final ScaleProtocol protocol;

    CurrentStepTask(ScaleProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void run() {
        this.protocol.handleWorkflowStep(this.protocol.currentWorkingflow);
    }
}
