/*
 * Command that pairs an array of AdlMeasure values with an int session id and passes the base flag
 * as true.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdClearMeasures extends MmcCommandPayload<AdlMeasure[]> {
    public B4cCmdClearMeasures(AdlMeasure[] measures, int sessionId) {
        // The third argument is the base class's boolean flag, set to true here, as in the use
        // commands.
        super(measures, sessionId, true);
    }
}
