/*
 * Runs the engine as a started Android service: onCreate builds a B4cServiceManager, and each
 * later lifecycle callback forwards to it. onStartCommand therefore relies on onCreate having run
 * first.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import timber.log.Timber;

/**
 * Background service that delegates its lifecycle to a {@link B4cServiceManager}.
 */
public class B4cService extends Service {

    private B4cServiceManager manager;

    @Override public IBinder onBind(Intent intent) {
        //Here we don't implement any binder mechanism
        return null;
    }

    @Override public void onCreate() {
        Timber.d("onCreate called");
        super.onCreate();
        manager = new B4cServiceManager(this);
        manager.onCreate();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStart called");
        manager.onStart();
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent; this method never reads the intent.
        return START_STICKY;
    }

    @Override public void onDestroy() {
        Timber.d("onDestroy called");
        manager.onDestroy();
        super.onDestroy();
    }
}
