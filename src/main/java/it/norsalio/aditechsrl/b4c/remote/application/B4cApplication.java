/*
 * Application subclass that, at process start, registers deserializers for Joda DateTime and
 * LocalDate on the shared MmcObjectMapper and initialises Lingver with the default language from
 * B4cLocaleHelper. Each LifecycleOwner callback calls the superclass first and then logs. onResume
 * also starts B4cService, so the service is requested again on every resume.
 */
package it.norsalio.aditechsrl.b4c.remote.application;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.yariksoffice.lingver.Lingver;

import it.norsalio.aditechsrl.b4c.remote.engine.service.B4cService;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cLocaleHelper;
import it.norsalio.aditechsrl.b4c.remote.utils.serialization.CwDateTimeDeserializer;
import it.norsalio.aditechsrl.b4c.remote.utils.serialization.CwLocalDateDeserializer;
import it.norsalio.mmc.core.app.MmcApplication;
import it.norsalio.mmc.core.util.serialization.MmcObjectMapper;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import timber.log.Timber;

public class B4cApplication extends MmcApplication {

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        super.onResume(owner);
        Timber.d("onResume called");
        // Calling startService on a service that is already running does not create a second
        // instance; it delivers another start request to the existing one.
        Intent intent = new Intent(this, B4cService.class);
        startService(intent);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        super.onPause(owner);
        Timber.d("onPause called");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering here, after super.onCreate, puts both deserializers on the mapper before any
        // activity of the process is created.
        SimpleModule module = new SimpleModule();
        module.addDeserializer(DateTime.class, new CwDateTimeDeserializer());
        module.addDeserializer(LocalDate.class, new CwLocalDateDeserializer());
        MmcObjectMapper.registerModule(module);

        Lingver.init(this, B4cLocaleHelper.getDefaultLanguage(this));
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        super.onStart(owner);
        Timber.d("onStart called");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        super.onStop(owner);
        Timber.d("onStop called");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Timber.d("onTerminate called");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        super.onDestroy(owner);
        Timber.d("onDestroy called");
    }
}
