/*
 * Command whose only payload is a boxed Long session id, handed unchanged to the base command
 * constructor.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdGetMeasuresContinuous extends MmcCommandPayload<Long> {
    public B4cCmdGetMeasuresContinuous(Long sessionId) {
        super(sessionId);
    }
}
