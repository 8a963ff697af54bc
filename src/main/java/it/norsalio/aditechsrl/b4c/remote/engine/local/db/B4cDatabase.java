/*
 * Room database that exposes four DAOs and is held as one shared static instance. getAppDatabase
 * builds a file-backed database named "b4cr_database". getAppInMemoryDatabase builds an in-memory
 * one that allows main-thread queries. Both fill the same INSTANCE, so whichever is called first
 * decides which kind every later caller gets, until destroyInstance clears it.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.AdlDaoMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.AdlDaoSession;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.B4cDaoAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.B4cDaoFile;

public abstract class B4cDatabase extends RoomDatabase {

    private static B4cDatabase INSTANCE;

    public abstract B4cDaoAccount daoAccount();

    public abstract B4cDaoFile daoFile();

    public abstract AdlDaoMeasure daoMeasure();

    public abstract AdlDaoSession daoSession();

    public static B4cDatabase getAppDatabase(final Context context) {
        if (INSTANCE == null) {
            // The application context is used so the database never holds on to the caller's
            // Activity or Service context.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), B4cDatabase.class, "b4cr_database").build();
        }
        return INSTANCE;
    }

    public static B4cDatabase getAppInMemoryDatabase(final Context context) {
        if (INSTANCE == null) {
            // Contents live only as long as this instance, and queries may run on the main thread.
            INSTANCE = Room.inMemoryDatabaseBuilder(context.getApplicationContext(), B4cDatabase.class).allowMainThreadQueries().build();
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        // Only drops the reference. The next getter call builds a new database.
        INSTANCE = null;
    }


}
