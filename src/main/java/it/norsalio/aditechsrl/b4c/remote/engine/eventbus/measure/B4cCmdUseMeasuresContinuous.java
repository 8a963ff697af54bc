/*
 * Command carrying one B4cMeasureTemplateContinuous object, not an array, with an int session id,
 * and passing true as the base flag.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplateContinuous;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdUseMeasuresContinuous extends MmcCommandPayload<B4cMeasureTemplateContinuous> {
    public B4cCmdUseMeasuresContinuous(B4cMeasureTemplateContinuous measures, int sessionId) {
        super(measures, sessionId, true);
    }
}
