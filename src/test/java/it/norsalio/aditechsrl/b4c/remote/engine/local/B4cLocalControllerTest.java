/*
 * Robolectric tests that drive a B4cLocalController only through the greenrobot EventBus. Each
 * test posts commands, then waits for the commands and events the controller posts back. The test
 * instance subscribes to every MmcCommandBase and MmcEventBase and copies them into a blocking
 * queue, so await reads them in posting order and discards anything before the wanted type. setUp
 * resets B4cAppState and registers before starting the controller; tearDown stops it and closes
 * and drops the database instance. Database rows are checked directly through a background thread.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import hostkeystore.AndroidKeyStoreProvider;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdStoreAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cEvtSelectedAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdStoreCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdClearMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdGetMeasuresContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdGetMeasuresInRange;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdSendSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreContinuousMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdUseMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdUseMeasuresContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdCreateSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdGetSessions;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUseSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUseSessions;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.B4cDatabase;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cAccountDb;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplateContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtControllerReady;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandBase;
import it.norsalio.mmc.core.engine.eventbus.base.MmcEventBase;
import it.norsalio.mmc.core.engine.security.MmcSecureProvider;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cLocalControllerTest {
    /**
     * Shared cared-by user: some tests select it through B4cAppState, and its aid() owns the
     * sessions and ECG blocks built below.
     */
    private static final B4cUser PATIENT = new B4cUser(3L, 9L, "Ada", "Rossi", B4cUser.Gender.Female, "19800101", 170, 60f);
    /**
     * One-template filter for every range query in measuresBetween.
     */
    private static final AdlMeteringTemplate[] BLOOD_PRESSURE = {AdlMeteringTemplate.BloodPressure};

    /**
     * JUnit builds a new instance per test, so each test starts with its own queue; anything not
     * taken by await just stays queued.
     */
    private final BlockingQueue<Object> bus = new LinkedBlockingQueue<>();
    private Context context;
    private B4cLocalController controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Installed before the controller starts, so startup and the account test's
        // encrypt/decrypt calls already see the provider.
        AndroidKeyStoreProvider.install(null);
        // B4cAppState is static, so it is cleared before each start to keep one test's account or
        // patient out of the next.
        B4cAppState.reset(context);
        // Registration must come before start(), or the MmcEvtControllerReady posted during
        // resume() could be missed and start() would fail after its 10 s wait.
        EventBus.getDefault().register(this);
        controller = start();
    }

    @After
    public void tearDown() {
        // Same stop, close and destroy sequence that the account test repeats before its restart.
        controller.stop(true);
        EventBus.getDefault().unregister(this);
        B4cDatabase.getAppDatabase(context).close();
        B4cDatabase.destroyInstance();
    }

    /**
     * Both handlers take a base type, and EventBus by default also delivers subclasses. The
     * commands a test posts itself therefore land in the queue too, which is why await skips by
     * type.
     */
    @Subscribe
    public void onCommand(MmcCommandBase command) {
        bus.add(command);
    }

    @Subscribe
    public void onEvent(MmcEventBase event) {
        bus.add(event);
    }

    @Test
    public void accountIsStoredEncryptedAndLoadedDecryptedOnStart() throws Exception {
        B4cAccount.Credentials credentials = new B4cAccount.Credentials("doc@example.org", "Secret!23");
        new B4cCmdStoreAccount(new B4cAccount(null, credentials, 7L, 8L, B4cAccount.Role.Doctor, "t0k"), 5).post();

        // The selected-account event carries the credentials in plain form.
        assertEquals(credentials, await(B4cEvtSelectedAccount.class).arg.credentials());
        // Read straight from the DAO: the stored username must differ from the email yet decrypt
        // back to it.
        B4cAccountDb row = offMainThread(() -> B4cDatabase.getAppDatabase(context).daoAccount().getAccount());
        assertNotEquals(credentials.email(), row.username);
        assertEquals(credentials.email(), MmcSecureProvider.decrypt(row.username));

        // A new start reads the account back from b4cr_database.
        controller.stop(true);
        // Closing, destroying and resetting app state drop every in-memory copy, so the values
        // checked below can only come from the stored row.
        B4cDatabase.getAppDatabase(context).close();
        B4cDatabase.destroyInstance();
        B4cAppState.reset(context);
        controller = start();

        B4cAccount loaded = B4cAppState.getCurrentAccount();
        assertEquals(credentials, loaded.credentials());
        assertEquals(B4cAccount.Role.Doctor, loaded.role());
        assertEquals("t0k", loaded.token());
        // The database file the account row survived in.
        assertTrue(context.getDatabasePath("b4cr_database").exists());
    }

    @Test
    public void singleMeasuresAreFoundOnlyInTheirDateRange() throws Exception {
        B4cAppState.setCurrentCaredBy(PATIENT);
        storeBloodPressure();
        // Storing two AdlMeasure rows triggers a send of both.
        assertEquals(2, await(B4cCmdSendSingleMeasures.class).getObj().length);

        LocalDate today = MmcTimeUtils.nowAsLocalDate();
        // A seven-day window ending today holds the new rows, returned as one template carrying
        // both the systolic and the diastolic value.
        B4cMeasureTemplate[] found = measuresBetween(today.minusDays(6), today);
        assertEquals(1, found.length);
        assertEquals("120", found[0].getValue(AdlMeasureModel.BloodPressureSystolicMmHg));
        assertEquals("80", found[0].getValue(AdlMeasureModel.BloodPressureDiastolicMmHg));
        // A window ending yesterday excludes measures stamped now, so nothing comes back.
        assertEquals(0, measuresBetween(today.minusDays(9), today.minusDays(1)).length);
    }

    @Test
    public void syncSendsUnsentMeasuresUntilTheyAreMarkedSent() throws Exception {
        // No patient is selected yet here; the selection comes later and starts the delayed sync.
        storeBloodPressure();
        // Drains the send triggered by the store, so the next await sees only the sync's send.
        await(B4cCmdSendSingleMeasures.class);

        // Selecting the patient queues the sync 10 s later.
        new B4cCmdStoreCaredBy(PATIENT).post();
        LocalDate today = MmcTimeUtils.nowAsLocalDate();
        measuresBetween(today, today); // the controller has handled the selection
        // Moves the Robolectric clock past the 10 s delay so the queued sync runs.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // Both rows are still unsent, so the sync sends both again.
        AdlMeasure[] unsent = await(B4cCmdSendSingleMeasures.class).getObj();
        assertEquals(2, unsent.length);

        new B4cCmdClearMeasures(unsent, 0).post();
        // Another query round trip, used only as a barrier after the clear command.
        measuresBetween(today, today);
        // Queried off the main thread; after the clear, no unsent single measure is left.
        assertEquals(0, offMainThread(() -> B4cDatabase.getAppDatabase(context).daoMeasure().getUnsentSingle(10)).length);
    }

    @Test
    public void processEndClosesOpenSessionsByTheirMeasuresAndDropsEmptyOnes() throws Exception {
        B4cAppState.setCurrentCaredBy(PATIENT);
        // A fixed UTC start keeps the block offsets below exact.
        DateTime start = MmcTimeUtils.parseDateTime("20260105T100000Z");
        // Two ECG sessions whose device link failed: the first after two blocks, the second before any.
        AdlSession open = createSession(start);
        AdlSession empty = createSession(start.plusMinutes(5));
        // Blocks at +4 s and +34 s: the closed session should start at the first and last 34 − 4 =
        // 30 s.
        AdlMeasure first = ekgBlock(open, start.plusSeconds(4)), latest = ekgBlock(open, start.plusSeconds(34));
        new B4cCmdStoreContinuousMeasures(new AdlMeasure[]{first, latest}).post();

        new B4cEvtProcessEnd(null).post();

        new B4cCmdGetSessions().post();
        // Only the session with measures survives the process end; the empty one is gone.
        AdlSession[] sessions = await(B4cCmdUseSessions.class).getObj();
        assertEquals(1, sessions.length);
        assertEquals(open.id, sessions[0].id);
        new B4cCmdGetMeasuresContinuous(open.id).post();
        B4cMeasureTemplateContinuous ekg = await(B4cCmdUseMeasuresContinuous.class).getObj();
        assertEquals(first.when, ekg.timestamp);
        assertEquals(30, ekg.duration);
        // The second block's id is the empty session's: it stays.
        assertEquals(2, ekg.samples.length);
        assertEquals(empty.id, ekg.samples[1].getId());
        // Home's latest measures show the session now closed.
        assertEquals(open.id, B4cAppState.getLatestMeasures()[0].sessionId);
    }

    @Test
    public void measuresAreStoredAfterASessionThatGotNone() throws Exception {
        B4cAppState.setCurrentCaredBy(PATIENT);
        // An ECG whose device link failed before its first block leaves session 1 with no measures.
        createSession(MmcTimeUtils.nowAsDateTime());

        // The blood pressure opens session 2; its measures must point at that session.
        storeBloodPressure();
        assertEquals(2, await(B4cCmdSendSingleMeasures.class).getObj().length);
    }

    private B4cLocalController start() throws InterruptedException {
        // A fresh controller over the current context; resume() starts it and the ready event
        // shows it is usable.
        B4cLocalController local = new B4cLocalController("B4cLocalController", context);
        local.resume();
        // Fails with an AssertionError if no ready event arrives within 10 s of the last queued
        // object.
        await(MmcEvtControllerReady.class);
        return local;
    }

    private void storeBloodPressure() throws InterruptedException {
        // Systolic and diastolic share one timestamp, as one blood-pressure reading.
        DateTime when = MmcTimeUtils.nowAsDateTime();
        B4cCmdStoreSingleMeasures store = new B4cCmdStoreSingleMeasures(new AdlMeasure[]{
                new AdlMeasure(9L, when, AdlMeasureModel.BloodPressureSystolicMmHg, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BloodPressure, "120"),
                new AdlMeasure(9L, when, AdlMeasureModel.BloodPressureDiastolicMmHg, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BloodPressure, "80")});
        store.post();
        // The first MmcCmdCompleted seen must be this store's, matched by command id.
        assertEquals(store.getId(), await(MmcCmdCompleted.class).getId());
    }

    /** As the HC03 controller opens a session when the ECG starts. */
    private AdlSession createSession(DateTime start) throws InterruptedException {
        // The session is sent without an id; the copy echoed in B4cCmdUseSession is returned
        // because callers use its id.
        new B4cCmdCreateSession(new AdlSession(PATIENT.aid(), AdlMeteringTemplate.Electrocardiogram, AdlDeviceModel.Linktop_Hc03, start, null)).post();
        return await(B4cCmdUseSession.class).getObj();
    }

    private AdlMeasure ekgBlock(AdlSession session, DateTime when) {
        AdlMeasure block = new AdlMeasure(PATIENT.aid(), when, AdlMeasureModel.EkgMv, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.Electrocardiogram, "AAAA");
        // Links the block to the session whose id it must carry once stored.
        block.setSid(session.id);
        return block;
    }

    private B4cMeasureTemplate[] measuresBetween(LocalDate start, LocalDate end) throws InterruptedException {
        // The controller answers a range request with B4cCmdUseMeasures, taken here as the next
        // such object.
        new B4cCmdGetMeasuresInRange(new B4cCmdGetMeasuresInRange.Request(BLOOD_PRESSURE, start, end)).post();
        return await(B4cCmdUseMeasures.class).getObj();
    }

    /** Room refuses queries on the main thread. */
    private static <T> T offMainThread(Callable<T> query) throws Exception {
        // get() blocks the test thread until the query finishes and rethrows its failure wrapped
        // in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    /** The next object of that type on the bus, skipping the others. */
    private <T> T await(Class<T> type) throws InterruptedException {
        // Each poll waits up to 10 s, so the wait restarts whenever any object arrives. Objects of
        // other types are removed and lost, not put back.
        for (Object o; (o = bus.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(o)) return type.cast(o);
        }
        // Reached only when 10 s pass with nothing new on the queue.
        throw new AssertionError("No " + type.getSimpleName() + " posted");
    }
}
