/*
 * Sets up process-wide services when the app process starts and tracks whether the app is in the
 * foreground. onCreate prepares device capabilities, the Joda-Time zone provider, logging and the
 * object mapper, then registers this object with the process lifecycle. Its onResume and onPause
 * callbacks flip a static flag and post resume or pause events for other components to react to.
 */
package it.norsalio.mmc.core.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import it.norsalio.mmc.core.BuildConfig;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtApplicationPaused;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtApplicationResumed;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;
import it.norsalio.mmc.core.util.log.MmcDebugTree;
import it.norsalio.mmc.core.util.log.MmcReleaseTree;
import it.norsalio.mmc.core.util.serialization.MmcObjectMapper;
import it.norsalio.mmc.core.util.time.MmcDateTimeZoneProviderForAndroid;

import java.lang.ref.WeakReference;

import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class MmcApplication extends Application implements DefaultLifecycleObserver {
    /**
     * Written only by the lifecycle callbacks below and read by isForeground(); it is false until
     * the first onResume.
     */
    private static boolean isForeground = false;
    /**
     * Held weakly so this static field does not keep the application context reachable on its own.
     * It is set in onCreate, so getContext has a value only after onCreate has run.
     */
    private static WeakReference<Context> refContext;

    @Override
    public void onCreate() {
        super.onCreate();
        MmcDeviceCapabilities.init(this);
        refContext = new WeakReference<>(getApplicationContext());
        // Joda-Time looks up zone data through this provider, so it is installed here, early in
        // process start.
        DateTimeZone.setProvider(new MmcDateTimeZoneProviderForAndroid());

        // Logger
        if (BuildConfig.DEBUG) {
            // enable debug logging only in debug build
            Timber.plant(new MmcDebugTree());
        } else {
            Timber.plant(new MmcReleaseTree());
        }

        // ProcessLifecycleOwner follows the whole app process, so onResume and onPause below fire
        // when the app as a whole enters or leaves the foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Initialization
        MmcObjectMapper.init();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        Timber.d("onResume called");
        isForeground = true;
        new MmcEvtApplicationResumed().post();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        Timber.d("onPause called");
        isForeground = false;
        new MmcEvtApplicationPaused().post();
    }

    public static boolean isForeground() {
        return isForeground;
    }

    public static Context getContext() {
        return refContext.get();
    }
}
