/*
 * Command whose only payload is a boxed Long session id, passed straight to the base constructor.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdDeleteSession extends MmcCommandPayload<Long> {
    public B4cCmdDeleteSession(Long sessionId) {
        super(sessionId);
    }
}
