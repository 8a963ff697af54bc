package it.norsalio.mmc.core.engine.eventbus.base;

/**
 * Reply carrying a payload, tied to the id of the request it answers.
 */
public class MmcResponsePayload<T> extends MmcCommandPayload<T> {
    protected MmcResponsePayload(T obj, int requestId) {
        // Always marked as a reply, with the id of the request.
        super(obj, requestId, true);
    }
}
