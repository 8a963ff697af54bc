/*
 * Response type despite its Cmd prefix: it extends MmcResponsePayload and pairs one AdlSession
 * with an int session id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.mmc.core.engine.eventbus.base.MmcResponsePayload;

public class B4cCmdUseSession  extends MmcResponsePayload<AdlSession> {
    public B4cCmdUseSession(AdlSession session, int sessionId) {
        super(session, sessionId);
    }
}
