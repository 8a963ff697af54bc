package it.norsalio.mmc.core.engine.eventbus;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;

/**
 * Posted when the controller named by arg (its thread id) has been resumed.
 */
public class MmcEvtControllerReady extends MmcEventPayload<String> {
    /**
     * threadId names the resumed controller and becomes the event's arg.
     */
    public MmcEvtControllerReady(String threadId) {
        super(threadId);
    }
}
