/*
 * Command message carrying a LineChart as its payload, with no request id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdStorePdfSession extends MmcCommandPayload<LineChart> {
    public B4cCmdStorePdfSession(LineChart payload) {
        super(payload);
    }
}
