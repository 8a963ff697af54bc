/*
 * Event message carrying a single B4cUser, with no request id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;

public class B4cEvtSelectedCaredBy extends MmcEventPayload<B4cUser> {
    public B4cEvtSelectedCaredBy(B4cUser payload) {
        super(payload);
    }
}
