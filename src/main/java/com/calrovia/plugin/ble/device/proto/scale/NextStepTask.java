/*
 * Runnable that ScaleProtocol posts 500 ms after a UTC time write, to fetch the next workflow step
 * and run it.
 */
package com.calrovia.plugin.ble.device.proto.scale;

class NextStepTask implements Runnable {
    final ScaleProtocol protocol;

    NextStepTask(ScaleProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void run() {
        this.protocol.handleWorkflowStep(this.protocol.getNextWorkingflow());
    }
}
