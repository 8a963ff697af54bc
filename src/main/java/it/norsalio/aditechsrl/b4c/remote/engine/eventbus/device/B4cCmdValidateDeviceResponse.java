/*
 * Response message pairing a B4cRestDeviceResponse with an int request id and passing both
 * unchanged to MmcResponsePayload.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device;

import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.mmc.core.engine.eventbus.base.MmcResponsePayload;

public class B4cCmdValidateDeviceResponse extends MmcResponsePayload<B4cRestDeviceResponse> {
    public B4cCmdValidateDeviceResponse(B4cRestDeviceResponse payload, int requestId) {
        super(payload, requestId);
    }
}
