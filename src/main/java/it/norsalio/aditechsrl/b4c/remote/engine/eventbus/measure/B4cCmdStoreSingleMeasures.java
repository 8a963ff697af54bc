/*
 * Command whose payload is an array of AdlMeasure values, passed unchanged to the base
 * single-argument constructor.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdStoreSingleMeasures extends MmcCommandPayload<AdlMeasure[]> {
    public B4cCmdStoreSingleMeasures(AdlMeasure[] measures) {
        super(measures);
    }
}
