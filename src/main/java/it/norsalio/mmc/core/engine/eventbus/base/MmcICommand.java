package it.norsalio.mmc.core.engine.eventbus.base;

/**
 * A command travelling on the EventBus, identified by an int id that its replies carry back.
 */
public interface MmcICommand {
    /**
     * Replies carry this same id back to the caller.
     */
    int getId();

    void post();
}
