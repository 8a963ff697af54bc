/*
 * Command holding an array of AdlMeasure values as its payload, built through the base
 * single-argument constructor alone.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdShowSingleMeasures extends MmcCommandPayload<AdlMeasure[]> {
    public B4cCmdShowSingleMeasures(AdlMeasure[] measures) {
        super(measures);
    }
}
