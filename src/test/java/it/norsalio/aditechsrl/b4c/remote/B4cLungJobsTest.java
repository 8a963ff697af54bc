/*
 * Drives the lung monitor's measure flows through the app's real screens. setUp logs in with
 * B4cHost, waits for Home, grants Bluetooth and turns the adapter on, and creates the LungMonitor
 * at a fixed address. It then opens the Lung card's add screen and taps connect until the device
 * and its connected status show. Each test starts a measure and makes the monitor blow, send in
 * parts or drop its link, then checks the screen text, the saved toast, the server's stored values
 * or the error dialog. Every wait goes through within, which fails with the current screen text.
 */
package it.norsalio.aditechsrl.b4c.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import it.norsalio.aditechsrl.b4c.remote.engine.device.LungMonitor;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHome;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityNewMeasureLung;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The spirometry jobs, run from Home and the Lung measure screen as a user would, with the lung monitor stand-in. The
 * monitor is new to the app, so it connects without a licence request (the app asks only for a serial it has learned).
 */
@RunWith(RobolectricTestRunner.class)
public class B4cLungJobsTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private B4cHost host;
  private LungMonitor monitor;

  @Before public void setUp() throws Exception {
    // launch() returns the host itself, so host is the launched app; the next two lines log in and
    // wait up to 10 s for Home.
    host = new B4cHost(null).launch();
    host.login("mario.rossi@example.com", "Patient#2024");
    within(10000, () -> host.showing(B4cActivityHome.class));
    // The permissions and the enabled adapter are in place before the connect tap on the Lung
    // screen.
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    shadowOf(MmcDeviceCapabilities.getBluetoothAdapter()).setEnabled(true);
    monitor = new LungMonitor(MmcDeviceCapabilities.getBluetoothAdapter(), "00:80:25:4C:55:01");
    RecyclerView cards = host.activity().findViewById(R.id.home_cards_rv);
    // The card's adapter position is taken to be its enum ordinal, so the Lung card's place in the
    // Home list must follow B4cHomeCard's order.
    int lung = B4cHomeCard.LungMonitoring.ordinal();
    cards.scrollToPosition(lung);
    // The holder exists only once the list has laid out the scrolled position, so the click waits
    // up to 1 s for it.
    within(1000, () -> cards.findViewHolderForAdapterPosition(lung) != null);
    cards.findViewHolderForAdapterPosition(lung).itemView.findViewById(R.id.btn_add).performClick();
    within(5000, () -> host.showing(B4cActivityNewMeasureLung.class));
    host.tap(R.id.btn_connect);
    // The device name and the connected status must both be found in the same screen reading.
    assertShowsWithin(10000, "Vitalograph Lung Monitor BT 4000", "Status: connected");
  }

  @After public void tearDown() {
    monitor.close();
    host.close();
  }

  @Test public void blowIsShownSavedAndUploaded() {
    blow();
    host.tap(R.id.btn_save);
    // Each poll compares the latest toast with toast_measure_stored, for up to 5 s.
    within(5000, () -> app.getString(R.string.toast_measure_stored).equals(ShadowToast.getTextOfLatestToast()));
    // The upload is checked on the server side: every one of the five values shown by blow() must
    // be among those measures(11) returns, within 20 s.
    within(20000, () -> host.server().measures(11).containsAll(List.of("452", "3.45", "4.12", "0.84", "3.08")));
  }

  @Test public void frameInPartsIsJoinedAndOneCutShortEndsInAnError() {
    // Set before blow(), so the first measure already arrives in parts of 20 and the five values
    // on screen show that the parts were joined.
    monitor.part = 20;
    blow();
    host.tap(R.id.btn_play);
    monitor.blow(40);
    // The device falls silent mid-frame: after 10 s without a packet the measure fails.
    assertFalse(host.runUntil(() -> host.openDialog() != null, 9000));
    assertShowsWithin(2000, "dialog| " + app.getString(R.string.adc_app_error_device_communication_description));
  }

  @Test public void linkDroppedMidMeasureIsReportedAndTheDeviceIsGone() {
    host.tap(R.id.btn_play);
    assertShowsWithin(10000, "Status: measuring");
    monitor.dropLink();
    assertShowsWithin(5000, "dialog| " + app.getString(R.string.adc_app_error_device_communication_description));
    // After OK is tapped the status line must leave the screen and no device may stay current.
    host.tap(app.getString(android.R.string.ok));
    within(5000, () -> !host.screen().contains("Status:"));
    assertNull(B4cAppState.getCurrentDevice());
  }

  /** The user starts a measure and blows; the five values show up. */
  private void blow() {
    host.tap(R.id.btn_play);
    assertShowsWithin(10000, "Status: measuring");
    monitor.blow();
    assertShowsWithin(10000, "452", "3.45", "4.12", "0.84", "3.08");
  }

  /**
   * Passes only when every text is found in one and the same screen reading; with no texts it
   * passes at once.
   */
  private void assertShowsWithin(long ms, String... texts) {
    within(ms, () -> {
      String screen = host.screen();
      for (String text : texts) if (!screen.contains(text)) return false;
      return true;
    });
  }

  private void within(long ms, BooleanSupplier condition) {
    // host.screen() is the failure message, so a timeout reports what was on screen at that
    // moment.
    assertTrue(host.screen(), host.runUntil(condition, ms));
  }
}
