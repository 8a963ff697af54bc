package it.norsalio.mmc.core.engine.eventbus;

import it.norsalio.mmc.core.engine.eventbus.base.MmcResponsePayload;
import it.norsalio.mmc.core.engine.state.MmcAppError;

/**
 * Reply telling that the command with the given id has failed, carrying the error.
 */
public class MmcCmdFailed extends MmcResponsePayload<MmcAppError> {
    public MmcCmdFailed(MmcAppError error, int requestId) {
        // The error comes first, and requestId must be the id of the failed command.
        super(error, requestId);
    }
}
