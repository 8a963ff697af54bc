/*
 * Command message whose payload is a nested Request record holding a date range and an array of
 * AdlMeteringTemplate.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

import org.joda.time.LocalDate;

public class B4cCmdCreatePdfMeasure extends MmcCommandPayload<B4cCmdCreatePdfMeasure.Request> {

    public B4cCmdCreatePdfMeasure(Request payload) {
        super(payload);
    }

    /**
     * Nothing here checks that whenStart is not after whenEnd, or that templates is non-null or
     * non-empty.
     */
    public record Request(LocalDate whenStart, LocalDate whenEnd, AdlMeteringTemplate[] templates) {

    }

}
