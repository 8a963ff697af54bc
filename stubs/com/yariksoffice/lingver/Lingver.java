// Stand-in for com.yariksoffice:lingver, which no registry serves: sets the app language on the
// default locale, the application's resources and each activity's resources as it is created.
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public final class Lingver {
    private final Locale locale;

    private Lingver(Locale locale) {
        this.locale = locale;
    }

    /** Applies the language given as a BCP 47 tag (e.g. "it") from now on. */
    public static Lingver init(Application application, String language) {
        // In this stub the given language always applies, unlike Lingver, which keeps the chosen
        // language in preferences and uses the given one only as a default.
        Lingver lingver = new Lingver(Locale.forLanguageTag(language));
        lingver.apply(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                lingver.apply(activity);
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        return lingver;
    }

    private void apply(Context context) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
