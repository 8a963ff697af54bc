package it.norsalio.mmc.core.engine.eventbus.base;

/**
 * Event carrying a primitive int, so subscribers can queue it as a message's arg1.
 */
public class MmcEventInt extends MmcEventBase {
    public final int arg;

    protected MmcEventInt(int arg) {
        // Kept as a primitive int, so it needs no boxing when queued.
        this.arg = arg;
    }
}
