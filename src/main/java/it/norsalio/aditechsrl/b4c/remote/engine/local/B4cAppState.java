/*
 * Process-wide singleton holding shared session state: a weakly held Context, the language code,
 * the current account, the cared-by user, the connected device and the latest measures. init must
 * be called first. Every static accessor checks for the instance and throws IllegalStateException
 * if init has not run, while reset replaces the whole instance and clears every field. Setting the
 * device or the latest measures also posts an event, so listeners learn of the change without
 * polling.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local;

import android.content.Context;

import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtConnectedDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cEvtNewLatestMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

public class B4cAppState {
    /**
     * Single instance, created by init or replaced by reset; it stays null until one of them runs.
     */
    private static B4cAppState state;
    /**
     * Held weakly so this state does not keep the Context alive; getContext can therefore return
     * null once the Context is collected.
     */
    private final WeakReference<Context> refContext;
    private String languageTag;
    private B4cAccount currentAccount;
    private B4cUser currentCaredBy;
    private B4cDevice currentDevice;
    /**
     * Never null, because the constructor and setLatestMeasures store EMPTY_ARRAY in place of null
     * or empty input.
     */
    private B4cMeasureTemplate[] latestMeasures;

    private B4cAppState(final Context context) {
        refContext = new WeakReference<>(context);
        languageTag = initLanguageTag();
        currentAccount = null;
        currentCaredBy = null;
        currentDevice = null;
        latestMeasures = B4cMeasureTemplate.EMPTY_ARRAY;
    }

    /**
     * Only the first call creates the state. Later calls keep the existing instance and its
     * context and just log a warning, so use reset to replace it.
     */
    public static void init(final Context context) {
        Timber.d("init called");

        synchronized (B4cAppState.class) {
            if (state == null) {
                state = new B4cAppState(context);
            } else {
                Timber.w("Init method already called.");
            }
        }
    }

    /**
     * Unlike init, always builds a fresh instance. This drops the account, cared-by user, device
     * and measures, and recomputes the language from the given context, discarding any value set
     * through setLanguageTag. No event is posted for the cleared device or measures.
     */
    public static void reset(final Context context) {
        Timber.d("reset called");

        synchronized (B4cAppState.class) {
            state = new B4cAppState(context);
        }
    }

    /**
     * Returns the language of the first configured locale, for example "it" for an Italian locale;
     * if the context is gone, it falls back to Locale.US and returns "en".
     */
    private String initLanguageTag() {
        final Context context = refContext.get();

        if (context != null) {
            return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            Timber.e("Context garbage collected. Try to use application context instead.");
            return Locale.US.getLanguage();
        }
    }

    /**
     * Overrides the derived language until the next reset; the value is stored as given, without
     * any check.
     */
    public static void setLanguageTag(String languageTag) {
        Timber.d("setLanguageTag called");

        if (state == null) throw new IllegalStateException("setLanguageTag() called before init()");
        Timber.d("Current language tag set: %s", languageTag);
        state.languageTag = languageTag;
    }

    /**
     * Can return null once the weakly held context has been collected.
     */
    public static Context getContext() {
        if (state == null) throw new IllegalStateException("getContext() called before init()");
        return state.refContext.get();
    }

    public static String getLanguageTag() {
        if (state == null) throw new IllegalStateException("getLanguageTag() called before init()");
        return state.languageTag;
    }

    public static B4cAccount getCurrentAccount() {
        Timber.d("getCurrentAccount called");

        if (state == null) throw new IllegalStateException("getCurrentAccount() called before init()");
        return state.currentAccount;
    }

    public static void setCurrentAccount(B4cAccount account) {
        Timber.d("setCurrentAccount called");

        if (state == null) throw new IllegalStateException("setCurrentAccount() called before init()");
        Timber.d("Current account set: %s", account);
        state.currentAccount = account;
    }

    public static B4cUser getCurrentCaredBy() {
        Timber.d("getCurrentCaredBy called");

        if (state == null) throw new IllegalStateException("getCurrentCaredBy() called before init()");
        return state.currentCaredBy;
    }

    public static void setCurrentCaredBy(B4cUser caredBy) {
        Timber.d("setCurrentCaredBy called");

        if (state == null) throw new IllegalStateException("setCurrentCaredBy() called before init()");
        Timber.d("Current cared by set: %s", caredBy);
        state.currentCaredBy = caredBy;
    }

    public static B4cDevice getCurrentDevice() {
        Timber.d("getCurrentDevice called");

        if (state == null) throw new IllegalStateException("getCurrentDevice() called before init()");
        return state.currentDevice;
    }

    public static void setCurrentDevice(B4cDevice Device) {
        Timber.d("setCurrentDevice called");

        if (state == null) throw new IllegalStateException("setCurrentDevice() called before init()");
        Timber.d("Current Device set: %s", Device);
        state.currentDevice = Device;
        // Posted after the field is assigned, carrying the new device, which may be null.
        new B4cEvtConnectedDevice(state.currentDevice).post();
    }

    /**
     * Returns a copy of the array, so callers cannot replace entries in the stored array; the
     * measure objects themselves are still shared.
     */
    public static B4cMeasureTemplate[] getLatestMeasures() {
        Timber.d("getLatestMeasures called");

        if (state == null) throw new IllegalStateException("getLatestMeasures() called before init()");
        return Arrays.copyOf(state.latestMeasures, state.latestMeasures.length);
    }

    public static void setLatestMeasures(B4cMeasureTemplate[] measures) {
        Timber.d("setLatestMeasures called");

        if (state == null) throw new IllegalStateException("setLatestMeasures() called before init()");
        // A non-empty array is stored without copying, so later changes the caller makes to it
        // show through getLatestMeasures.
        state.latestMeasures = measures == null ||
                measures.length == 0 ? B4cMeasureTemplate.EMPTY_ARRAY : measures;
        Timber.d("Latest measures set: %s", Arrays.toString(state.latestMeasures));
        // The event gets a fresh copy from getLatestMeasures, not the stored array, and it is
        // posted even when the new value is empty.
        new B4cEvtNewLatestMeasures(getLatestMeasures()).post();
    }
}
