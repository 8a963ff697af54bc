package it.norsalio.mmc.core.engine.eventbus;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommand;

/**
 * Reply telling that the command with the given id has completed.
 */
public class MmcCmdCompleted extends MmcCommand {
    public MmcCmdCompleted(int requestId) {
        // Reuses the request's id, so the requester can match it with hasId.
        super(requestId, true);
    }
}
