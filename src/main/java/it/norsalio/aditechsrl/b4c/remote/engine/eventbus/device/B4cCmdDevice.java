/*
 * Command message carrying a B4cCommand payload; it uses the payload-only constructor and sets no
 * request id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdDevice extends MmcCommandPayload<B4cCommand> {
    public B4cCmdDevice(B4cCommand payload) {
        super(payload);
    }
}
