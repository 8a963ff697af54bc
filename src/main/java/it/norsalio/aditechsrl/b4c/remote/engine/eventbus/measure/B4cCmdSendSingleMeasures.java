/*
 * Command wrapping an array of AdlMeasure values, which can be built with or without a session id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdSendSingleMeasures extends MmcCommandPayload<AdlMeasure[]> {
    /**
     * Passes false as the base flag, unlike the clear and use commands, which pass true.
     */
    public B4cCmdSendSingleMeasures(AdlMeasure[] measures,
                                    int sessionId) {
        super(measures, sessionId, false);
    }
    /**
     * Uses the one-argument base constructor, so no session id is given.
     */
    public B4cCmdSendSingleMeasures(AdlMeasure[] measures) {
        super(measures);
    }
}
