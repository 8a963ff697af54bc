/*
 * Command carrying an array of B4cMeasureTemplate values with an int session id, passing true as
 * the base flag.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdUseMeasures extends MmcCommandPayload<B4cMeasureTemplate[]> {
    public B4cCmdUseMeasures(B4cMeasureTemplate[] measures, int sessionId) {
        super(measures, sessionId, true);
    }
}
