/*
 * Checks that a string stored under a device address in B4cDataStoreManager survives an app
 * restart. The test clears the singleton through reflection, stores a serial, disposes the old
 * instance's RxDataStore and waits for it to shut down. It then clears the singleton again and
 * reads the value back through a new instance.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.datastore.rxjava2.RxDataStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cDataStoreManagerTest {

    @Test
    public void serialCachedUnderAddressOutlivesTheInstance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String address = "00:11:22:AA:BB:CC";
        Field instance = B4cDataStoreManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh process: earlier tests leave theirs behind
        B4cDataStoreManager first = B4cDataStoreManager.getInstance(context);
        // The empty default shows nothing was stored under this address before the put.
        assertEquals("", first.getStringOrDefault(address, ""));
        assertTrue(first.putStringValue(address, "SN-0042"));

        // An app restart: the old store lets go of its file and the singleton starts anew.
        Field store = B4cDataStoreManager.class.getDeclaredField("dataStore");
        store.setAccessible(true);
        RxDataStore<?> old = (RxDataStore<?>) store.get(first);
        // DataStore allows only one active store per file in a process, so the old store must
        // finish shutting down before the new instance opens the same file.
        old.dispose();
        old.shutdownComplete().blockingAwait();
        instance.set(null, null);

        B4cDataStoreManager second = B4cDataStoreManager.getInstance(context);
        assertNotSame(first, second);
        assertEquals("SN-0042", second.getStringOrDefault(address, ""));
    }
}
