/*
 * Command whose payload bundles several AdlMeteringTemplate values with a start date and an end
 * date into one nested record.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

import org.joda.time.LocalDate;

public class B4cCmdGetMeasuresInRange extends MmcCommandPayload<B4cCmdGetMeasuresInRange.Request> {
    /**
     * Both bounds are Joda-Time LocalDate values, so the range is in whole days with no time of
     * day or zone.
     */
    @SuppressWarnings("ClassCanBeRecord")
    public record Request(
            AdlMeteringTemplate[] templates,
            LocalDate whenStart,
            LocalDate whenEnd
    ){}

    public B4cCmdGetMeasuresInRange(Request payload) {
        super(payload);
    }
}
