/*
 * Command with a final payload. The one-argument constructor draws a fresh id, and the other
 * reuses a request's id for replies.
 */
package it.norsalio.mmc.core.engine.eventbus.base;

/**
 * Command carrying a payload of type T.
 */
public class MmcCommandPayload<T> extends MmcCommandBase {
    private final T obj;

    protected MmcCommandPayload(T obj) {
        super();
        this.obj = obj;
    }

    protected MmcCommandPayload(T obj, int requestId, boolean isResponse) {
        super(requestId, isResponse);
        this.obj = obj;
    }

    public T getObj() {
        return obj;
    }
}
