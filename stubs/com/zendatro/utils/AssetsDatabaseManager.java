// Stand-in for the HC03 SDK's asset database opener, which no registry serves: copies a database shipped in the
// app's assets to its databases folder once, then opens it read-only.
package com.zendatro.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class AssetsDatabaseManager {
    private static AssetsDatabaseManager instance;
    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new AssetsDatabaseManager(context);
    }

    public static AssetsDatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase database = databases.get(name);
        if (database == null) {
            File file = context.getDatabasePath(name);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (InputStream in = context.getAssets().open(name)) {
                    Files.copy(in, file.toPath());
                } catch (IOException e) {
                    BleDevLog.log("AssetsDatabaseManager", "cannot copy " + name + ": " + e);
                    return null;
                }
            }
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            databases.put(name, database);
        }
        return database;
    }
}
