/*
 * Feeds EKG measures to a live line chart, checks how the samples become entries, and checks that
 * clearData starts over.
 */
package it.norsalio.aditechsrl.b4c.remote.view.chart;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cGraphViewChartLineLiveTest {

    /**
     * Builds an EkgMv measure, timestamped now, whose value wraps the given samples.
     */
    private static AdlMeasure ekg(short... samples) {
        return new AdlMeasure(1L, DateTime.now(), AdlMeasureModel.EkgMv, AdlDeviceModel.Linktop_Hc03,
                AdlMeteringTemplate.Electrocardiogram, AdlMeasureUtils.wrap(samples));
    }

    @Test
    public void ekgSamplesEndUpInTheChartData() {
        Context context = RuntimeEnvironment.getApplication();
        LineChart chart = new LineChart(context);
        B4cGraphViewChartLineLive live =
                new B4cGraphViewChartLineLive(chart, context, B4cGraphViewParameters.Ekg);
        // Creates the EkgMv data set that the checks read as the chart's first set.
        live.addDataSet(AdlMeasureModel.EkgMv);

        // Entries continue across calls, so samples 128, -256 and then 0 take x 0, 1 and 2. The
        // expected y values have the opposite sign to the samples and scale with them: -256 gives
        // twice the size of 128, so the chart does not plot raw counts.
        live.addEntry(ekg((short) 128, (short) -256));
        live.addEntry(ekg((short) 0));

        LineDataSet set = chart.getData().getDataSets().get(0);
        assertEquals(3, chart.getData().getEntryCount());
        assertEquals(-0.0183f, set.getEntryForIndex(0).getY(), 1e-6f);
        assertEquals(0.0366f, set.getEntryForIndex(1).getY(), 1e-6f);
        assertEquals(2f, set.getEntryForIndex(2).getX(), 0f);

        // A new recording starts from an empty data set at x = 0.
        live.clearData();
        live.addEntry(ekg((short) 128));
        set = chart.getData().getDataSets().get(0);
        assertEquals(1, chart.getData().getEntryCount());
        assertEquals(0f, set.getEntryForIndex(0).getX(), 0f);
    }
}
