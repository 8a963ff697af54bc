/*
 * Runs the auscultation flow end to end under Robolectric. setUp grants the Bluetooth permissions,
 * launches the host, enables the shadow adapter and creates a simulated SmarthoStethoscope. It
 * then logs in and opens the new-measure screen from the Home card. The test object subscribes to
 * the EventBus and answers device validation requests itself. It also counts the bytes written to
 * shadow AudioTracks as played audio. Each test drives taps through B4cHost and polls with
 * runUntil, asserting on screen text, on the current device in B4cAppState and on the simulated
 * stethoscope's fields.
 */
package it.norsalio.aditechsrl.b4c.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.device.SmarthoStethoscope;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStoreManager;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHistoryMeasure;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHistoryMeasureAuscultation;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHome;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityNewMeasureAuscultation;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityScanner;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The stethoscope jobs, from the patient's Home as a user would, with a Smartho-D2 over Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class AuscultationJobsTest {
    /**
     * Bluetooth address of the simulated stethoscope, and a twelve-character serial that the tests
     * enter or cache.
     */
    private static final String MAC = "C0:FF:EE:00:12:34";
    private static final String SERIAL = "MT2D24000123";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every serial that approve sees. The list is copy-on-write because the request may
     * be posted from a thread other than the test's.
     */
    private final List<String> validatedSerials = new CopyOnWriteArrayList<>();
    private final AtomicInteger audioBytes = new AtomicInteger();
    /**
     * Adds the length of each buffer written to any shadow AudioTrack. The total shows that sound
     * was actually played.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> audioBytes.addAndGet(data.length);
    private B4cHost host;
    private SmarthoStethoscope stethoscope;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        host = new B4cHost(null).launch();
        BluetoothAdapter adapter = MmcDeviceCapabilities.getBluetoothAdapter();
        // The adapter is enabled before the simulated device is created on it.
        shadowOf(adapter).setEnabled(true);
        stethoscope = new SmarthoStethoscope(adapter, MAC);
        // a stethoscope this app has not met: no serial cached from an earlier run
        B4cDataStoreManager.getInstance(app).putStringValue(MAC, "");
        // Registered before login so that approve sees every validation request the flow makes.
        EventBus.getDefault().register(this);
        ShadowAudioTrack.addAudioDataListener(speaker);
        host.login("mario.rossi@example.com", "Patient#2024");
        // Each check passes the screen text as its failure message, so a timeout reports what was
        // showing.
        assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityHome.class), 10000));
        // Starts the flow as a user would, with the add button on the auscultation card.
        LocalStore.card(host.activity(), B4cHomeCard.Auscultation).findViewById(R.id.btn_add).performClick();
        assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityNewMeasureAuscultation.class), 5000));
    }

    @After
    public void tearDown() {
        // The clock offset set by recordSession is cleared, so later tests see real time again.
        ShadowAudioTrack.removeAudioDataListener(speaker);
        DateTimeUtils.setCurrentMillisSystem();
        EventBus.getDefault().unregister(this);
        // Closes the host before the simulated stethoscope.
        host.close();
        stethoscope.close();
    }

    /** The licence server refuses every device: the test's approval stands where the server's would be. */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void approve(B4cCmdValidateDeviceRequest request) {
        // Priority 1 with POSTING delivery runs this subscriber ahead of default-priority ones on
        // the posting thread. Cancelling delivery stops the request from reaching them.
        EventBus.getDefault().cancelEventDelivery(request);
        validatedSerials.add(request.getObj().deviceSerial);
        // The response reuses the request's id, and carries back the same device id and serial.
        new B4cCmdValidateDeviceResponse(new B4cRestDeviceResponse(200, request.getObj().deviceId,
                request.getObj().deviceSerial, 30), request.getId()).post();
    }

    private AlertDialog serialDialog() {
        // With no cached serial, tapping connect opens the serial dialog. The wait ends as soon as
        // any dialog is open.
        host.tap(R.id.btn_connect);
        assertTrue(host.screen(), host.runUntil(() -> host.openDialog() != null, 10000));
        return (AlertDialog) host.openDialog();
    }

    private void connected() {
        // The connected screen shows the serial, and its appearance marks the end of the
        // connection.
        assertTrue(host.screen(), host.runUntil(() -> host.screen().contains(SERIAL), 10000));
    }

    private void connect() {
        // Caching the serial first skips the dialog, so this goes straight to a validated
        // connection.
        B4cDataStoreManager.getInstance(app).putStringValue(MAC, SERIAL);
        host.tap(R.id.btn_connect);
        connected();
    }

    @Test
    public void serialDialogTakesTwelveCharactersAndTheSerialIsCachedForNextTime() {
        AlertDialog dialog = serialDialog();
        EditText serial = dialog.findViewById(R.id.serial);
        // Eleven characters keep OK disabled, and the full twelve enable it.
        serial.setText(SERIAL.substring(1));
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        serial.setText(SERIAL);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // OK is tapped by its label, which comes from the platform's string.
        host.tap(app.getString(android.R.string.ok));
        connected();
        // After connecting, the entered serial is stored under the address key.
        assertEquals(SERIAL, B4cDataStoreManager.getInstance(app).getStringOrDefault(MAC, ""));

        // Tapping connect again disconnects, and the wait lasts until there is no current device.
        host.tap(R.id.btn_connect);
        assertTrue(host.screen(), host.runUntil(() -> B4cAppState.getCurrentDevice() == null, 10000));
        // This reconnect reads the cached serial, so no dialog opens. Validation still runs, which
        // gives two approvals of the same serial.
        host.tap(R.id.btn_connect);
        connected();
        assertNull("no dialog when the serial is cached", host.openDialog());
        assertEquals(List.of(SERIAL, SERIAL), validatedSerials);
    }

    @Test
    public void cancelledSerialDialogEndsWithTheNoSerialError() {
        serialDialog();
        // Cancelling leaves no validation request and no current device, only the no-serial error
        // text.
        host.tap(app.getString(android.R.string.cancel));
        assertTrue(host.screen(), host.runUntil(() -> host.screen().contains(app.getString(R.string.app_error_no_serial_description)), 10000));
        assertTrue(validatedSerials.isEmpty());
        assertNull(B4cAppState.getCurrentDevice());
    }

    @Test
    public void listenRecordStopAndReplayTheSessionFromHistory() {
        connect();
        LineChart chart = host.activity().findViewById(R.id.chart);
        // Each duration in milliseconds becomes the clock offset when its session stops: 12000 for
        // the first, 24000 for the second.
        recordSession(chart, 12000);
        // a second session on the same screen: its live chart follows the stethoscope again
        ShadowToast.reset();
        recordSession(chart, 24000);

        ((B4cActivityNewMeasureAuscultation) host.activity()).getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.runUntil(() -> host.showing(B4cActivityHome.class), 5000));
        LocalStore.card(host.activity(), B4cHomeCard.Auscultation).findViewById(R.id.btn_diary).performClick();
        // The wait also needs the chart button to exist, since it is tapped next.
        assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityHistoryMeasure.class)
                && host.activity().findViewById(R.id.btn_chart) != null, 10000));
        host.tap(R.id.btn_chart);
        String loading = app.getString(R.string.history_measure_progress_description_aus);
        // The replay screen is ready once its loading text has gone.
        assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityHistoryMeasureAuscultation.class)
                && !host.screen().contains(loading), 10000));
        // Bytes played so far, so the later check counts only audio from the replay.
        int played = audioBytes.get();
        LineChart replay = host.activity().findViewById(R.id.chart);
        host.tap(R.id.btn_play);
        // Uses the same 8000-entry step as the live chart checks.
        assertTrue("replayed chart", host.runUntil(() -> replay.getData().getEntryCount() >= 8000, 10000));
        assertTrue("replayed audio", host.runUntil(() -> audioBytes.get() > played, 5000));
    }

    /** Listen, record 12 s of heartbeat and stop: the live chart follows it and the session is stored. */
    private void recordSession(LineChart chart, long lasting) {
        host.tap(R.id.btn_play);
        // The test waits for the simulated device to report its audio on before feeding it sound.
        assertTrue(host.screen(), host.runUntil(() -> stethoscope.audioOn, 10000));
        // Counting from the entries already shown lets the second session reuse the same chart.
        int shown = chart.getData().getEntryCount();
        // Two heartbeats must add at least 8000 chart entries and 2 * 8000 = 16000 audio bytes.
        stethoscope.play(SmarthoStethoscope.heartbeat(2));
        assertTrue("live chart", host.runUntil(() -> chart.getData().getEntryCount() >= shown + 8000, 30000)); // decoding runs on the SDK's own threads: a loaded machine needs more real time
        assertTrue("live audio", audioBytes.get() >= 2 * 8000);

        host.tap(R.id.btn_rec);
        // Recording must have started before the twelve heartbeats play, so all of them fall
        // inside the session.
        assertTrue(host.screen(), host.runUntil(() -> B4cAppState.getCurrentDevice().getStatus() == B4cDevice.Status.Recording, 10000));
        stethoscope.play(SmarthoStethoscope.heartbeat(12));
        // An absolute count of 12 * 8000 = 96000 entries, whatever the chart already held.
        assertTrue(host.runUntil(() -> chart.getData().getEntryCount() >= 12 * 8000, 30000));
        // the session lasted as long as its audio
        DateTimeUtils.setCurrentMillisOffset(lasting);
        // A second record tap ends the recording, and the device returns to Measuring.
        host.tap(R.id.btn_rec);
        assertTrue(host.screen(), host.runUntil(() -> B4cAppState.getCurrentDevice().getStatus() == B4cDevice.Status.Measuring, 10000));
        // Play stops listening. The stored toast confirms the session was saved, and the
        // stethoscope's audio is then off.
        host.tap(R.id.btn_play);
        assertTrue(host.screen(), host.runUntil(() -> ShadowToast.showedToast(app.getString(R.string.toast_new_measure_continuous_session_stored)), 20000));
        assertFalse(stethoscope.audioOn);
    }

    @Test
    public void echoModeFollowsTheScreenAndTheVolumeButtonsSetThePlaybackVolume() {
        connect();
        // A new connection starts in heart mode. Each echo button changes the device state, and
        // also sets the stethoscope's mode field to 1 for lung and 0 for heart.
        assertEquals(B4cDevice.EchoMode.HeartSound, B4cAppState.getCurrentDevice().getEchoMode());
        host.tap(R.id.echo_mode_lung);
        assertTrue(host.runUntil(() -> B4cAppState.getCurrentDevice().getEchoMode() == B4cDevice.EchoMode.LungSound, 5000));
        assertEquals(1, stethoscope.mode);
        host.tap(R.id.echo_mode_hrt);
        assertTrue(host.runUntil(() -> B4cAppState.getCurrentDevice().getEchoMode() == B4cDevice.EchoMode.HeartSound, 5000));
        assertEquals(0, stethoscope.mode);

        AudioManager audio = app.getSystemService(AudioManager.class);
        // From a music volume of 7, one plus tap gives 8 on both the device and the stream. Two
        // minus taps then give 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        host.tap(R.id.btn_plus);
        assertTrue(host.runUntil(() -> B4cAppState.getCurrentDevice().getVolumeLevel() == 8, 5000));
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.tap(R.id.btn_minus);
        host.tap(R.id.btn_minus);
        assertTrue(host.runUntil(() -> B4cAppState.getCurrentDevice().getVolumeLevel() == 6, 5000));
    }

    @Test
    public void scannerOpensWithoutACameraAndItsEmptyCodeReachesTheStethoscope() {
        serialDialog();
        // The scanner is opened with camera permission granted, while the serial dialog is still
        // up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        host.activity().startActivity(new Intent(app, B4cActivityScanner.class));
        assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityScanner.class), 5000));
        // Success here is an error log under the scanner's tag while the scanner stays open.
        assertTrue("no camera to bind: the scanner's own error path", host.runUntil(() -> ShadowLog.getLogsForTag("B4cActivityScanner")
                .stream().anyMatch(log -> log.type == Log.ERROR), 10000));
        assertTrue(host.showing(B4cActivityScanner.class));

        ((B4cActivityScanner) host.activity()).getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.screen(), host.runUntil(() -> host.screen().contains(app.getString(R.string.app_error_no_serial_description)), 10000));
        assertTrue(validatedSerials.isEmpty());
    }
}
