/*
 * before() clears the static EventBus, resets app state and subscribes this rule. It then starts
 * the controller and waits for its ready event before setting the account and the cared-by
 * patient; after() undoes these steps in reverse. Every command and event posted in between is
 * queued. Each store helper posts a command and then awaits its answer from that queue, matching
 * by id where the answer carries one. Static helpers open the next started screen, scroll to a
 * Home card and run the main looper until a condition holds.
 */
package it.norsalio.aditechsrl.b4c.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hostkeystore.AndroidKeyStoreProvider;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdGetMeasuresInRange;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreContinuousMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdUseMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdCreateSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUpdateSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUseSession;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cLocalController;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.B4cDatabase;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtControllerReady;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandBase;
import it.norsalio.mmc.core.engine.eventbus.base.MmcEventBase;

/** A signed-in patient and a running B4cLocalController; measures go in through the app's store commands. */
public class LocalStore extends ExternalResource {
    /**
     * Its two ids are the same 7 and 3 as the account set in before(), and measure() uses its aid
     * as the owner of every measure built here.
     */
    public static final B4cUser PATIENT = new B4cUser(7L, 3L, "Anna", "Rossi", B4cUser.Gender.Female, "01/02/1960", 165, 60f);

    /**
     * Every command and event posted while the rule is registered lands here in order, the test's
     * own commands included; await removes the objects it skips, so a skipped object cannot be
     * awaited later.
     */
    private final BlockingQueue<Object> bus = new LinkedBlockingQueue<>();
    private Context context;
    private B4cLocalController controller;

    @Override
    protected void before() throws Throwable {
        context = RuntimeEnvironment.getApplication();
        // Cleared before registering, so the rule subscribes to a new bus and not to one a
        // previous test left in the static.
        freshBus();
        AndroidKeyStoreProvider.install(null);
        B4cAppState.reset(context);
        // Registered before the controller resumes, so its MmcEvtControllerReady is queued rather
        // than missed.
        EventBus.getDefault().register(this);
        controller = new B4cLocalController("B4cLocalController", context);
        controller.resume();
        // The account and the patient are set only after the controller reports ready.
        await(MmcEvtControllerReady.class);
        B4cAppState.setCurrentAccount(new B4cAccount(1L, new B4cAccount.Credentials("anna@example.org", "pw"), 7L, 3L,
                B4cAccount.Role.Patient, "token"));
        B4cAppState.setCurrentCaredBy(PATIENT);
    }

    @Override
    protected void after() {
        // Stops the controller, unregisters, then closes the database and drops its instance so
        // the next test opens a new one, and clears the bus again.
        controller.stop(true);
        EventBus.getDefault().unregister(this);
        B4cDatabase.getAppDatabase(context).close();
        B4cDatabase.destroyInstance();
        freshBus();
    }

    /** Robolectric keeps statics from one test to the next: a new bus, as in a new process, has none of another test's screens. */
    private static void freshBus() {
        try {
            // EventBus.getDefault() builds a new instance when this static is null.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * EventBus delivers an object to subscribers of its supertypes by default, so every command
     * type reaches this method and every event type reaches onEvent.
     */
    @Subscribe
    public void onCommand(MmcCommandBase command) {
        bus.add(command);
    }

    @Subscribe
    public void onEvent(MmcEventBase event) {
        bus.add(event);
    }

    public AdlMeasure measure(DateTime when, AdlMeasureModel model, AdlDeviceModel device, AdlMeteringTemplate template, String value) {
        return new AdlMeasure(PATIENT.aid(), when, model, device, template, value);
    }

    /** As a measure screen saves its values. */
    public void storeSingle(AdlMeasure... measures) throws InterruptedException {
        B4cCmdStoreSingleMeasures store = new B4cCmdStoreSingleMeasures(measures);
        // Completions of other commands are dropped until the one carrying this command's id
        // arrives; if the bus stays quiet for 10 s, await throws.
        store.post();
        while (!await(MmcCmdCompleted.class).hasId(store.getId())) ;
    }

    /** As a device controller records a continuous session: create, one measure per block, close. */
    public AdlSession storeSession(AdlMeteringTemplate template, AdlDeviceModel device, DateTime start, AdlMeasure... blocks)
            throws InterruptedException {
        // The first B4cCmdUseSession after the create is taken without an id match, and its id is
        // given to every block before the blocks are stored.
        B4cCmdCreateSession create = new B4cCmdCreateSession(new AdlSession(PATIENT.aid(), template, device, start, null));
        create.post();
        AdlSession session = await(B4cCmdUseSession.class).getObj();
        for (AdlMeasure block : blocks) block.setSid(session.id);
        new B4cCmdStoreContinuousMeasures(blocks).post();
        // The store and the update are posted without waiting for them to complete; the method
        // returns the object of the next B4cCmdUseSession on the bus.
        new B4cCmdUpdateSession(session.close()).post();
        return await(B4cCmdUseSession.class).getObj();
    }

    /** What the store's range query (B4cCmdGetMeasuresInRange) answers. */
    public B4cMeasureTemplate[] measuresBetween(AdlMeteringTemplate template, LocalDate start, LocalDate end) throws InterruptedException {
        B4cCmdGetMeasuresInRange get = new B4cCmdGetMeasuresInRange(new B4cCmdGetMeasuresInRange.Request(new AdlMeteringTemplate[]{template}, start, end));
        get.post();
        // Answers to other queries are skipped until the one whose id matches this query's, and
        // its measures are returned.
        for (B4cCmdUseMeasures use; ; ) if ((use = await(B4cCmdUseMeasures.class)).hasId(get.getId())) return use.getObj();
    }

    /** The next object of that type on the bus, skipping the others. */
    public <T> T await(Class<T> type) throws InterruptedException {
        // Each poll waits up to 10 s, and the wait starts again after each skipped object, so a
        // busy bus can keep the search going longer.
        for (Object o; (o = bus.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(o)) return type.cast(o);
        }
        throw new AssertionError("No " + type.getSimpleName() + " posted");
    }

    /** Opens the screen the last one started, as the system does, after checking which it is. */
    public static <A extends Activity> A follow(Activity from, Class<A> screen) {
        // Takes the intent the shadow recorded as started next, and the class name check fails the
        // test if a different screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() runs the new screen through create, start and resume with the started intent, as
        // the system would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Home's card of that kind, scrolled into view (cards in the order of R.array.home_cards). */
    public static View card(Activity home, B4cHomeCard card) {
        RecyclerView cards = home.findViewById(R.id.home_cards_rv);
        cards.scrollToPosition(card.ordinal());
        // Running the main looper lets the list lay out the scrolled position, so the holder
        // lookup finds it.
        ShadowLooper.idleMainLooper();
        return cards.findViewHolderForAdapterPosition(card.ordinal()).itemView;
    }

    /** Runs the main looper, its clock a second at a time, until the condition holds (the store answers on its own thread). */
    public static void runMainUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds: each advances the main looper's clock 1 s, checks the condition,
        // then sleeps 50 ms of real time so the store's thread can answer; after about 10 s of
        // sleeping it fails.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("Condition not reached");
    }
}
