package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import it.norsalio.aditechsrl.b4c.remote.LocalStore;
import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

/** A stored session, opened as the history row's chart button opens it, plays back on the chart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cActivityHistoryMeasureContinuousTest {
    @Rule
    public final LocalStore store = new LocalStore();

    @Test
    public void ekgSessionPlaysPausesResumesToTheEnd() throws Exception {
        DateTime start = MmcTimeUtils.nowAsDateTime(true).minusMinutes(1);
        AdlMeasure[] measures = new AdlMeasure[6];
        for (int i = 0; i < 4; i++) measures[i] = block(start.plusSeconds(i), AdlMeasureModel.EkgMv, AdlMeteringTemplate.Electrocardiogram, 512);
        measures[4] = store.measure(start, AdlMeasureModel.HeartRateBpm, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.Electrocardiogram, "70");
        measures[5] = store.measure(start.plusSeconds(3), AdlMeasureModel.HeartRateBpm, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.Electrocardiogram, "74");
        B4cActivityHistoryMeasureEkg replay = open(B4cActivityHistoryMeasureEkg.class,
                store.storeSession(AdlMeteringTemplate.Electrocardiogram, AdlDeviceModel.Linktop_Hc03, start, measures));
        LineChart chart = replay.findViewById(R.id.chart);
        LocalStore.runMainUntil(() -> replay.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("72", ((TextView) replay.findViewById(R.id.hrt)).getText().toString());
        assertEquals(4 * 512, chart.getData().getEntryCount());

        replay.findViewById(R.id.btn_play).performClick();
        LocalStore.runMainUntil(() -> chart.getData().getEntryCount() > 0 && chart.getData().getEntryCount() < 4 * 512);
        replay.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(replay.isFinishing());
        assertEquals(replay.getString(R.string.toast_history_stream_warning), ShadowToast.getTextOfLatestToast());

        replay.findViewById(R.id.btn_pause).performClick();
        int paused = chart.getData().getEntryCount();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertEquals(paused, chart.getData().getEntryCount());

        replay.findViewById(R.id.btn_pause).performClick();
        String end = replay.getString(R.string.toast_history_streaming_end);
        LocalStore.runMainUntil(() -> end.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(replay.findViewById(R.id.btn_pause).isEnabled());
        assertEquals(4 * 512, chart.getData().getEntryCount());
    }

    @Test
    public void auscultationSessionPlaysToTheEnd() throws Exception {
        DateTime start = MmcTimeUtils.nowAsDateTime(true).minusMinutes(1);
        AdlMeasure[] seconds = new AdlMeasure[3];
        for (int i = 0; i < seconds.length; i++) seconds[i] = block(start.plusSeconds(i), AdlMeasureModel.AuscultationAmp, AdlMeteringTemplate.Auscultation, 8000);
        B4cActivityHistoryMeasureAuscultation replay = open(B4cActivityHistoryMeasureAuscultation.class,
                store.storeSession(AdlMeteringTemplate.Auscultation, AdlDeviceModel.SmarthoD2, start, seconds));
        LineChart chart = replay.findViewById(R.id.chart);
        LocalStore.runMainUntil(() -> replay.findViewById(R.id.progress).getVisibility() == View.GONE);
        int entries = chart.getData().getEntryCount();
        assertTrue(entries > 0);

        replay.findViewById(R.id.btn_play).performClick();
        String end = replay.getString(R.string.toast_history_streaming_end);
        LocalStore.runMainUntil(() -> end.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(entries, chart.getData().getEntryCount());
        replay.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(replay.isFinishing());
    }

    /** One second of samples, as the device controllers store them. */
    private AdlMeasure block(DateTime when, AdlMeasureModel model, AdlMeteringTemplate template, int size) {
        short[] wave = new short[size];
        for (int s = 0; s < size; s++) wave[s] = (short) (800 * Math.sin(s / 10.0));
        AdlDeviceModel device = template == AdlMeteringTemplate.Auscultation ? AdlDeviceModel.SmarthoD2 : AdlDeviceModel.Linktop_Hc03;
        return store.measure(when, model, device, template, AdlMeasureUtils.wrap(wave));
    }

    private static <A extends Activity> A open(Class<A> screen, AdlSession session) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(B4cActivityHistoryMeasure.SESSION_ID_TAG, session.id)
                .putExtra(B4cActivityHistoryMeasure.TIMESTAMP_TAG, "13/12/2026 10:00:00");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
