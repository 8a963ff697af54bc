// Stand-in for androidx.datastore:datastore-preferences-rxjava2's builder, which no registry serves: a
// served Preferences DataStore (datastore-preferences-core) in the app's files, behind an RxDataStore.
package androidx.datastore.preferences.rxjava2;

import android.content.Context;

import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.rxjava2.RxDataStore;

import java.io.File;
import java.util.Collections;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public class RxPreferenceDataStoreBuilder {
    private final Context context;
    private final String name;

    public RxPreferenceDataStoreBuilder(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    /** The store keeps its values in files/datastore/NAME.preferences_pb. */
    public RxDataStore<Preferences> build() {
        // Work runs on Dispatchers.IO here, while the library's builder defaults to RxJava's
        // Schedulers.io().
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
                Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        File file = new File(context.getFilesDir(), "datastore/" + name + ".preferences_pb");
        return RxDataStore.create(PreferenceDataStoreFactory.INSTANCE.create(null,
                Collections.emptyList(), scope, () -> file), scope);
    }
}
