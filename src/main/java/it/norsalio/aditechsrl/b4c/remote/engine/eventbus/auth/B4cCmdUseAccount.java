/*
 * Response message pairing a B4cAccount with an int request id; it has the same shape as
 * B4cCmdStoreAccount and differs only in type.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.mmc.core.engine.eventbus.base.MmcResponsePayload;

public class B4cCmdUseAccount extends MmcResponsePayload<B4cAccount> {
    public B4cCmdUseAccount(B4cAccount payload, int requestId) {
        super(payload, requestId);
    }
}
