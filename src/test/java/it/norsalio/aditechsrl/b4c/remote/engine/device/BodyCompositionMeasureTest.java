/*
 * Runs the body composition screen end to end on a simulated phone. setUp turns Bluetooth LE on
 * with permissions, reports Wi-Fi, starts a MockWebServer on port 8089 and clears two static
 * singletons. It then starts the local, remote and device manager controllers in that order,
 * waiting for the local one before it sets the account. A scale object at a fixed address answers
 * the app; each test queues its weight and impedance readings, taps connect and play, and reads
 * the values shown. The save path is followed to the server request and the local unsent count,
 * the empty path to the error dialog.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calrovia.algorithm.bia.biaTool;
import com.calrovia.plugin.ble.LSBluetoothManager;

import hostkeystore.AndroidKeyStoreProvider;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cLocalController;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.B4cDatabase;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.B4cRemoteController;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityNewMeasureBodyComposition;
import it.norsalio.mmc.core.app.MmcApplication;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtControllerReady;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** The body composition jobs on the Gima scale, from the screen as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MmcApplication.class)
public class BodyCompositionMeasureTest {
    /**
     * Height 175 cm gives the 1.75 m behind the expected BMI, age() feeds the body fat reference,
     * and the two ids match the account set in setUp.
     */
    private static final B4cUser PATIENT = new B4cUser(11L, 1011L, "Mario", "Rossi", B4cUser.Gender.Male, "12/03/1950", 175, 78.5f);

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
    /**
     * Started on port 8089 in setUp and shut down in tearDown; the first test reads the upload
     * back from it.
     */
    private final MockWebServer server = new MockWebServer();
    private GimaScale scale;
    private B4cLocalController local;
    private B4cRemoteController remote;
    private B4cDeviceManagerController devices;
    private ActivityController<B4cActivityNewMeasureBodyComposition> screen;
    /**
     * Holds one count: the first MmcEvtControllerReady releases setUp, and later ready events
     * count down past zero with no effect.
     */
    private final CountDownLatch localReady = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // A phone with Bluetooth LE, on, and the app allowed to use it; the app reads its features once, at its start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // and a fresh process: the scale SDK's manager too starts anew
        for (Field field : new Field[]{MmcDeviceCapabilities.class.getDeclaredField("instance"), LSBluetoothManager.class.getDeclaredField("instance")}) {
            // Each static is set to null, so neither init below nor the scale SDK finds a previous
            // test's instance.
            field.setAccessible(true);
            field.set(null, null);
        }
        // Comes after the reset and the feature flags, so it reads the phone as set up here.
        MmcDeviceCapabilities.init(app);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The active network is given Wi-Fi transport, so the app sees a Wi-Fi connection.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        server.start(8089);
        AndroidKeyStoreProvider.install(null);
        B4cAppState.reset(app);
        // Registered before local.resume(), so the ready event counts the latch down.
        EventBus.getDefault().register(this);
        local = new B4cLocalController("B4cLocalController", app);
        local.resume();
        // Waits at most 10 s for the local controller; the account, the patient and the other two
        // controllers come only after it.
        assertTrue(localReady.await(10, TimeUnit.SECONDS));
        B4cAppState.setCurrentAccount(new B4cAccount(1L, new B4cAccount.Credentials("mario.rossi@example.com", "pw"),
                11L, 1011L, B4cAccount.Role.Patient, "token"));
        B4cAppState.setCurrentCaredBy(PATIENT);
        remote = new B4cRemoteController("B4cRemoteController", app);
        remote.resume();
        devices = new B4cDeviceManagerController("B4cDeviceManagerController", app);
        devices.resume();
        scale = new GimaScale(adapter, "C4:7D:00:11:22:33");
        // setup() creates, starts and resumes the screen once all three controllers are running.
        screen = Robolectric.buildActivity(B4cActivityNewMeasureBodyComposition.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Unregisters first, then destroys the screen, switches the scale off, stops the
        // controllers, and closes and drops the database, so the next setUp builds everything
        // anew.
        EventBus.getDefault().unregister(this);
        screen.pause().stop().destroy();
        scale.close();
        devices.stop(false);
        remote.stop(false);
        local.stop(false);
        B4cDatabase.getAppDatabase(app).close();
        B4cDatabase.destroyInstance();
        server.shutdown();
    }

    @Subscribe
    public void onReady(MmcEvtControllerReady evt) {
        localReady.countDown();
    }

    @Test
    public void weightBmiAndBodyFatAreShownSavedAndUploaded() throws Exception {
        // A reading is {weight in kg, impedance}; here 70 kg and 500.
        scale.readings.add(new double[]{70.0, 500});
        connect();
        tap(R.id.btn_play);
        // Waits until the weight field is filled before reading the three values.
        assertTrue(runUntil(() -> text(R.id.value_bc_wei).length() > 0));
        assertEquals("70.0", text(R.id.value_bc_wei));
        assertEquals("22.86", text(R.id.value_bc_bmi)); // 70 / 1.75²
        // The expected body fat comes from the same library, given height 1.75 m, 70 kg, the
        // patient's age, 1 and impedance 500; the screen shows it truncated to an int.
        float fat = biaTool.getInstance().getBIAResult(1.75f, 70f, PATIENT.age(), 1, 500f).FMP;
        assertEquals(String.valueOf((int) fat), text(R.id.value_bc_bfp));
        // One reading gives a count of one here, and two readings give 2 in the next test.
        assertEquals(1, scale.acks);

        // An empty 200 answer for the upload, queued before the save tap.
        server.enqueue(new MockResponse());
        tap(R.id.btn_save);
        // Saving closes the screen, then the stored toast is checked.
        assertTrue(runUntil(() -> screen.get().isFinishing()));
        assertEquals(app.getString(R.string.toast_measure_stored), ShadowToast.getTextOfLatestToast());
        RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(upload);
        assertEquals("/api/measures/add", upload.getPath());
        String body = upload.getBody().readUtf8();
        // The upload carries the weight as shown and the body fat as the full float, not the
        // truncated screen text.
        assertTrue(body, body.contains("\"value\":\"70.0\"") && body.contains("\"value\":\"" + fat + "\""));
        // The stored measure must end up sent: the unsent count falls to zero.
        assertTrue(runUntil(() -> unsent() == 0));
    }

    @Test
    public void onlyTheLastRecordCountsAndNoImpedanceGivesNoBodyFat() throws Exception {
        // Of the two readings only the last, 70.0 kg with impedance 0, reaches the screen: BMI is
        // again 70 / 1.75² and body fat stays empty.
        scale.readings.add(new double[]{71.5, 480});
        scale.readings.add(new double[]{70.0, 0});
        connect();
        tap(R.id.btn_play);
        assertTrue(runUntil(() -> text(R.id.value_bc_wei).length() > 0));
        assertEquals("70.0", text(R.id.value_bc_wei));
        assertEquals("22.86", text(R.id.value_bc_bmi));
        assertEquals("", text(R.id.value_bc_bfp));
        assertEquals(2, scale.acks);
    }

    @Test
    public void noRecordWithinTenSecondsIsTheAppsErrorAndDisconnects() throws Exception {
        // With no readings queued, the measure started by play must end in the app's error dialog
        // within runUntil's 20 s of clock.
        connect();
        tap(R.id.btn_play);
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The alert's standard message view holds the error description.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.adc_app_error_measures_not_available_or_invalid_description), message.getText().toString());
        // After the error the no-value view shows and no device stays current.
        assertTrue(runUntil(() -> screen.get().findViewById(R.id.no_value_dev).getVisibility() == View.VISIBLE));
        assertNull(B4cAppState.getCurrentDevice());
    }

    /** Connects from the screen; the device card then shows the scale's battery. */
    private void connect() {
        tap(R.id.btn_connect);
        // The battery value of 80 on the device card marks the link as up.
        assertTrue(runUntil(() -> text(R.id.value_dev).contains("Battery (%): 80")));
    }

    private int unsent() {
        try {
            // Room refuses queries on the main thread by default, and the test runs on it, so the
            // count is taken on a separate single thread and awaited.
            return Executors.newSingleThreadExecutor().submit(() -> B4cDatabase.getAppDatabase(app).daoMeasure().getUnsentSingle(10).length).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void tap(int id) {
        // performClick runs the view's click listener on this thread, as a tap would.
        screen.get().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /** Runs the app's clock and main looper until the condition holds, for at most 20 s of its clock. */
    private static boolean runUntil(BooleanSupplier condition) {
        // Up to 400 steps of 50 ms of looper clock, 20 s in all, with 10 ms real sleeps so the
        // controllers' threads progress; the condition is checked once more after the loop, so a
        // success on the last step still counts.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
