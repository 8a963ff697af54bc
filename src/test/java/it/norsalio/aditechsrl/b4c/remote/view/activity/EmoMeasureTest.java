/*
 * Drives the app end to end through B4cHost. setUp logs in, scrolls Home to the Emo card and opens
 * its new-measure screen. Each test installs a fresh Td4216Meter and taps connect and play. It
 * then checks the text shown, the readings left on the meter and what the host's server stored.
 * Two EventBus subscribers run alongside the app: one answers device validation in place of the
 * server, the other notes the first StopMeasure command.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.norsalio.aditechsrl.b4c.remote.B4cHost;
import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;

import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Emo jobs, run from the Emo screen as a user would, with a TD4216 meter over Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class EmoMeasureTest {
    private static final String SERIAL = "1234567890112233";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counted down by onDeviceCommand on the first StopMeasure. The stop test waits for it before
     * releasing the meter.
     */
    private final CountDownLatch stopSent = new CountDownLatch(1);
    private B4cHost host;

    @Before
    public void setUp() throws Exception {
        host = new B4cHost(null).launch();
        host.login("mario.rossi@example.com", "Patient#2024");
        // host.screen() is the failure message, so a timeout reports what was on screen.
        assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityHome.class), 30000));
        // These are the runtime permissions that Bluetooth scanning and connecting need on recent
        // Android versions; they are granted before the measure screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        EventBus.getDefault().register(this);

        // Home: the "+" of the blood tests card.
        RecyclerView cards = host.activity().findViewById(R.id.home_cards_rv);
        View card = null;
        // RecyclerView lays out only visible items. Each position is therefore scrolled to and
        // given 100 ms, with a condition that never holds, before findViewByPosition can return
        // it. The loop stops at the first card whose label matches the Emo template.
        for (int i = 0; card == null && i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            host.runUntil(() -> false, 100);
            View item = cards.getLayoutManager().findViewByPosition(i);
            TextView label = item == null ? null : item.findViewById(R.id.label);
            if (label != null && label.getText().toString().equals(app.getString(R.string.metering_template_emo))) card = item;
        }
        assertNotNull(card);
        card.findViewById(R.id.btn_add).performClick();
        assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityNewMeasureEmo.class), 5000));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        host.close();
    }

    /** The licence server refuses every device: the test's approval stands where the server's would be. */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void approve(B4cCmdValidateDeviceRequest request) {
        // Priority 1 runs this handler ahead of default-priority subscribers. EventBus allows
        // cancelEventDelivery only from a POSTING handler. The response reuses the request's id,
        // device id and serial.
        EventBus.getDefault().cancelEventDelivery(request);
        new B4cCmdValidateDeviceResponse(new B4cRestDeviceResponse(200, request.getObj().deviceId,
                request.getObj().deviceSerial, 30), request.getId()).post();
    }

    /**
     * Priority -1 lets every default-priority subscriber handle the command first; only
     * StopMeasure is counted.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = -1)
    public void onDeviceCommand(B4cCmdDevice cmd) {
        if (cmd.getObj().action == B4cCommand.Action.StopMeasure) stopSent.countDown();
    }

    @Test
    public void glucoseCholesterolAndHaemoglobinAreReadConvertedSavedAndUploaded() throws Exception {
        Td4216Meter meter = new Td4216Meter().reading(Td4216Meter.GLUCOSE, 99);
        assertEquals("Glycemia 99 mg/dL", read(meter));
        // With delete_cb not ticked, the read leaves the glucose reading on the meter.
        assertEquals(1, meter.readings.size());
        assertEquals("Cholesterol 180 mg/dL", read(new Td4216Meter().reading(Td4216Meter.CHOL, 180)));
        meter = new Td4216Meter().reading(Td4216Meter.HB, 145);
        // Ticked before the haemoglobin read, so the app clears the meter once the 145 reading is
        // taken.
        host.tap(R.id.delete_cb);
        // Shown at the precision of AdlMeasureModelView.Hemoglobin (0); stored and sent as converted.
        assertEquals("Hemoglobin 14 g/dL", read(meter));
        assertTrue("delete from device clears the meter", meter.readings.isEmpty());

        host.tap(R.id.btn_save);
        // Saving returns Home and uploads. The wait ends once the server's list for 11 holds 14.5,
        // which is the reading 145 as converted. That list must then hold exactly one entry.
        assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityHome.class)
                && host.server().measures(11).contains("14.5"), 20000));
        assertEquals(1, host.server().measures(11).size());
    }

    @Test
    public void aReadingOutOfRangeShowsAnErrorAndStaysOnTheMeter() throws Exception {
        // 450 is refused. An error dialog shows InternalMeasuresNotAvailableOrInvalid and no value
        // is shown. Although delete_cb is ticked, the reading stays on the meter.
        Td4216Meter meter = new Td4216Meter().reading(Td4216Meter.CHOL, 450);
        connect(meter);
        host.tap(R.id.delete_cb);
        host.tap(R.id.btn_play);
        assertTrue(host.screen(), host.runUntil(() -> host.openDialog() != null, 15000));
        assertTrue(host.screen(), host.screen().contains(B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value.description));
        assertEquals("", text(R.id.value_emo));
        assertEquals(1, meter.readings.size());
    }

    @Test
    public void stopDuringAReadDropsItsReading() throws Exception {
        Td4216Meter meter = new Td4216Meter().reading(Td4216Meter.GLUCOSE, 120);
        // hold makes the fake meter block before answering the value request. valueAsked tells the
        // test the app has asked, so the second play tap, a stop, lands mid-read.
        meter.hold = new CountDownLatch(1);
        connect(meter);
        host.tap(R.id.btn_play);
        assertTrue(host.runUntil(() -> meter.valueAsked.getCount() == 0, 10000));
        host.tap(R.id.btn_play);
        assertTrue(host.screen(), host.runUntil(() -> stopSent.getCount() == 0, 5000));
        // Released only after StopMeasure is sent, so the held value arrives after the stop.
        meter.hold.countDown();

        assertTrue(host.screen(), host.runUntil(() -> B4cAppState.getCurrentDevice() == null, 10000));
        // A further second with no condition gives any late value time to appear before the checks
        // that none did.
        host.runUntil(() -> false, 1000);
        assertEquals("", text(R.id.value_emo));
        assertEquals(View.GONE, host.activity().findViewById(R.id.progress_measure).getVisibility());
    }

    /** Connects, reads and returns the label, value and unit the screen shows; every read ends with a disconnect. */
    private String read(Td4216Meter meter) throws Exception {
        connect(meter);
        host.tap(R.id.btn_play);
        assertTrue(host.screen(), host.runUntil(() -> B4cAppState.getCurrentDevice() == null, 15000));
        return text(R.id.label_emo) + " " + text(R.id.value_emo) + " " + text(R.id.unit_emo);
    }

    private void connect(Td4216Meter meter) throws Exception {
        meter.install();
        host.tap(R.id.btn_connect);
        assertTrue(host.screen(), host.runUntil(() -> B4cAppState.getCurrentDevice() != null
                && host.screen().contains(SERIAL), 10000));
    }

    private String text(int id) {
        return ((TextView) host.activity().findViewById(id)).getText().toString();
    }
}
