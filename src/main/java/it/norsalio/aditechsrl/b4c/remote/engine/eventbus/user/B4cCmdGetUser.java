/*
 * Command payload that carries a Long and a request id for a get-user request, with the base flag
 * fixed to false.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.user;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdGetUser extends MmcCommandPayload<Long> {
    public B4cCmdGetUser(Long payload, int requestId) {
        super(payload, requestId, false);
    }
}
