/*
 * Command message carrying a B4cRestDeviceRequest with no request id; its counterpart
 * B4cCmdValidateDeviceResponse does carry a request id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device;

import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceRequest;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdValidateDeviceRequest extends MmcCommandPayload<B4cRestDeviceRequest> {
    public B4cCmdValidateDeviceRequest(B4cRestDeviceRequest payload) {
        super(payload);
    }
}
