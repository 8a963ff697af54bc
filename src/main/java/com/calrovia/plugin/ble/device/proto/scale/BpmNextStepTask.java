/*
 * Runnable that, when run, asks the ScaleProtocolHandler for its next workflow step and hands that
 * step to its handleWorkflowStep.
 */
package com.calrovia.plugin.ble.device.proto.scale;

class BpmNextStepTask implements Runnable {
    final ScaleProtocolHandler protocol;

    BpmNextStepTask(ScaleProtocolHandler protocol) {
        this.protocol = protocol;
    }

    @Override
    public void run() {
        this.protocol.handleWorkflowStep(this.protocol.getNextWorkingflow());
    }
}
