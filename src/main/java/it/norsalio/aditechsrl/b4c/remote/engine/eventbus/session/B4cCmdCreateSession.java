/*
 * Command whose payload is one AdlSession object, built through the base single-argument
 * constructor with no separate session id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdCreateSession extends MmcCommandPayload<AdlSession> {
    public B4cCmdCreateSession(AdlSession session) {
        super(session);
    }
}
