/*
 * Drives the app's HC03 measures through B4cHost under Robolectric. setUp logs in, waits for Home,
 * grants the Bluetooth permissions, enables the adapter and builds an Hc03Peripheral on it; each
 * test then opens a Home card, connects, taps play and waits for screen texts, toasts or values
 * reaching the server. Every wait goes through within, which steps the app's looper and clock via
 * host.runUntil and fails with the current screen dump. The test also subscribes itself on the
 * default EventBus so approve answers the app's device validation requests, and tearDown undoes
 * that before closing the peripheral and the host.
 */
package it.norsalio.aditechsrl.b4c.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.engine.device.Hc03Peripheral;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityCalendar;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityExportMeasure;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHome;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityNewMeasureBloodPressure;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityNewMeasureBodyTemperature;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityNewMeasureEkg;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityNewMeasurePulseOximetry;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The HC03 jobs, run from Home and the measure screens as a user would, with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class B4cHc03JobsTest {

  /**
   * Account id under which uploaded() asks host.server() for the measures it has received.
   */
  private static final long PATIENT_UID = 11;

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Collects everything the host prints: each changed screen, plus one "intent|" line per intent
   * without a component, which the PDF test polls for.
   */
  private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  private B4cHost host;
  private Hc03Peripheral hc03;

  @Before public void setUp() throws Exception {
    host = new B4cHost(new PrintStream(printed, true)).launch();
    host.login("mario.rossi@example.com", "Patient#2024");
    within(10000, () -> host.showing(B4cActivityHome.class));
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    shadowOf(MmcDeviceCapabilities.getBluetoothAdapter()).setEnabled(true);
    // The peripheral sits on the same adapter the app reads from MmcDeviceCapabilities, which
    // B4cHost initialises at fresh install; tests set its fields, such as leaks, fingerless and
    // ecg, before their first connect.
    hc03 = new Hc03Peripheral(MmcDeviceCapabilities.getBluetoothAdapter(), "00:11:22:33:44:55");
    EventBus.getDefault().register(this);
  }

  @After public void tearDown() {
    // EventBus.getDefault() is a process-wide singleton that outlives the test, so without this
    // the next test's instance would be registered alongside this one and both would answer
    // requests.
    EventBus.getDefault().unregister(this);
    hc03.close();
    host.close();
  }

  /** The licence server refuses every device: the test's approval stands where its own would be. */
  @Subscribe(priority = 1)
  public void approve(B4cCmdValidateDeviceRequest request) {
    // Priority 1 runs this ahead of subscribers at the default 0, and cancelling delivery keeps
    // the request from reaching them, so only this reply is posted.
    EventBus.getDefault().cancelEventDelivery(request);
    // The response carries the request's id so the waiting side can pair the two; its 90 is what
    // connectFromHomeDevicePicker reads back as "License expires in 90 days".
    new B4cCmdValidateDeviceResponse(new B4cRestDeviceResponse(200, request.getObj().deviceId, request.getObj().deviceSerial, 90), request.getId()).post();
  }

  @Test public void connectFromHomeDevicePicker() {
    host.tap(R.id.btn_connect);
    // Taps the device's row by its shown name; B4cHost.tap turns a hit inside a list row into an
    // item click on the picker.
    host.tap("ADiBox Hc03");
    assertShowsWithin(10000, "Serial: HC03A1B2C3", "Battery (%): 80", "License expires in 90 days");
  }

  @Test public void bloodPressureAfterACuffLeak() {
    // One failing attempt: the first measure ends on the cuff-leak error, and after OK and a fresh
    // connect the next one yields 120/80 with 70.
    hc03.leaks = 1;
    openCard(B4cHomeCard.BloodPressure, B4cActivityNewMeasureBloodPressure.class);
    connect();
    host.tap(R.id.btn_play);
    assertShowsWithin(10000, app.getString(R.string.adc_app_error_bluetooth_linktop_hc03_cuff_leak));
    host.tap(app.getString(android.R.string.ok));
    // connect() asserts that the status is back to connected before the retry.
    connect();
    host.tap(R.id.btn_play);
    assertShowsWithin(10000, "120/80", "70");
    saveAndUpload("120");
  }

  @Test public void pulseOximetryAfterNoFinger() {
    // As with the cuff leak, the first reading fails on finger detection and the retry gives 98
    // and 72.
    hc03.fingerless = 1;
    openCard(B4cHomeCard.PulseOximetry, B4cActivityNewMeasurePulseOximetry.class);
    connect();
    host.tap(R.id.btn_play);
    assertShowsWithin(10000, app.getString(R.string.adc_app_error_bluetooth_linktop_hc03_finger_detection));
    host.tap(app.getString(android.R.string.ok));
    connect();
    host.tap(R.id.btn_play);
    assertShowsWithin(10000, "98", "72");
    saveAndUpload("98");
  }

  @Test public void bodyTemperatureAndItsPdfReport() {
    openCard(B4cHomeCard.BodyTemperature, B4cActivityNewMeasureBodyTemperature.class);
    connect();
    host.tap(R.id.btn_play);
    assertShowsWithin(10000, "36.6");
    saveAndUpload("36.6");

    // Home's export of the week's temperatures: the PDF goes to Downloads and to another app's viewer
    host.tap(R.id.btn_back);
    // Leaving the measure screen asks for confirmation, answered yes, and Home must be back before
    // its export button can be tapped.
    host.tap(app.getString(R.string.dialog_yes));
    within(5000, () -> host.showing(B4cActivityHome.class));
    host.tap(R.id.btn_export);
    // The export type is picked by the text of the second entry of export_data_type, so the test
    // follows the resource rather than a fixed label.
    host.tap(app.getResources().getStringArray(R.array.export_data_type)[1]);
    within(5000, () -> host.showing(B4cActivityExportMeasure.class));
    host.tap(R.id.body_temperature_cb);
    host.tap(R.id.calendar_img);
    within(5000, () -> host.showing(B4cActivityCalendar.class));
    host.tap(R.id.btn_1_week);
    host.tap(R.id.btn_select);
    within(5000, () -> host.showing(B4cActivityExportMeasure.class));
    host.tap(R.id.btn_export);
    // B4cHost prints this line when the app starts an intent with no component; the /1 is the
    // first row of the MediaStore provider the host sets up anew for each test.
    within(10000, () -> printed.toString().contains("intent| VIEW content://media/external/downloads/1 application/pdf\n"));
    assertTrue(host.showing(B4cActivityExportMeasure.class));
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name));
    // The PDF must also exist as a non-empty file in the app-named folder under public Downloads;
    // [0] is the first .pdf listed there.
    assertTrue(folder.listFiles((dir, name) -> name.endsWith(".pdf"))[0].length() > 0);
  }

  @Test public void ecgSessionIsChartedAveragedAndItsPdfSent() {
    hc03.ecg = Hc03Peripheral.ecg(35);
    openCard(B4cHomeCard.Electrocardiogram, B4cActivityNewMeasureEkg.class);
    connect();
    host.tap(R.id.btn_play);
    LineChart chart = host.activity().findViewById(R.id.chart);
    // Waits until the chart holds at least 30 × 512 = 15360 entries, and only then does the second
    // tap on play end the session.
    within(60000, () -> chart.getData() != null && chart.getData().getEntryCount() >= 30 * 512);
    host.tap(R.id.btn_play);
    toastWithin(30000, R.string.toast_new_measure_continuous_session_stored);
    assertBetween(70, 80, R.id.hrt);
    assertBetween(10, 20, R.id.brt);
    assertBetween(20, 60, R.id.hrv);
    within(10000, () -> uploaded().stream().anyMatch(v -> v.startsWith("JVBERi"))); // "%PDF"
  }

  @Test public void ecgSessionShorterThanTenSecondsIsDroppedAndTheScreenFreed() {
    // With ecg(5) the chart only has to reach 4 × 512 = 2048 entries before the stop, and the
    // short session must then be refused with the not-available message.
    hc03.ecg = Hc03Peripheral.ecg(5);
    openCard(B4cHomeCard.Electrocardiogram, B4cActivityNewMeasureEkg.class);
    connect();
    host.tap(R.id.btn_play);
    LineChart chart = host.activity().findViewById(R.id.chart);
    within(20000, () -> chart.getData() != null && chart.getData().getEntryCount() >= 4 * 512);
    host.tap(R.id.btn_play);
    assertShowsWithin(30000, app.getString(R.string.adc_app_error_measures_not_available_description));
    assertEquals(View.GONE, host.activity().findViewById(R.id.locker).getVisibility());
  }

  private void openCard(B4cHomeCard card, Class<? extends Activity> screen) {
    RecyclerView cards = host.activity().findViewById(R.id.home_cards_rv);
    // Cards are addressed by enum ordinal, so B4cHomeCard's order must match the adapter's
    // positions; the row is bound only after some looper steps, hence the wait.
    cards.scrollToPosition(card.ordinal());
    within(1000, () -> cards.findViewHolderForAdapterPosition(card.ordinal()) != null);
    // Clicks this card's btn_add directly, because each card has one and host.tap(id) looks the id
    // up in the whole activity, which could hit another card's button.
    cards.findViewHolderForAdapterPosition(card.ordinal()).itemView.findViewById(R.id.btn_add).performClick();
    within(5000, () -> host.showing(screen));
  }

  private void connect() {
    host.tap(R.id.btn_connect);
    assertShowsWithin(10000, "Serial: HC03A1B2C3", "Status: connected");
  }

  private void saveAndUpload(String value) {
    host.tap(R.id.btn_save);
    toastWithin(5000, R.string.toast_measure_stored);
    // The upload counts as done once the server's list for PATIENT_UID holds an entry equal to
    // value, e.g. "120" in the blood pressure test.
    within(20000, () -> uploaded().contains(value));
  }

  private Collection<String> uploaded() {
    return host.server().measures(PATIENT_UID);
  }

  private void toastWithin(long ms, int text) {
    within(ms, () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
  }

  /** An average the EKG screen shows once the session is over. */
  private void assertBetween(int min, int max, int id) {
    String shown = ((TextView) host.activity().findViewById(id)).getText().toString();
    // Cuts from the first non-digit to the end, so "74 bpm" gives 74; a text that starts with a
    // non-digit leaves "" and parseInt throws.
    int value = Integer.parseInt(shown.replaceAll("\\D.*", ""));
    assertTrue(shown, value >= min && value <= max);
  }

  private void assertShowsWithin(long ms, String... texts) {
    within(ms, () -> {
      String screen = host.screen();
      // All the texts must appear in the same snapshot, and that snapshot includes an open
      // dialog's texts.
      for (String text : texts) if (!screen.contains(text)) return false;
      return true;
    });
  }

  private void within(long ms, BooleanSupplier condition) {
    // runUntil reports whether the condition held within ms of the app's clock; on failure, the
    // assertion message is the screen dump.
    boolean met = host.runUntil(condition, ms);
    assertTrue(host.screen(), met);
  }
}
