package it.norsalio.mmc.core.engine.eventbus.base;

/**
 * Event carrying a value of type T.
 */
public class MmcEventPayload<T> extends MmcEventBase {
    public final T arg;

    protected MmcEventPayload(T arg) {
        // arg is public and final, set once here.
        this.arg = arg;
    }
}
