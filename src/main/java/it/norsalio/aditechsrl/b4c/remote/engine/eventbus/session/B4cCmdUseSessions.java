/*
 * Response type that extends MmcResponsePayload, pairing an array of AdlSession values with an int
 * session id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.mmc.core.engine.eventbus.base.MmcResponsePayload;

public class B4cCmdUseSessions  extends MmcResponsePayload<AdlSession[]> {
    public B4cCmdUseSessions(AdlSession[] sessions, int sessionId) {
        super(sessions, sessionId);
    }
}
