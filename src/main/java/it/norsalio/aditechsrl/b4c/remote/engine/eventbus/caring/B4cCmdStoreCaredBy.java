/*
 * Command message carrying a single B4cUser. It can be built with the payload alone or with the
 * payload plus a request id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdStoreCaredBy extends MmcCommandPayload<B4cUser> {
    public B4cCmdStoreCaredBy(B4cUser payload){
        super(payload);
    }

    /**
     * The request-id form passes a fixed false flag; B4cCmdUseCaredBy passes true.
     */
    public B4cCmdStoreCaredBy(B4cUser payload, int requestId) {
        super(payload, requestId, false);
    }
}
