/*
 * Command that carries one AdlSession object as its payload through the base single-argument
 * constructor, with no separate id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdUpdateSession extends MmcCommandPayload<AdlSession> {
    public B4cCmdUpdateSession(AdlSession session) {
        super(session);
    }
}
