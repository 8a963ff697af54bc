package it.norsalio.aditechsrl.b4c.remote.engine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import androidx.datastore.rxjava2.RxDataStore;

import b4cserver.B4cServer;
import hostkeystore.AndroidKeyStoreProvider;
import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdLogin;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cLocalController;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.B4cDatabase;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cMeasureDb;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.B4cRemoteController;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStoreManager;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityNewMeasureLung;
import it.norsalio.mmc.core.app.MmcApplication;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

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

/**
 * The spirometry jobs, run from the Lung measure screen with the lung monitor stand-in, the app's engines (started
 * here as its service does, the remote one pointed at this run's server stand-in); the patient is logged in through
 * the engines as the login screen does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MmcApplication.class)
public class LungMeasureJobsTest {
    private static final String ADDRESS = "00:80:25:4C:55:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private B4cServer server;
    private B4cLocalController local;
    private B4cRemoteController remote;
    private B4cDeviceManagerController devices;
    private LungMonitor monitor;
    /** Reads the store off the main thread, which Room refuses. */
    private final ExecutorService reader = Executors.newSingleThreadExecutor();
    private ActivityController<B4cActivityNewMeasureLung> screen;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install(null);
        B4cAppState.reset(app);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new B4cServer(new File(B4cServer.DATA)).start(port);
        local = new B4cLocalController("B4cLocalController", app);
        remote = new B4cRemoteController("B4cRemoteController", serverAt("http://localhost:" + port + "/"));
        local.resume();
        remote.resume();
        new B4cCmdLogin(new B4cAccount.Credentials("mario.rossi@example.com", "Patient#2024")).post();
        assertTrue(runUntil(() -> B4cAppState.getCurrentCaredBy() != null, 60000));

        // A phone with Bluetooth LE, on, and the app allowed to use it; the capabilities are read anew for it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Field capabilities = MmcDeviceCapabilities.class.getDeclaredField("instance");
        capabilities.setAccessible(true);
        capabilities.set(null, null);
        MmcDeviceCapabilities.init(app);
        monitor = new LungMonitor(adapter, ADDRESS);
        // A fresh install: no serial learned from an earlier run, so no licence request yet.
        releaseDataStore();
        devices = new B4cDeviceManagerController("B4cDeviceManagerController", app);
        devices.resume();
        screen = Robolectric.buildActivity(B4cActivityNewMeasureLung.class).setup();
    }

    /** The app with its server settings pointing at this run's server: default_server_url names a port others may hold. */
    private Context serverAt(String url) {
        Resources res = app.getResources();
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.default_server_url || id == R.string.device_server_url ? url : super.getString(id);
                    }
                };
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        screen.pause().stop().destroy();
        devices.stop(false);
        remote.stop(false);
        local.stop(false);
        monitor.close();
        server.stop();
        reader.shutdown();
        B4cDatabase.destroyInstance();
        releaseDataStore();
    }

    /** Lets go of the app's data store, which outlives a test as a static, so the next one opens its own. */
    private static void releaseDataStore() throws ReflectiveOperationException {
        Field instance = B4cDataStoreManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        B4cDataStoreManager manager = (B4cDataStoreManager) instance.get(null);
        if (manager == null) return;
        Field store = B4cDataStoreManager.class.getDeclaredField("dataStore");
        store.setAccessible(true);
        RxDataStore<?> open = (RxDataStore<?>) store.get(manager);
        open.dispose();
        open.shutdownComplete().blockingAwait();
        instance.set(null, null);
    }

    @Test
    public void blowShowsSavesAndUploadsTheFiveValues() {
        connect();
        measure();
        assertShown("452", "3.45", "4.12", "0.84", "3.08");
        tap(R.id.btn_save);
        assertTrue(runUntil(() -> screen.get().isFinishing(), 10000));
        // Saved, then marked sent once the server has taken them.
        assertTrue(runUntil(() -> {
            B4cMeasureDb[] stored = stored();
            return stored.length == 5 && Arrays.stream(stored).allMatch(B4cMeasureDb::isSent);
        }, 30000));
    }

    @Test
    public void frameInPartsIsJoinedAndOneCutShortEndsInAnError() {
        monitor.part = 20;
        connect();
        measure();
        assertShown("452", "3.45", "4.12", "0.84", "3.08");

        tap(R.id.btn_play);
        monitor.blow(40);
        // The device falls silent mid-frame: after 10 s without a packet the measure fails.
        assertFalse(runUntil(() -> errorShown() != null, 9000));
        assertTrue(runUntil(() -> errorShown() != null, 2000));
        assertEquals(app.getString(R.string.adc_app_error_device_communication_description), errorShown());
    }

    @Test
    public void linkDroppedMidMeasureIsReportedAndTheDeviceIsGone() {
        connect();
        tap(R.id.btn_play);
        assertTrue(runUntil(() -> B4cAppState.getCurrentDevice().getStatus() == B4cDevice.Status.Measuring, 10000));
        monitor.dropLink();
        assertTrue(runUntil(() -> errorShown() != null, 5000));
        assertEquals(app.getString(R.string.adc_app_error_device_communication_description), errorShown());
        assertTrue(runUntil(() -> text(R.id.label_dev).equals(app.getString(R.string.home_card_device)), 5000));
        assertNull(B4cAppState.getCurrentDevice());
    }

    private void connect() {
        tap(R.id.btn_connect);
        assertTrue(runUntil(() -> text(R.id.label_dev).equals(AdlDeviceModel.Vitalograph_LungMonitor4000.name), 10000));
    }

    private void measure() {
        tap(R.id.btn_play);
        assertTrue(runUntil(() -> B4cAppState.getCurrentDevice().getStatus() == B4cDevice.Status.Measuring, 10000));
        monitor.blow();
        assertTrue(runUntil(() -> text(R.id.value_lung_fev1).length() > 0, 10000));
    }

    private void assertShown(String pef, String fev1, String fev6, String ratio, String fef) {
        assertEquals(pef, text(R.id.value_lung_pef));
        assertEquals(fev1, text(R.id.value_lung_fev1));
        assertEquals(fev6, text(R.id.value_lung_fev6));
        assertEquals(ratio, text(R.id.value_lung_fev1fev6));
        assertEquals(fef, text(R.id.value_lung_fef2575));
    }

    /** The message of the error dialog on screen, if one is. */
    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private B4cMeasureDb[] stored() {
        try {
            return reader.submit(() -> B4cDatabase.getAppDatabase(app).daoMeasure().getMeasures()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        screen.get().findViewById(id).performClick();
    }

    /** Moves the app's clock on in steps of 50 ms until the condition holds, for at most timeoutMs. */
    private static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        for (long t = 0; t < timeoutMs && !condition.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
