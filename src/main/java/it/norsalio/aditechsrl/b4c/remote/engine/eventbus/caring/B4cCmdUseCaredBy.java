/*
 * Command message carrying an array of B4cUser with a request id and a fixed true flag.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdUseCaredBy extends MmcCommandPayload<B4cUser[]> {
    public B4cCmdUseCaredBy(B4cUser[] payload, int requestId) {
        super(payload, requestId, true);
    }
}
