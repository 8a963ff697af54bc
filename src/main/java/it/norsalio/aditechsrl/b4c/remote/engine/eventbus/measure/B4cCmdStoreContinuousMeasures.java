/*
 * Command wrapping an array of AdlMeasure values, with no session id or flag, through the base
 * single-argument constructor.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdStoreContinuousMeasures extends MmcCommandPayload<AdlMeasure[]> {
    public B4cCmdStoreContinuousMeasures(AdlMeasure [] measures) {
        super(measures);
    }
}
