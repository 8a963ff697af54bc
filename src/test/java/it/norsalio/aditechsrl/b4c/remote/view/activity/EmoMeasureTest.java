package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import hostkeystore.AndroidKeyStoreProvider;

import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cLocalController;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.B4cRemoteController;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.mmc.core.app.MmcApplication;
import it.norsalio.mmc.core.engine.base.MmcEngineController;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;

/** The Emo jobs with a TD4216 meter, the screen's controller driving the meter's controller as the screen does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MmcApplication.class)
public class EmoMeasureTest {
    private static final B4cUser PATIENT = new B4cUser(3L, 9L, "Ada", "Rossi", B4cUser.Gender.Female, "19800101", 170, 60f);

    private final BlockingQueue<Message> screen = new LinkedBlockingQueue<>();
    private final List<Integer> seen = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private final CountDownLatch stopSent = new CountDownLatch(1);
    private HandlerThread ui;
    private B4cLocalController local;
    private B4cRemoteController remote;
    private MmcEngineController<?> meterController;
    private B4cActivityControllerNewMeasure controller;

    @Before
    public void setUp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        server.start(8089);
        AndroidKeyStoreProvider.install(null);
        B4cAppState.reset(context);
        local = new B4cLocalController("B4cLocalController", context);
        local.resume();
        remote = new B4cRemoteController("B4cRemoteController", context);
        remote.resume();
        B4cAppState.setCurrentCaredBy(PATIENT);
        EventBus.getDefault().register(this);

        ui = new HandlerThread("ui");
        ui.start();
        controller = new B4cActivityControllerNewMeasure(new B4cActivityMessenger(
                new Handler(ui.getLooper(), msg -> screen.add(Message.obtain(msg)))), AdlDeviceModel.Velveria_TD4216);
        controller.register();
        // Created as B4cDeviceManagerController does.
        Constructor<?> create = Class.forName("it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDeviceVelveriaController")
                .getDeclaredConstructor(String.class, Context.class);
        create.setAccessible(true);
        meterController = (MmcEngineController<?>) create.newInstance("B4cDeviceTaidocController", context);
    }

    @After
    public void tearDown() throws Exception {
        controller.unregister();
        EventBus.getDefault().unregister(this);
        meterController.stop(false);
        remote.stop(false);
        local.stop(false);
        ui.quit();
        server.shutdown();
    }

    /** The licence server refuses every device: the test's approval stands where the server's would be. */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void approve(B4cCmdValidateDeviceRequest request) {
        EventBus.getDefault().cancelEventDelivery(request);
        new B4cCmdValidateDeviceResponse(new B4cRestDeviceResponse(200, request.getObj().deviceId,
                request.getObj().deviceSerial, 30), request.getId()).post();
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = -1)
    public void onDeviceCommand(B4cCmdDevice cmd) {
        if (cmd.getObj().action == B4cCommand.Action.StopMeasure) stopSent.countDown();
    }

    @Test
    public void glucoseCholesterolAndHaemoglobinAreReadConvertedSavedAndUploaded() throws Exception {
        Td4216Meter meter = new Td4216Meter().reading(Td4216Meter.GLUCOSE, 99);
        assertMeasure(AdlMeasureModel.GlycemiaMgdl, "99", read(meter, false));
        assertEquals(1, meter.readings.size());
        assertMeasure(AdlMeasureModel.CholesterolMgdl, "180", read(new Td4216Meter().reading(Td4216Meter.CHOL, 180), false));
        meter = new Td4216Meter().reading(Td4216Meter.HB, 145);
        AdlMeasure hb = read(meter, true);
        assertMeasure(AdlMeasureModel.HemoglobinGdl, "14.5", hb);
        assertTrue("delete from device clears the meter", meter.readings.isEmpty());

        server.enqueue(new MockResponse());
        controller.storeMeasures(new AdlMeasure[]{hb});
        next(B4cActivityMessenger.Message.OnStoredMeasures);
        RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(upload);
        assertEquals("/api/measures/add", upload.getPath());
        String body = upload.getBody().readUtf8();
        assertTrue(body, body.contains("\"value\":\"14.5\"") && body.contains("\"aid\":9"));
    }

    @Test
    public void aReadingOutOfRangeIsAnErrorAndStaysOnTheMeter() throws Exception {
        Td4216Meter meter = new Td4216Meter().reading(Td4216Meter.CHOL, 450).install();
        connect();
        controller.startMeasure(AdlMeteringTemplate.EmoMonitoring, true);
        assertSame(B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value,
                next(B4cActivityMessenger.Message.OnError).obj);
        assertFalse(seen.contains(B4cActivityMessenger.Message.OnNewMeasures.id));
        assertEquals(1, meter.readings.size());
    }

    @Test
    public void stopDuringAReadDropsItsReadingAndEndsTheProcess() throws Exception {
        Td4216Meter meter = new Td4216Meter().reading(Td4216Meter.GLUCOSE, 120);
        meter.hold = new CountDownLatch(1);
        meter.install();
        connect();
        controller.startMeasure(AdlMeteringTemplate.EmoMonitoring, false);
        while (!meter.valueAsked.await(20, TimeUnit.MILLISECONDS)) ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        controller.stopMeasure(2000L);
        while (!stopSent.await(20, TimeUnit.MILLISECONDS)) ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        meter.hold.countDown();

        next(B4cActivityMessenger.Message.OnProcessEnd);
        while (next(B4cActivityMessenger.Message.OnNewConnectedDevice).obj != null) ;
        assertFalse(seen.contains(B4cActivityMessenger.Message.OnNewMeasures.id));
    }

    private AdlMeasure read(Td4216Meter meter, boolean deleteFromDevice) throws Exception {
        meter.install();
        connect();
        controller.startMeasure(AdlMeteringTemplate.EmoMonitoring, deleteFromDevice);
        AdlMeasure[] measures = (AdlMeasure[]) next(B4cActivityMessenger.Message.OnNewMeasures).obj;
        next(B4cActivityMessenger.Message.OnProcessEnd);
        // Velveria ends every read with a disconnect.
        while (next(B4cActivityMessenger.Message.OnNewConnectedDevice).obj != null) ;
        assertEquals(1, measures.length);
        return measures[0];
    }

    /** What B4cDeviceManagerController does on the screen's connect. */
    private void connect() throws InterruptedException {
        meterController.resume();
        B4cDevice device = (B4cDevice) next(B4cActivityMessenger.Message.OnNewConnectedDevice).obj;
        assertNotNull(device);
        assertEquals("1234567890112233", device.serial);
    }

    private static void assertMeasure(AdlMeasureModel model, String value, AdlMeasure measure) {
        assertEquals(model, measure.measureModel);
        assertEquals(value, measure.value);
        assertEquals(AdlDeviceModel.Velveria_TD4216, measure.deviceModel);
        assertEquals(Long.valueOf(9L), measure.aid);
    }

    /** The screen's next message of that kind, the clock moving on while none comes. */
    private Message next(B4cActivityMessenger.Message kind) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Message msg = screen.poll(20, TimeUnit.MILLISECONDS);
            if (msg == null) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                continue;
            }
            seen.add(msg.what);
            if (msg.what == kind.id) return msg;
        }
        throw new AssertionError("No " + kind + " reached the screen; seen " + seen);
    }
}
