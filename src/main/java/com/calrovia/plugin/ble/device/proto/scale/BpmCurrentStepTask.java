/*
 * Runnable that, when run, makes the given ScaleProtocolHandler handle its current workflow step
 * again, reading that step at run time.
 */
package com.calrovia.plugin.ble.device.proto.scale;

class BpmCurrentStepTask implements Runnable {
    final ScaleProtocolHandler protocol;

    BpmCurrentStepTask(ScaleProtocolHandler protocol) {
        this.protocol = protocol;
    }

    @Override
    public void run() {
        this.protocol.handleWorkflowStep(this.protocol.currentWorkingflow);
    }
}
