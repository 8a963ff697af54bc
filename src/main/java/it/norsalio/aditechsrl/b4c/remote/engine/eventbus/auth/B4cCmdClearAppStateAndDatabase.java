/*
 * Command message that carries only an int request id and passes a fixed false flag to MmcCommand.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommand;

public class B4cCmdClearAppStateAndDatabase extends MmcCommand {
    public B4cCmdClearAppStateAndDatabase(int requestId) {
        super(requestId, false);
    }
}
