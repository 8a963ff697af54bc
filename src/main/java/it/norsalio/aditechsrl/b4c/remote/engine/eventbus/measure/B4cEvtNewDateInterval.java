/*
 * Event, not a command, whose payload is one MmcDateInterval, passed unchanged to the
 * MmcEventPayload base constructor.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;
import it.norsalio.mmc.core.util.time.MmcDateInterval;

public class B4cEvtNewDateInterval extends MmcEventPayload<MmcDateInterval> {
    public B4cEvtNewDateInterval(MmcDateInterval interval) {
        super(interval);
    }
}
