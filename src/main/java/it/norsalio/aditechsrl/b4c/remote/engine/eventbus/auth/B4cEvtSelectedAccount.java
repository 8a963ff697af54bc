/*
 * Event message carrying one B4cAccount; unlike the response classes in this package, it takes no
 * request id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;

public class B4cEvtSelectedAccount extends MmcEventPayload<B4cAccount> {
    public B4cEvtSelectedAccount(B4cAccount currentAccount) {
        super(currentAccount);
    }
}
