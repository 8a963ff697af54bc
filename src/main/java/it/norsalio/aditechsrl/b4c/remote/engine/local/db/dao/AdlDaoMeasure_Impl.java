/*
 * Stores B4cMeasureDb objects as rows of the `measure` table and reads them back, using SQLite
 * statements run on the RoomDatabase held in this class. Writes go through three adapters built
 * once in the constructor, and each adapter binds an entity's fields to numbered parameters. Reads
 * prepare a query, bind its arguments, look up column positions by name, then step through the
 * rows and rebuild entities field by field. Every operation runs through DBUtil.performBlocking,
 * so the caller waits until the database work ends; writes run inside a transaction and reads are
 * marked read-only. Each prepared statement is closed in a finally block, so a failing bind or
 * read still releases it.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.AdlTypeConverters;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cMeasureDb;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no per-call state beyond the database handle and the three write adapters, so one instance
 * serves every method; each query method prepares and closes its own statement.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AdlDaoMeasure_Impl implements AdlDaoMeasure {
  // Database that every operation runs against; performBlocking takes it and supplies the
  // connection that each lambda receives.
  private final RoomDatabase __db;

  // Insert adapter. Its SQL uses OR ABORT, so a row that breaks a table constraint makes the
  // insert throw instead of replacing or skipping the existing row.
  private final EntityInsertAdapter<B4cMeasureDb> __insertAdapterOfB4cMeasureDb;

  // Delete adapter keyed only on `id`; every other field of the entity is ignored.
  private final EntityDeleteOrUpdateAdapter<B4cMeasureDb> __deleteAdapterOfB4cMeasureDb;

  // Update adapter that rewrites all nine columns of the row whose `id` equals the entity's id.
  private final EntityDeleteOrUpdateAdapter<B4cMeasureDb> __updateAdapterOfB4cMeasureDb;

  // Builds the three adapters once so their SQL text and binding logic are reused on every call;
  // nothing touches the database here.
  public AdlDaoMeasure_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfB4cMeasureDb = new EntityInsertAdapter<B4cMeasureDb>() {
      @Override
      protected @NonNull String createQuery() {
        // The column order in this list fixes the parameter positions used by bind below, from id
        // at 1 to sent at 9. Adding or moving a column means changing the SQL and the bind calls
        // together.
        return "INSERT OR ABORT INTO `measure` (`id`,`aid`,`when`,`measureModel`,`sid`,`deviceModel`,`meteringTemplate`,`value`,`sent`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Each nullable field is bound as NULL when absent, because handing a null Long or Integer
      // to bindLong would unbox it and throw.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final B4cMeasureDb entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.aid == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.aid);
        }
        if (entity.when == null) {
          statement.bindNull(3);
        } else {
          // `when` is stored as text, which decides how the ORDER BY queries further down sort it.
          statement.bindText(3, entity.when);
        }
        if (entity.measureModel == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.measureModel);
        }
        if (entity.getSid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSid());
        }
        if (entity.deviceModel == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.deviceModel);
        }
        if (entity.meteringTemplate == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.meteringTemplate);
        }
        if (entity.value == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.value);
        }
        // sent is a primitive boolean, so it never binds NULL: true becomes 1 and false becomes 0,
        // matching the `sent=0` filter in getUnsentSingle.
        final int _tmp = entity.isSent() ? 1 : 0;
        statement.bindLong(9, _tmp);
      }
    };
    this.__deleteAdapterOfB4cMeasureDb = new EntityDeleteOrUpdateAdapter<B4cMeasureDb>() {
      @Override
      protected @NonNull String createQuery() {
        return "DELETE FROM `measure` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final B4cMeasureDb entity) {
        // An entity with a null id binds `id = NULL`, which is never true in SQL, so nothing is
        // deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfB4cMeasureDb = new EntityDeleteOrUpdateAdapter<B4cMeasureDb>() {
      @Override
      protected @NonNull String createQuery() {
        // Parameter 10 carries the entity's id for the WHERE clause and parameter 1 writes the
        // same id back, so the key itself is left unchanged.
        return "UPDATE OR ABORT `measure` SET `id` = ?,`aid` = ?,`when` = ?,`measureModel` = ?,`sid` = ?,`deviceModel` = ?,`meteringTemplate` = ?,`value` = ?,`sent` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final B4cMeasureDb entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.aid == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.aid);
        }
        if (entity.when == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.when);
        }
        if (entity.measureModel == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.measureModel);
        }
        if (entity.getSid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSid());
        }
        if (entity.deviceModel == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.deviceModel);
        }
        if (entity.meteringTemplate == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.meteringTemplate);
        }
        if (entity.value == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.value);
        }
        final int _tmp = entity.isSent() ? 1 : 0;
        statement.bindLong(9, _tmp);
        // With a null id, the WHERE clause matches no row and the update changes nothing.
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getId());
        }
      }
    };
  }

  // Inserts all the given entities in one write transaction and returns one row id per entity, in
  // argument order. If one insert aborts, the exception leaves performBlocking before the
  // transaction is committed, so earlier rows of the same call are not kept.
  @Override
  public long[] insert(final B4cMeasureDb... measure) {
    // false, true: a write call, run inside a transaction.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfB4cMeasureDb.insertAndReturnIdsArray(_connection, measure);
    });
  }

  @Override
  public void delete(final B4cMeasureDb measure) {
    // handle runs the adapter's DELETE for this one entity; the lambda must still return a value,
    // hence null.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfB4cMeasureDb.handle(_connection, measure);
      return null;
    });
  }

  // Applies the update to each entity in turn inside one transaction. An entity whose id matches
  // no row is passed over without error, because an UPDATE that matches nothing succeeds.
  @Override
  public void update(final B4cMeasureDb... measure) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handleMultiple binds and runs the statement once for each element of the array.
      __updateAdapterOfB4cMeasureDb.handleMultiple(_connection, measure);
      return null;
    });
  }

  // Returns up to amount unsent rows, skipping those whose meteringTemplate is 4 or 5. A row with
  // a NULL meteringTemplate is skipped too, because `NULL NOT IN (4,5)` evaluates to NULL rather
  // than true. With no ORDER BY, SQLite decides which rows fill the limit. An amount of 0 gives an
  // empty array, and a negative amount lifts the limit in SQLite.
  @Override
  public B4cMeasureDb[] getUnsentSingle(final int amount) {
    final String _sql = "Select * from measure where sent=0 AND meteringTemplate NOT IN (4,5) LIMIT ?";
    // true, false: read-only, with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SQLite numbers parameters from 1.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, amount);
        // Column positions are found by name once per query instead of being assumed from SELECT
        // *; a missing column throws before any row is read.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _cursorIndexOfWhen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "when");
        final int _cursorIndexOfMeasureModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "measureModel");
        final int _cursorIndexOfSid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sid");
        final int _cursorIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _cursorIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _cursorIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
        final int _cursorIndexOfSent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent");
        final List<B4cMeasureDb> _result = new ArrayList<B4cMeasureDb>();
        // Each step moves to the next row, and the loop ends when step returns false, so an empty
        // result gives an empty array, never null.
        while (_stmt.step()) {
          final B4cMeasureDb _item;
          final Long _tmpAid;
          // isNull is checked before each read, because getLong reports 0 for NULL and the entity
          // would otherwise lose the difference between a missing value and zero.
          if (_stmt.isNull(_cursorIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_cursorIndexOfAid);
          }
          final String _tmpWhen;
          if (_stmt.isNull(_cursorIndexOfWhen)) {
            _tmpWhen = null;
          } else {
            _tmpWhen = _stmt.getText(_cursorIndexOfWhen);
          }
          final Integer _tmpMeasureModel;
          if (_stmt.isNull(_cursorIndexOfMeasureModel)) {
            _tmpMeasureModel = null;
          } else {
            // The value is read as a long and narrowed to int, so a stored number outside the int
            // range would wrap instead of failing.
            _tmpMeasureModel = (int) (_stmt.getLong(_cursorIndexOfMeasureModel));
          }
          final Long _tmpSid;
          if (_stmt.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _stmt.getLong(_cursorIndexOfSid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_cursorIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_cursorIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_cursorIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_cursorIndexOfMeteringTemplate));
          }
          final String _tmpValue;
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue);
          }
          // The constructor takes seven fields; id and sent are not among its arguments and are
          // filled in through setters right after it.
          _item = new B4cMeasureDb(_tmpAid,_tmpWhen,_tmpMeasureModel,_tmpSid,_tmpDeviceModel,_tmpMeteringTemplate,_tmpValue);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
          }
          // A NULL id maps to a null id, not to 0.
          _item.setId(_tmpId);
          final boolean _tmpSent;
          final int _tmp;
          // sent is read without a NULL check; SQLite returns 0 for a NULL integer, so such a row
          // comes back as unsent.
          _tmp = (int) (_stmt.getLong(_cursorIndexOfSent));
          _tmpSent = _tmp != 0;
          _item.setSent(_tmpSent);
          _result.add(_item);
        }
        // Passing a zero-length array lets toArray allocate one of exactly the list's size.
        return _result.toArray(new B4cMeasureDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the row of session sid with the greatest `when`, or null when the session has no rows.
  // Because `when` is text, rows compare character by character: "9" sorts after "10", so the
  // newest row wins only if the stored strings sort in time order. Among rows with an equal
  // `when`, the query does not fix which one is returned.
  @Override
  public B4cMeasureDb getLatestSessionMeasure(final long sid) {
    final String _sql = "SELECT * from measure WHERE sid = ? ORDER BY `when` desc LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The statement is prepared inside the lambda, so it belongs to the connection that
      // performBlocking hands over.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _cursorIndexOfWhen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "when");
        final int _cursorIndexOfMeasureModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "measureModel");
        final int _cursorIndexOfSid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sid");
        final int _cursorIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _cursorIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _cursorIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
        final int _cursorIndexOfSent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent");
        final B4cMeasureDb _result;
        // Only one step is taken; LIMIT 1 means there is never a second row to read.
        if (_stmt.step()) {
          final Long _tmpAid;
          if (_stmt.isNull(_cursorIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_cursorIndexOfAid);
          }
          final String _tmpWhen;
          if (_stmt.isNull(_cursorIndexOfWhen)) {
            _tmpWhen = null;
          } else {
            _tmpWhen = _stmt.getText(_cursorIndexOfWhen);
          }
          final Integer _tmpMeasureModel;
          if (_stmt.isNull(_cursorIndexOfMeasureModel)) {
            _tmpMeasureModel = null;
          } else {
            _tmpMeasureModel = (int) (_stmt.getLong(_cursorIndexOfMeasureModel));
          }
          final Long _tmpSid;
          if (_stmt.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _stmt.getLong(_cursorIndexOfSid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_cursorIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_cursorIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_cursorIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_cursorIndexOfMeteringTemplate));
          }
          final String _tmpValue;
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue);
          }
          // The same seven-argument construction as in the array queries, followed by setters for
          // id and sent.
          _result = new B4cMeasureDb(_tmpAid,_tmpWhen,_tmpMeasureModel,_tmpSid,_tmpDeviceModel,_tmpMeteringTemplate,_tmpValue);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
          }
          _result.setId(_tmpId);
          final boolean _tmpSent;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfSent));
          _tmpSent = _tmp != 0;
          _result.setSent(_tmpSent);
        } else {
          // A sid with no rows gives null, so callers must check the result before using it.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Works like getLatestSessionMeasure but sorts ascending, returning the row with the smallest
  // `when` or null. In ascending order SQLite places NULL before every text value, so a row with a
  // NULL `when` is picked first if the session has one.
  @Override
  public B4cMeasureDb getFirstSessionMeasure(final long sid) {
    final String _sql = "SELECT * from measure WHERE sid = ? ORDER BY `when` asc LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _cursorIndexOfWhen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "when");
        final int _cursorIndexOfMeasureModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "measureModel");
        final int _cursorIndexOfSid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sid");
        final int _cursorIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _cursorIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _cursorIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
        final int _cursorIndexOfSent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent");
        final B4cMeasureDb _result;
        // step is false only when no row has this sid.
        if (_stmt.step()) {
          final Long _tmpAid;
          if (_stmt.isNull(_cursorIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_cursorIndexOfAid);
          }
          final String _tmpWhen;
          if (_stmt.isNull(_cursorIndexOfWhen)) {
            _tmpWhen = null;
          } else {
            _tmpWhen = _stmt.getText(_cursorIndexOfWhen);
          }
          final Integer _tmpMeasureModel;
          if (_stmt.isNull(_cursorIndexOfMeasureModel)) {
            _tmpMeasureModel = null;
          } else {
            _tmpMeasureModel = (int) (_stmt.getLong(_cursorIndexOfMeasureModel));
          }
          final Long _tmpSid;
          if (_stmt.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _stmt.getLong(_cursorIndexOfSid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_cursorIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_cursorIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_cursorIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_cursorIndexOfMeteringTemplate));
          }
          final String _tmpValue;
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue);
          }
          _result = new B4cMeasureDb(_tmpAid,_tmpWhen,_tmpMeasureModel,_tmpSid,_tmpDeviceModel,_tmpMeteringTemplate,_tmpValue);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
          }
          _result.setId(_tmpId);
          final boolean _tmpSent;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfSent));
          _tmpSent = _tmp != 0;
          _result.setSent(_tmpSent);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns every row of session sid in no set order; a sid with no rows gives an empty array.
  @Override
  public B4cMeasureDb[] getSessionMeasures(final long sid) {
    final String _sql = "SELECT * from measure WHERE sid = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _cursorIndexOfWhen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "when");
        final int _cursorIndexOfMeasureModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "measureModel");
        final int _cursorIndexOfSid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sid");
        final int _cursorIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _cursorIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _cursorIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
        final int _cursorIndexOfSent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent");
        final List<B4cMeasureDb> _result = new ArrayList<B4cMeasureDb>();
        // One entity is built per matching row, with the same null handling as in getUnsentSingle.
        while (_stmt.step()) {
          final B4cMeasureDb _item;
          final Long _tmpAid;
          if (_stmt.isNull(_cursorIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_cursorIndexOfAid);
          }
          final String _tmpWhen;
          if (_stmt.isNull(_cursorIndexOfWhen)) {
            _tmpWhen = null;
          } else {
            _tmpWhen = _stmt.getText(_cursorIndexOfWhen);
          }
          final Integer _tmpMeasureModel;
          if (_stmt.isNull(_cursorIndexOfMeasureModel)) {
            _tmpMeasureModel = null;
          } else {
            _tmpMeasureModel = (int) (_stmt.getLong(_cursorIndexOfMeasureModel));
          }
          final Long _tmpSid;
          if (_stmt.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _stmt.getLong(_cursorIndexOfSid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_cursorIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_cursorIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_cursorIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_cursorIndexOfMeteringTemplate));
          }
          final String _tmpValue;
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue);
          }
          _item = new B4cMeasureDb(_tmpAid,_tmpWhen,_tmpMeasureModel,_tmpSid,_tmpDeviceModel,_tmpMeteringTemplate,_tmpValue);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
          }
          _item.setId(_tmpId);
          final boolean _tmpSent;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfSent));
          _tmpSent = _tmp != 0;
          _item.setSent(_tmpSent);
          _result.add(_item);
        }
        // The list is copied into an array of exactly its size.
        return _result.toArray(new B4cMeasureDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  // Filters one session's rows further by measure model, compared as the stored integer.
  @Override
  public B4cMeasureDb[] getSessionMeasures(final long sid, final AdlMeasureModel measureModel) {
    final String _sql = "SELECT * from measure where sid = ? AND measureModel = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        _argIndex = 2;
        // The enum is turned into its stored Integer by the static AdlTypeConverters.fromModelToDb
        // before binding.
        final Integer _tmp = AdlTypeConverters.fromModelToDb(measureModel);
        // If the converter gives null, NULL is bound, and because `measureModel = NULL` is never
        // true the result is then empty.
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _cursorIndexOfWhen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "when");
        final int _cursorIndexOfMeasureModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "measureModel");
        final int _cursorIndexOfSid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sid");
        final int _cursorIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _cursorIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _cursorIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
        final int _cursorIndexOfSent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent");
        final List<B4cMeasureDb> _result = new ArrayList<B4cMeasureDb>();
        while (_stmt.step()) {
          final B4cMeasureDb _item;
          final Long _tmpAid;
          if (_stmt.isNull(_cursorIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_cursorIndexOfAid);
          }
          final String _tmpWhen;
          if (_stmt.isNull(_cursorIndexOfWhen)) {
            _tmpWhen = null;
          } else {
            _tmpWhen = _stmt.getText(_cursorIndexOfWhen);
          }
          final Integer _tmpMeasureModel;
          if (_stmt.isNull(_cursorIndexOfMeasureModel)) {
            _tmpMeasureModel = null;
          } else {
            _tmpMeasureModel = (int) (_stmt.getLong(_cursorIndexOfMeasureModel));
          }
          final Long _tmpSid;
          if (_stmt.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _stmt.getLong(_cursorIndexOfSid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_cursorIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_cursorIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_cursorIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_cursorIndexOfMeteringTemplate));
          }
          final String _tmpValue;
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue);
          }
          _item = new B4cMeasureDb(_tmpAid,_tmpWhen,_tmpMeasureModel,_tmpSid,_tmpDeviceModel,_tmpMeteringTemplate,_tmpValue);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
          }
          _item.setId(_tmpId);
          final boolean _tmpSent;
          // Named _tmp_1 because _tmp already holds the converted measure model in this scope.
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfSent));
          _tmpSent = _tmp_1 != 0;
          _item.setSent(_tmpSent);
          _result.add(_item);
        }
        return _result.toArray(new B4cMeasureDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  // Builds the IN list with one placeholder per id, then binds the ids in order: for {3, 7} the
  // SQL ends `IN (?,?)` with 3 at position 1 and 7 at position 2. Duplicate ids match the same
  // row, which is returned once. A null array gets one placeholder bound to NULL, which matches no
  // row, so the result is empty.
  @Override
  public B4cMeasureDb[] getMeasures(final long... measureIds) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * from measure where id IN (");
    // The number of placeholders must equal the number of binds below, which is why a null array
    // counts as one.
    final int _inputSize = measureIds == null ? 1 : measureIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text is finished before performBlocking and captured by the lambda.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (measureIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // _argIndex rises from 1 with each id, so bind positions follow array order.
          for (long _item : measureIds) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
          }
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _cursorIndexOfWhen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "when");
        final int _cursorIndexOfMeasureModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "measureModel");
        final int _cursorIndexOfSid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sid");
        final int _cursorIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _cursorIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _cursorIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
        final int _cursorIndexOfSent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent");
        final List<B4cMeasureDb> _result = new ArrayList<B4cMeasureDb>();
        while (_stmt.step()) {
          final B4cMeasureDb _item_1;
          final Long _tmpAid;
          if (_stmt.isNull(_cursorIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_cursorIndexOfAid);
          }
          final String _tmpWhen;
          if (_stmt.isNull(_cursorIndexOfWhen)) {
            _tmpWhen = null;
          } else {
            _tmpWhen = _stmt.getText(_cursorIndexOfWhen);
          }
          final Integer _tmpMeasureModel;
          if (_stmt.isNull(_cursorIndexOfMeasureModel)) {
            _tmpMeasureModel = null;
          } else {
            _tmpMeasureModel = (int) (_stmt.getLong(_cursorIndexOfMeasureModel));
          }
          final Long _tmpSid;
          if (_stmt.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _stmt.getLong(_cursorIndexOfSid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_cursorIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_cursorIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_cursorIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_cursorIndexOfMeteringTemplate));
          }
          final String _tmpValue;
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue);
          }
          _item_1 = new B4cMeasureDb(_tmpAid,_tmpWhen,_tmpMeasureModel,_tmpSid,_tmpDeviceModel,_tmpMeteringTemplate,_tmpValue);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
          }
          _item_1.setId(_tmpId);
          final boolean _tmpSent;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfSent));
          _tmpSent = _tmp != 0;
          _item_1.setSent(_tmpSent);
          _result.add(_item_1);
        }
        return _result.toArray(new B4cMeasureDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  // Reads the whole table with no filter or order, creating one entity per row in memory.
  @Override
  public B4cMeasureDb[] getMeasures() {
    final String _sql = "SELECT * from measure";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _cursorIndexOfWhen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "when");
        final int _cursorIndexOfMeasureModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "measureModel");
        final int _cursorIndexOfSid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sid");
        final int _cursorIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _cursorIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _cursorIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
        final int _cursorIndexOfSent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sent");
        final List<B4cMeasureDb> _result = new ArrayList<B4cMeasureDb>();
        // Rows are mapped with the same per-column null checks as the other queries.
        while (_stmt.step()) {
          final B4cMeasureDb _item;
          final Long _tmpAid;
          if (_stmt.isNull(_cursorIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_cursorIndexOfAid);
          }
          final String _tmpWhen;
          if (_stmt.isNull(_cursorIndexOfWhen)) {
            _tmpWhen = null;
          } else {
            _tmpWhen = _stmt.getText(_cursorIndexOfWhen);
          }
          final Integer _tmpMeasureModel;
          if (_stmt.isNull(_cursorIndexOfMeasureModel)) {
            _tmpMeasureModel = null;
          } else {
            _tmpMeasureModel = (int) (_stmt.getLong(_cursorIndexOfMeasureModel));
          }
          final Long _tmpSid;
          if (_stmt.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _stmt.getLong(_cursorIndexOfSid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_cursorIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_cursorIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_cursorIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_cursorIndexOfMeteringTemplate));
          }
          final String _tmpValue;
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _stmt.getText(_cursorIndexOfValue);
          }
          _item = new B4cMeasureDb(_tmpAid,_tmpWhen,_tmpMeasureModel,_tmpSid,_tmpDeviceModel,_tmpMeteringTemplate,_tmpValue);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
          }
          _item.setId(_tmpId);
          final boolean _tmpSent;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfSent));
          _tmpSent = _tmp != 0;
          _item.setSent(_tmpSent);
          _result.add(_item);
        }
        return _result.toArray(new B4cMeasureDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the number of rows in session sid; a session with no rows gives 0.
  @Override
  public int countMeasures(final long sid) {
    final String _sql = "SELECT COUNT(*) FROM measure WHERE sid = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        final int _result;
        // COUNT(*) always yields exactly one row, so the else branch is only a fallback.
        if (_stmt.step()) {
          // Column 0 is the only column of the result; the long count is narrowed to int.
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Sets sent to 1 on the given ids in one UPDATE inside a write transaction. Null elements are
  // bound to NULL and match nothing, while the other ids are still updated, and rows already
  // marked sent keep 1. Once marked, these rows no longer pass the `sent=0` filter in
  // getUnsentSingle.
  @Override
  public void setSent(final Long... measureIds) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("UPDATE measure SET sent=1 WHERE id IN (");
    // As in getMeasures, a null array counts as one placeholder so that the NULL bind below has a
    // slot to fill.
    final int _inputSize = measureIds == null ? 1 : measureIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Run as a write inside a transaction, unlike the queries above.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (measureIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // Each element takes the next position whether or not it is null, so positions stay in
          // line with the placeholders.
          for (Long _item : measureIds) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // One step runs the UPDATE; it yields no rows, so the return value of step is ignored.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Deletes rows by id in one statement inside a write transaction. Binding works as in setSent,
  // so null elements, or a null array, match no row. Ids with no matching row are passed over
  // without error.
  @Override
  public void delete(final Long... measureIds) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE from measure WHERE id IN(");
    final int _inputSize = measureIds == null ? 1 : measureIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (measureIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Long _item : measureIds) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // One step runs the DELETE, which yields no result rows.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Removes every row of the table with a DELETE that has no WHERE clause, inside a write
  // transaction.
  @Override
  public void clearTable() {
    final String _sql = "DELETE FROM measure";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Returns an empty list: the only converter used here, AdlTypeConverters.fromModelToDb, is
  // called statically, not through an instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
