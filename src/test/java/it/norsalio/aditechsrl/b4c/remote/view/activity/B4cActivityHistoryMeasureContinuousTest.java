/*
 * Replays stored continuous sessions on the history chart screens. A test reaches the screen
 * through home's diary button and the chart button on the session's history row, or through an
 * intent carrying a session id that is not stored. Sessions are built from one-second sample
 * blocks made by block and saved with storeSession. Each test then waits on the main looper with
 * LocalStore.runMainUntil for loading, streaming or dialogs. The chart's entry count is the gauge:
 * full after loading or stopping, partial while streaming, and unchanged while paused.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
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
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

/** A stored session, opened from its history row, plays back on the chart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cActivityHistoryMeasureContinuousTest {
    @Rule
    public final LocalStore store = new LocalStore();

    @Test
    public void ekgSessionPlaysPausesResumesStopsAndPlaysToTheEnd() throws Exception {
        DateTime start = MmcTimeUtils.nowAsDateTime(true).minusMinutes(1);
        AdlMeasure[] measures = new AdlMeasure[6];
        // Four EKG blocks of 512 samples give 4 × 512 = 2048 chart entries once loaded. The heart
        // rates 70 and 74 go in the same session, and the hrt view is expected to read 72, their
        // mean.
        for (int i = 0; i < 4; i++) measures[i] = block(start.plusSeconds(i), AdlMeasureModel.EkgMv, AdlMeteringTemplate.Electrocardiogram, 512);
        measures[4] = store.measure(start, AdlMeasureModel.HeartRateBpm, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.Electrocardiogram, "70");
        measures[5] = store.measure(start.plusSeconds(3), AdlMeasureModel.HeartRateBpm, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.Electrocardiogram, "74");
        store.storeSession(AdlMeteringTemplate.Electrocardiogram, AdlDeviceModel.Linktop_Hc03, start, measures);
        B4cActivityHistoryMeasureEkg replay = fromHistory(B4cHomeCard.Electrocardiogram, B4cActivityHistoryMeasureEkg.class);
        LineChart chart = replay.findViewById(R.id.chart);
        // The progress view going GONE marks the end of loading. Before playback starts, the whole
        // session is drawn.
        LocalStore.runMainUntil(() -> replay.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("72", ((TextView) replay.findViewById(R.id.hrt)).getText().toString());
        assertEquals(4 * 512, chart.getData().getEntryCount());

        replay.findViewById(R.id.btn_play).performClick();
        // Play redraws from the start, so the count falls below 2048 while streaming. Waiting for
        // a value strictly between 0 and 2048 catches it mid-stream.
        LocalStore.runMainUntil(() -> chart.getData().getEntryCount() > 0 && chart.getData().getEntryCount() < 4 * 512);
        // Back pressed while streaming does not close the screen; a warning toast is shown
        // instead.
        replay.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(replay.isFinishing());
        assertEquals(replay.getString(R.string.toast_history_stream_warning), ShadowToast.getTextOfLatestToast());

        replay.findViewById(R.id.btn_pause).performClick();
        // The count taken at pause must stay the same across three seconds of main looper time and
        // 200 ms of real time. This covers both work posted to the looper and any streaming off
        // the main thread.
        int paused = chart.getData().getEntryCount();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertEquals(paused, chart.getData().getEntryCount());

        // A second pause click resumes streaming, then play stops it.
        replay.findViewById(R.id.btn_pause).performClick();
        replay.findViewById(R.id.btn_play).performClick();
        // Stopped, the whole session is drawn again for browsing.
        LocalStore.runMainUntil(() -> chart.getData().getEntryCount() == 4 * 512);
        assertFalse(replay.findViewById(R.id.btn_pause).isEnabled());

        // Played again after a stop, streaming runs to the end: the end toast appears, all 2048
        // entries are drawn, and pause is disabled again.
        replay.findViewById(R.id.btn_play).performClick();
        String end = replay.getString(R.string.toast_history_streaming_end);
        LocalStore.runMainUntil(() -> end.equals(ShadowToast.getTextOfLatestToast()) && chart.getData().getEntryCount() == 4 * 512);
        assertFalse(replay.findViewById(R.id.btn_pause).isEnabled());
    }

    @Test
    public void auscultationSessionPlaysToTheEnd() throws Exception {
        DateTime start = MmcTimeUtils.nowAsDateTime(true).minusMinutes(1);
        AdlMeasure[] seconds = new AdlMeasure[3];
        // Three auscultation blocks of 8000 samples. The test only requires a non-zero entry count
        // and that playback ends at that same count, not that every sample becomes an entry.
        for (int i = 0; i < seconds.length; i++) seconds[i] = block(start.plusSeconds(i), AdlMeasureModel.AuscultationAmp, AdlMeteringTemplate.Auscultation, 8000);
        store.storeSession(AdlMeteringTemplate.Auscultation, AdlDeviceModel.SmarthoD2, start, seconds);
        B4cActivityHistoryMeasureAuscultation replay = fromHistory(B4cHomeCard.Auscultation, B4cActivityHistoryMeasureAuscultation.class);
        LineChart chart = replay.findViewById(R.id.chart);
        LocalStore.runMainUntil(() -> replay.findViewById(R.id.progress).getVisibility() == View.GONE);
        int entries = chart.getData().getEntryCount();
        assertTrue(entries > 0);

        replay.findViewById(R.id.btn_play).performClick();
        String end = replay.getString(R.string.toast_history_streaming_end);
        LocalStore.runMainUntil(() -> end.equals(ShadowToast.getTextOfLatestToast()) && chart.getData().getEntryCount() == entries);
        // Once streaming has ended, back does close the screen, unlike mid-stream.
        replay.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(replay.isFinishing());
    }

    @Test
    public void aSessionNoLongerStoredIsToldAndTheScreenCloses() throws Exception {
        // Session id 99 is never stored by this test, so the screen finds nothing for it.
        B4cActivityHistoryMeasureEkg replay = open(B4cActivityHistoryMeasureEkg.class,
                new AdlSession(99L, LocalStore.PATIENT.aid(), AdlMeteringTemplate.Electrocardiogram, AdlDeviceModel.Linktop_Hc03, null, null));
        LocalStore.runMainUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(replay.getString(R.string.dialog_history_measure_missing_session_description),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Play stays disabled while the missing-session dialog is up. Its positive button
        // (button1), after the looper runs, finishes the screen.
        assertFalse(replay.findViewById(R.id.btn_play).isEnabled());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(replay.isFinishing());
    }

    /** One second of samples, as the device controllers store them. */
    private AdlMeasure block(DateTime when, AdlMeasureModel model, AdlMeteringTemplate template, int size) {
        short[] wave = new short[size];
        // A sine of amplitude 800 with a period of about 63 samples (2π × 10).
        for (int s = 0; s < size; s++) wave[s] = (short) (800 * Math.sin(s / 10.0));
        // Auscultation blocks are stored as coming from SmarthoD2 and all others from
        // Linktop_Hc03, matching the device each test stores its session under.
        AdlDeviceModel device = template == AdlMeteringTemplate.Auscultation ? AdlDeviceModel.SmarthoD2 : AdlDeviceModel.Linktop_Hc03;
        return store.measure(when, model, device, template, AdlMeasureUtils.wrap(wave));
    }

    /** Home's diary button on that card, then the chart button on the session's row. */
    private static <A extends Activity> A fromHistory(B4cHomeCard card, Class<A> screen) throws InterruptedException {
        B4cActivityHome home = Robolectric.buildActivity(B4cActivityHome.class).setup().get();
        LocalStore.card(home, card).findViewById(R.id.btn_diary).performClick();
        B4cActivityHistoryMeasure history = LocalStore.follow(home, B4cActivityHistoryMeasure.class);
        RecyclerView rows = history.findViewById(R.id.measures_rv);
        // The history list loads asynchronously, and each test stores exactly one session, so
        // exactly one row is expected.
        LocalStore.runMainUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btn_chart).performClick();
        return LocalStore.follow(history, screen);
    }

    private static <A extends Activity> A open(Class<A> screen, AdlSession session) {
        // Opens the screen straight from an intent carrying only the session id and a timestamp
        // string, skipping home and history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(B4cActivityHistoryMeasure.SESSION_ID_TAG, session.id)
                .putExtra(B4cActivityHistoryMeasure.TIMESTAMP_TAG, "13/12/2026 10:00:00");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
