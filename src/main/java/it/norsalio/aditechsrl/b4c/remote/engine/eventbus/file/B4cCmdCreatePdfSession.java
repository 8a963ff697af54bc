/*
 * Command message whose payload is a nested Request record that pairs a session id with a
 * LineChart.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdCreatePdfSession extends MmcCommandPayload<B4cCmdCreatePdfSession.Request> {

    public B4cCmdCreatePdfSession(Request payload) {
        super(payload);
    }

    /**
     * sessionId is a boxed Long, so it can be null; the record holds a reference to the chart
     * itself.
     */
    public record Request(Long sessionId, LineChart chart) {}

}
