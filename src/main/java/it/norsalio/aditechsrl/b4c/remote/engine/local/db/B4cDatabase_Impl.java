/*
 * Concrete B4cDatabase that defines the SQLite schema for the account, measure, session and file
 * tables and checks an existing schema against it on open. createOpenDelegate supplies the
 * callbacks Room runs to create, drop, open and validate. onOpen switches on foreign keys so the
 * measure-to-session cascade takes effect. An invalidation tracker watches the four tables, and
 * clearAllTables empties them. Each DAO getter uses double-checked locking on a volatile field, so
 * each DAO is built once per database instance.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.AdlDaoMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.AdlDaoMeasure_Impl;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.AdlDaoSession;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.AdlDaoSession_Impl;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.B4cDaoAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.B4cDaoAccount_Impl;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.B4cDaoFile;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.B4cDaoFile_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class B4cDatabase_Impl extends B4cDatabase {
  // Volatile so that a DAO assigned inside the synchronized block is seen fully built by threads
  // that read the field without taking the lock.
  private volatile AdlDaoMeasure _adlDaoMeasure;

  private volatile AdlDaoSession _adlDaoSession;

  private volatile B4cDaoAccount _b4cDaoAccount;

  private volatile B4cDaoFile _b4cDaoFile;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1. The first string is the identity hash that createAllTables also writes
    // into room_master_table, and Room compares the two on open to tell whether the stored schema
    // changed.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "3d529bb863e6bec225f435874fc3fae7", "6ecdc7bfb54cdb991dbb495d725f5640") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // In account, token is the only column that allows null, and id is assigned by
        // AUTOINCREMENT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `account` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT NOT NULL, `password` TEXT NOT NULL, `role` TEXT NOT NULL, `uid` INTEGER NOT NULL, `aid` INTEGER NOT NULL, `token` TEXT)");
        // sid references session.id, so deleting or renumbering a session cascades to its
        // measures.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `measure` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `aid` INTEGER NOT NULL, `when` TEXT NOT NULL, `measureModel` INTEGER NOT NULL, `sid` INTEGER, `deviceModel` INTEGER, `meteringTemplate` INTEGER, `value` TEXT NOT NULL, `sent` INTEGER NOT NULL, FOREIGN KEY(`sid`) REFERENCES `session`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexing sid lets SQLite find a session's measures without a full scan when a cascade
        // fires, and the aid index serves lookups by aid.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_measure_sid` ON `measure` (`sid`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_measure_aid` ON `measure` (`aid`)");
        // The session table is created after measure, which already references it; SQLite accepts
        // this because foreign keys are checked when rows change, not when tables are created.
        // whenEnd is nullable, while whenStart is not.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `session` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `aid` INTEGER NOT NULL, `deviceModel` INTEGER, `meteringTemplate` INTEGER NOT NULL, `whenStart` TEXT NOT NULL, `whenEnd` TEXT)");
        // file has a nullable did column and no foreign key to any other table.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `aid` INTEGER NOT NULL, `did` INTEGER, `timestamp` TEXT NOT NULL, `value` TEXT NOT NULL)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_file_aid` ON `file` (`aid`)");
        // room_master_table holds a single row, id 42, that stores the identity hash.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d529bb863e6bec225f435874fc3fae7')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // measure is dropped before session, the table its foreign key references.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `account`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `measure`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `session`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `file`");
      }

      // Nothing runs beyond the table creation above.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any migration.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Validation builds the expected TableInfo for each table and compares it with
        // TableInfo.read of the live schema. The first mismatch returns an invalid result holding
        // both descriptions. Each Column takes the name, type, not-null flag, primary-key position
        // and default; for example, id is nullable INTEGER at key position 1.
        final Map<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(7);
        _columnsAccount.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(connection, "account");
        if (!_infoAccount.equals(_existingAccount)) {
          return new RoomOpenDelegate.ValidationResult(false, "account(it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cAccountDb).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // measure expects nine columns, one foreign key and two indexes. Any difference, such as a
        // missing index_measure_aid, fails validation.
        final Map<String, TableInfo.Column> _columnsMeasure = new HashMap<String, TableInfo.Column>(9);
        _columnsMeasure.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasure.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasure.put("when", new TableInfo.Column("when", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasure.put("measureModel", new TableInfo.Column("measureModel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasure.put("sid", new TableInfo.Column("sid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasure.put("deviceModel", new TableInfo.Column("deviceModel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasure.put("meteringTemplate", new TableInfo.Column("meteringTemplate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasure.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasure.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysMeasure = new HashSet<TableInfo.ForeignKey>(1);
        // Mirrors the CASCADE delete and update rules from sid to session.id declared in the
        // CREATE TABLE above.
        _foreignKeysMeasure.add(new TableInfo.ForeignKey("session", "CASCADE", "CASCADE", Arrays.asList("sid"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesMeasure = new HashSet<TableInfo.Index>(2);
        _indicesMeasure.add(new TableInfo.Index("index_measure_sid", false, Arrays.asList("sid"), Arrays.asList("ASC")));
        _indicesMeasure.add(new TableInfo.Index("index_measure_aid", false, Arrays.asList("aid"), Arrays.asList("ASC")));
        final TableInfo _infoMeasure = new TableInfo("measure", _columnsMeasure, _foreignKeysMeasure, _indicesMeasure);
        final TableInfo _existingMeasure = TableInfo.read(connection, "measure");
        if (!_infoMeasure.equals(_existingMeasure)) {
          return new RoomOpenDelegate.ValidationResult(false, "measure(it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cMeasureDb).\n"
                  + " Expected:\n" + _infoMeasure + "\n"
                  + " Found:\n" + _existingMeasure);
        }
        // The session columns must match the CREATE TABLE above, including whenEnd as the only
        // nullable column besides id and deviceModel.
        final Map<String, TableInfo.Column> _columnsSession = new HashMap<String, TableInfo.Column>(6);
        _columnsSession.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("deviceModel", new TableInfo.Column("deviceModel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("meteringTemplate", new TableInfo.Column("meteringTemplate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("whenStart", new TableInfo.Column("whenStart", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("whenEnd", new TableInfo.Column("whenEnd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSession = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSession = new TableInfo("session", _columnsSession, _foreignKeysSession, _indicesSession);
        final TableInfo _existingSession = TableInfo.read(connection, "session");
        if (!_infoSession.equals(_existingSession)) {
          return new RoomOpenDelegate.ValidationResult(false, "session(it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cSessionDb).\n"
                  + " Expected:\n" + _infoSession + "\n"
                  + " Found:\n" + _existingSession);
        }
        // file expects five columns, no foreign keys and the single index on aid.
        final Map<String, TableInfo.Column> _columnsFile = new HashMap<String, TableInfo.Column>(5);
        _columnsFile.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("did", new TableInfo.Column("did", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysFile = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesFile = new HashSet<TableInfo.Index>(1);
        _indicesFile.add(new TableInfo.Index("index_file_aid", false, Arrays.asList("aid"), Arrays.asList("ASC")));
        final TableInfo _infoFile = new TableInfo("file", _columnsFile, _foreignKeysFile, _indicesFile);
        final TableInfo _existingFile = TableInfo.read(connection, "file");
        if (!_infoFile.equals(_existingFile)) {
          return new RoomOpenDelegate.ValidationResult(false, "file(it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cFileDb).\n"
                  + " Expected:\n" + _infoFile + "\n"
                  + " Found:\n" + _existingFile);
        }
        // Reached only when all four tables match.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These four tables are watched for change notifications; no shadow tables or views are
    // mapped.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "account","measure","session","file");
  }

  @Override
  public void clearAllTables() {
    // true tells performClear that the schema has foreign keys, since measure references session.
    super.performClear(true, "account","measure","session","file");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were provided.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdlDaoMeasure.class, AdlDaoMeasure_Impl.getRequiredConverters());
    _typeConvertersMap.put(AdlDaoSession.class, AdlDaoSession_Impl.getRequiredConverters());
    _typeConvertersMap.put(B4cDaoAccount.class, B4cDaoAccount_Impl.getRequiredConverters());
    _typeConvertersMap.put(B4cDaoFile.class, B4cDaoFile_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because this schema declares no auto-migrations.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Also empty: no auto-migration steps exist for version 1.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AdlDaoMeasure daoMeasure() {
    // Fast path without the lock. The null check is repeated inside synchronized so two threads
    // that both saw null still create only one instance.
    if (_adlDaoMeasure != null) {
      return _adlDaoMeasure;
    } else {
      synchronized(this) {
        if(_adlDaoMeasure == null) {
          _adlDaoMeasure = new AdlDaoMeasure_Impl(this);
        }
        return _adlDaoMeasure;
      }
    }
  }

  @Override
  public AdlDaoSession daoSession() {
    // Same double-checked creation as daoMeasure, for the session DAO.
    if (_adlDaoSession != null) {
      return _adlDaoSession;
    } else {
      synchronized(this) {
        if(_adlDaoSession == null) {
          _adlDaoSession = new AdlDaoSession_Impl(this);
        }
        return _adlDaoSession;
      }
    }
  }

  @Override
  public B4cDaoAccount daoAccount() {
    // Same double-checked creation as daoMeasure, for the account DAO.
    if (_b4cDaoAccount != null) {
      return _b4cDaoAccount;
    } else {
      synchronized(this) {
        if(_b4cDaoAccount == null) {
          _b4cDaoAccount = new B4cDaoAccount_Impl(this);
        }
        return _b4cDaoAccount;
      }
    }
  }

  @Override
  public B4cDaoFile daoFile() {
    // Same double-checked creation as daoMeasure, for the file DAO.
    if (_b4cDaoFile != null) {
      return _b4cDaoFile;
    } else {
      synchronized(this) {
        if(_b4cDaoFile == null) {
          _b4cDaoFile = new B4cDaoFile_Impl(this);
        }
        return _b4cDaoFile;
      }
    }
  }
}
