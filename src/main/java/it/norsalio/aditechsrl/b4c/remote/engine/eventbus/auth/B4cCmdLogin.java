/*
 * Command message carrying a B4cAccount.Credentials payload; it uses the payload-only base
 * constructor, so it sets no request id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdLogin extends MmcCommandPayload<B4cAccount.Credentials> {
    public B4cCmdLogin(B4cAccount.Credentials payload) {
        super(payload);
    }
}
