package it.norsalio.mmc.core.engine.eventbus;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;

/**
 * Posted when the controller named by arg (its thread id) has crashed.
 */
public class MmcEvtControllerException extends MmcEventPayload<String> {
    /**
     * threadId names the crashed controller and becomes the event's arg.
     */
    public MmcEvtControllerException(String threadId) {
        super(threadId);
    }
}
