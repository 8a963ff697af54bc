/*
 * Plain command. The no-argument constructor draws a fresh id, while a reply passes the request's
 * id up unchanged.
 */
package it.norsalio.mmc.core.engine.eventbus.base;

/**
 * Command with no payload.
 */
public class MmcCommand extends MmcCommandBase {
    protected MmcCommand() {
        super();
    }

    protected MmcCommand(int requestId, boolean isResponse) {
        super(requestId, isResponse);
    }
}
