/*
 * Event whose payload is an array of B4cMeasureTemplate values and has no session id, unlike the
 * command that takes the same type.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;

public class B4cEvtNewLatestMeasures extends MmcEventPayload<B4cMeasureTemplate[]> {
    public B4cEvtNewLatestMeasures(B4cMeasureTemplate[] latestMeasures) {
        super(latestMeasures);
    }
}
