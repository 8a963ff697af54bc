/*
 * Event message carrying a B4cDevice payload, with no request id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device;

import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;

public class B4cEvtConnectedDevice extends MmcEventPayload<B4cDevice> {
    public B4cEvtConnectedDevice(B4cDevice payload) {
        super(payload);
    }
}
