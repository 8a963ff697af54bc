package it.norsalio.mmc.core.engine.eventbus;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;

/**
 * Posted when the controller named by arg (its thread id) has stopped.
 */
public class MmcEvtControllerStopped extends MmcEventPayload<String> {
    /**
     * threadId names the stopped controller and becomes the event's arg.
     */
    public MmcEvtControllerStopped(String threadId) {
        super(threadId);
    }
}
