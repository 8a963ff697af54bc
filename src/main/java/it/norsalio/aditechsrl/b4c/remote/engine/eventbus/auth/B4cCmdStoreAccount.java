/*
 * Response message that carries a B4cAccount together with an int request id, and hands both
 * unchanged to MmcResponsePayload.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.mmc.core.engine.eventbus.base.MmcResponsePayload;

public class B4cCmdStoreAccount extends MmcResponsePayload<B4cAccount> {
    public B4cCmdStoreAccount(B4cAccount payload, int requestId) {
        super(payload, requestId);
    }
}
