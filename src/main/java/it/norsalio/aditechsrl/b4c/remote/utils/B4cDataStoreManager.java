/*
 * Stores string settings in one preferences DataStore named "b4c_datastore", reached through a
 * singleton created on first use. Reads and writes both block the calling thread until the
 * DataStore answers. Errors become return values: a failed write returns false, and a failed read
 * or a missing key returns the caller's default.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import android.content.Context;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.rxjava2.RxPreferenceDataStoreBuilder;
import androidx.datastore.rxjava2.RxDataStore;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class B4cDataStoreManager {

  private static B4cDataStoreManager instance;
  /**
   * Sentinel returned in place of a failed update; putStringValue compares it by identity, so it
   * only needs to be its own instance.
   */
  private final Preferences PREF_ERROR =
      new Preferences() {
        @Override
        public Map<Preferences.Key<?>, Object> asMap() {
          return new HashMap<>();
        }

        @Override
        public <T> boolean contains(Preferences.Key<T> key) {
          return false;
        }

        @Override
        public <T> T get(Preferences.Key<T> key) {
          return null;
        }
      };

  private final RxDataStore<Preferences> dataStore;

  private B4cDataStoreManager(Context context) {

    dataStore =
        new RxPreferenceDataStoreBuilder(context, "b4c_datastore").build();
  }

  /**
   * The context from the first call is kept for the life of the process; contexts passed later are
   * ignored.
   */
  public static synchronized B4cDataStoreManager getInstance(Context context) {

    if (instance == null) instance = new B4cDataStoreManager(context);
    return instance;
  }

  public boolean putStringValue(String Key, String value) {

    Preferences.Key<String> prefKey = PreferencesKeys.stringKey(Key);

    Single<Preferences> updateResult =
        dataStore.updateDataAsync(
            preferencesIn -> {
              MutablePreferences mutablePreferences = preferencesIn.toMutablePreferences();
              mutablePreferences.set(prefKey, value);
              return Single.just(mutablePreferences);
            });

    // blockingGet waits for the write to finish; true means the update completed without error.
    return updateResult.onErrorReturnItem(PREF_ERROR).blockingGet() != PREF_ERROR;
  }

  public String getStringOrDefault(String Key, String defValue) {

    Preferences.Key<String> prefKey = PreferencesKeys.stringKey(Key);

    Single<String> value =
        dataStore
            .data()
            .firstOrError()
            .map(
                pref -> {
                  // For an absent key get returns null, which RxJava 2 map rejects with an error;
                  // onErrorReturnItem then yields defValue, as it does for any read error.
                  return pref.get(prefKey);
                })
            .onErrorReturnItem(defValue);

    return value.blockingGet();
  }
}
