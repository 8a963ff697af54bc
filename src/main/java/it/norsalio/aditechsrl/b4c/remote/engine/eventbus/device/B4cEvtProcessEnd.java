/*
 * Event message carrying an MmcAppError payload, passed straight to MmcEventPayload.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;
import it.norsalio.mmc.core.engine.state.MmcAppError;

public class B4cEvtProcessEnd extends MmcEventPayload<MmcAppError> {
    public B4cEvtProcessEnd(MmcAppError payload) {
        super(payload);
    }
}
