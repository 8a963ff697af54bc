/*
 * Implements AdlDaoSession over a RoomDatabase by preparing SQLite statements, binding arguments
 * by position and mapping each result row into a B4cSessionDb. Insert, entity delete and update go
 * through three entity adapters built once in the constructor, while each query method prepares
 * its own statement. Every DAO method runs inside DBUtil.performBlocking: writes get a writable
 * connection inside a transaction, and reads get a read-only one without. Variable-length IN lists
 * are built into the SQL text before a connection is taken, and each prepared statement is closed
 * in a finally block whatever the outcome.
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
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cSessionDb;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdlDaoSession_Impl implements AdlDaoSession {
  // Shared by all methods; each call borrows a connection from it through performBlocking.
  private final RoomDatabase __db;

  // Binds all six session columns for INSERT OR REPLACE and is used only by insert.
  private final EntityInsertAdapter<B4cSessionDb> __insertAdapterOfB4cSessionDb;

  // Deletes by id alone; the other fields of the passed entity are ignored.
  private final EntityDeleteOrUpdateAdapter<B4cSessionDb> __deleteAdapterOfB4cSessionDb;

  // Rewrites all six columns of the row matched by the entity's id.
  private final EntityDeleteOrUpdateAdapter<B4cSessionDb> __updateAdapterOfB4cSessionDb;

  public AdlDaoSession_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfB4cSessionDb = new EntityInsertAdapter<B4cSessionDb>() {
      @Override
      @NonNull
      protected String createQuery() {
        // A row whose key already exists is deleted and replaced, so reinserting with a known id
        // overwrites that row.
        return "INSERT OR REPLACE INTO `session` (`id`,`aid`,`deviceModel`,`meteringTemplate`,`whenStart`,`whenEnd`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final B4cSessionDb entity) {
        // Parameters follow the column list: id 1, aid 2, deviceModel 3, meteringTemplate 4,
        // whenStart 5, whenEnd 6. A null field is bound as SQL NULL rather than skipped, which
        // keeps the later positions aligned.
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
        if (entity.deviceModel == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.deviceModel);
        }
        if (entity.meteringTemplate == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.meteringTemplate);
        }
        // Times arrive as already-formatted text and are bound with no conversion.
        if (entity.getWhenStart() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getWhenStart());
        }
        // An empty whenEnd is bound as '' text, which getOpenSessions later matches; a null one
        // becomes SQL NULL, which that query does not match.
        if (entity.getWhenEnd() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getWhenEnd());
        }
      }
    };
    this.__deleteAdapterOfB4cSessionDb = new EntityDeleteOrUpdateAdapter<B4cSessionDb>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `session` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final B4cSessionDb entity) {
        // A null id binds NULL, which no row's id equals, so nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfB4cSessionDb = new EntityDeleteOrUpdateAdapter<B4cSessionDb>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT stops the statement on a constraint failure. The id appears twice, once as the
        // new value and once in the WHERE clause.
        return "UPDATE OR ABORT `session` SET `id` = ?,`aid` = ?,`deviceModel` = ?,`meteringTemplate` = ?,`whenStart` = ?,`whenEnd` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final B4cSessionDb entity) {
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
        if (entity.deviceModel == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.deviceModel);
        }
        if (entity.meteringTemplate == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.meteringTemplate);
        }
        if (entity.getWhenStart() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getWhenStart());
        }
        if (entity.getWhenEnd() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getWhenEnd());
        }
        // Parameter 7 feeds the WHERE clause. A null id binds NULL, and id = NULL is never true,
        // so such an entity updates nothing.
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getId());
        }
      }
    };
  }

  @Override
  public long insert(final B4cSessionDb session) {
    // The arguments false, true request a writable connection inside a transaction; the value
    // returned is the new row id from insertAndReturnId.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfB4cSessionDb.insertAndReturnId(_connection, session);
    });
  }

  @Override
  public void delete(final B4cSessionDb session) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfB4cSessionDb.handle(_connection, session);
      // The block must yield a value, so it returns null.
      return null;
    });
  }

  @Override
  public void update(final B4cSessionDb... sessions) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handleMultiple updates each entity in turn within this single transaction, so a failure on
      // any entity leaves the batch uncommitted.
      __updateAdapterOfB4cSessionDb.handleMultiple(_connection, sessions);
      return null;
    });
  }

  @Override
  public B4cSessionDb getSession(final long id) {
    final String _sql = "SELECT * FROM session WHERE id=?";
    // true, false: a read-only connection and no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // Column positions are looked up by name once, before stepping; a missing column throws
        // instead of reading the wrong field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _columnIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _columnIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _columnIndexOfWhenStart = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenStart");
        final int _columnIndexOfWhenEnd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenEnd");
        final B4cSessionDb _result;
        if (_stmt.step()) {
          final Long _tmpAid;
          // Each nullable column is checked with isNull first, because reading a NULL with getLong
          // would give 0 instead of null.
          if (_stmt.isNull(_columnIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_columnIndexOfAid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_columnIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            // getLong is narrowed to int, so a stored value outside the int range would wrap.
            _tmpDeviceModel = (int) (_stmt.getLong(_columnIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_columnIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_columnIndexOfMeteringTemplate));
          }
          final String _tmpWhenStart;
          if (_stmt.isNull(_columnIndexOfWhenStart)) {
            _tmpWhenStart = null;
          } else {
            // getText is reached only for non-NULL values, so a stored empty end comes back as an
            // empty string, distinct from null.
            _tmpWhenStart = _stmt.getText(_columnIndexOfWhenStart);
          }
          final String _tmpWhenEnd;
          if (_stmt.isNull(_columnIndexOfWhenEnd)) {
            _tmpWhenEnd = null;
          } else {
            _tmpWhenEnd = _stmt.getText(_columnIndexOfWhenEnd);
          }
          // The constructor takes meteringTemplate before deviceModel, the reverse of the column
          // order, so these arguments must stay in this order.
          _result = new B4cSessionDb(_tmpAid,_tmpMeteringTemplate,_tmpDeviceModel,_tmpWhenStart,_tmpWhenEnd);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          // id is not a constructor argument and is set afterwards, possibly to null.
          _result.setId(_tmpId);
        } else {
          // No matching row: the caller receives null and must check for it.
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when binding or mapping throws.
        _stmt.close();
      }
    });
  }

  @Override
  public B4cSessionDb[] getSessionsByAid(final long aid) {
    final String _sql = "SELECT * FROM session WHERE aid = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, aid);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _columnIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _columnIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _columnIndexOfWhenStart = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenStart");
        final int _columnIndexOfWhenEnd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenEnd");
        // An aid with no sessions yields an empty array, never null.
        final List<B4cSessionDb> _result = new ArrayList<B4cSessionDb>();
        // Steps until no row is left, adding one entity per row in the order SQLite yields them;
        // the query has no ORDER BY.
        while (_stmt.step()) {
          final B4cSessionDb _item;
          final Long _tmpAid;
          if (_stmt.isNull(_columnIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_columnIndexOfAid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_columnIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_columnIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_columnIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_columnIndexOfMeteringTemplate));
          }
          final String _tmpWhenStart;
          if (_stmt.isNull(_columnIndexOfWhenStart)) {
            _tmpWhenStart = null;
          } else {
            _tmpWhenStart = _stmt.getText(_columnIndexOfWhenStart);
          }
          final String _tmpWhenEnd;
          if (_stmt.isNull(_columnIndexOfWhenEnd)) {
            _tmpWhenEnd = null;
          } else {
            _tmpWhenEnd = _stmt.getText(_columnIndexOfWhenEnd);
          }
          _item = new B4cSessionDb(_tmpAid,_tmpMeteringTemplate,_tmpDeviceModel,_tmpWhenStart,_tmpWhenEnd);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          _result.add(_item);
        }
        // Passing a zero-length array lets toArray allocate a B4cSessionDb[] of the right size.
        return _result.toArray(new B4cSessionDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public B4cSessionDb[] getUserSessions(final long aid, final AdlMeteringTemplate[] model,
      final DateTime dateTimeAtStartOfDay, final DateTime dateTimeAtCurrentTime) {
    // The SQL is assembled before a connection is taken, because the IN list needs one placeholder
    // per template.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM session WHERE aid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND meteringTemplate IN(");
    // A null array still gets one placeholder, later bound NULL, and IN (NULL) matches no row, so
    // the result is empty. An empty array gives zero placeholders and IN(), which SQLite treats as
    // matching nothing.
    final int _inputSize = model == null ? 1 : model.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND whenStart BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The lambda captures the built SQL and the arguments, so only the statement work runs on the
    // borrowed connection.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, aid);
        _argIndex = 2;
        if (model == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // Templates bind from position 2 upward, one per array entry, each converted to its
          // stored integer; an entry the converter maps to null binds NULL and matches nothing.
          for (AdlMeteringTemplate _item_1 : model) {
            final Integer _tmp = AdlTypeConverters.fromModelToDb(_item_1);
            if (_tmp == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _tmp);
            }
            _argIndex++;
          }
        }
        // The date positions depend only on _inputSize, not on where the loop stopped. With three
        // templates, aid is at 1, the templates at 2 to 4, the start at 5 and the end at 6; with a
        // null array, aid is at 1, NULL at 2, the start at 3 and the end at 4.
        _argIndex = 2 + _inputSize;
        // Both bounds are converted to text; a null bound binds NULL, and BETWEEN with a NULL
        // bound is never true, so no rows come back.
        final String _tmp_1 = AdlTypeConverters.toStringFromDateTime(dateTimeAtStartOfDay);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp_1);
        }
        _argIndex = 3 + _inputSize;
        final String _tmp_2 = AdlTypeConverters.toStringFromDateTime(dateTimeAtCurrentTime);
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp_2);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _columnIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _columnIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _columnIndexOfWhenStart = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenStart");
        final int _columnIndexOfWhenEnd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenEnd");
        final List<B4cSessionDb> _result_1 = new ArrayList<B4cSessionDb>();
        while (_stmt.step()) {
          final B4cSessionDb _item_2;
          final Long _tmpAid;
          if (_stmt.isNull(_columnIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_columnIndexOfAid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_columnIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_columnIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_columnIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_columnIndexOfMeteringTemplate));
          }
          final String _tmpWhenStart;
          if (_stmt.isNull(_columnIndexOfWhenStart)) {
            _tmpWhenStart = null;
          } else {
            _tmpWhenStart = _stmt.getText(_columnIndexOfWhenStart);
          }
          final String _tmpWhenEnd;
          if (_stmt.isNull(_columnIndexOfWhenEnd)) {
            _tmpWhenEnd = null;
          } else {
            _tmpWhenEnd = _stmt.getText(_columnIndexOfWhenEnd);
          }
          _item_2 = new B4cSessionDb(_tmpAid,_tmpMeteringTemplate,_tmpDeviceModel,_tmpWhenStart,_tmpWhenEnd);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item_2.setId(_tmpId);
          _result_1.add(_item_2);
        }
        return _result_1.toArray(new B4cSessionDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public B4cSessionDb[] getUserLatestSessions(final long aid) {
    // Yields one row per metering template that has a closed session for the aid; the query fixes
    // no order for the result.
    final String _sql = "SELECT * FROM session WHERE id IN (SELECT max(id) FROM session WHERE aid = ? AND whenEnd NOT LIKE '' group by meteringTemplate) ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, aid);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _columnIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _columnIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _columnIndexOfWhenStart = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenStart");
        final int _columnIndexOfWhenEnd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenEnd");
        final List<B4cSessionDb> _result = new ArrayList<B4cSessionDb>();
        while (_stmt.step()) {
          final B4cSessionDb _item;
          final Long _tmpAid;
          if (_stmt.isNull(_columnIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_columnIndexOfAid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_columnIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_columnIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_columnIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_columnIndexOfMeteringTemplate));
          }
          final String _tmpWhenStart;
          if (_stmt.isNull(_columnIndexOfWhenStart)) {
            _tmpWhenStart = null;
          } else {
            _tmpWhenStart = _stmt.getText(_columnIndexOfWhenStart);
          }
          final String _tmpWhenEnd;
          if (_stmt.isNull(_columnIndexOfWhenEnd)) {
            _tmpWhenEnd = null;
          } else {
            _tmpWhenEnd = _stmt.getText(_columnIndexOfWhenEnd);
          }
          _item = new B4cSessionDb(_tmpAid,_tmpMeteringTemplate,_tmpDeviceModel,_tmpWhenStart,_tmpWhenEnd);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result.toArray(new B4cSessionDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public B4cSessionDb getLatestSession() {
    // The highest id wins, and an empty table gives a null result through the else branch below.
    final String _sql = "SELECT * FROM session ORDER BY id desc LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _columnIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _columnIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _columnIndexOfWhenStart = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenStart");
        final int _columnIndexOfWhenEnd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenEnd");
        final B4cSessionDb _result;
        if (_stmt.step()) {
          final Long _tmpAid;
          if (_stmt.isNull(_columnIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_columnIndexOfAid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_columnIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_columnIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_columnIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_columnIndexOfMeteringTemplate));
          }
          final String _tmpWhenStart;
          if (_stmt.isNull(_columnIndexOfWhenStart)) {
            _tmpWhenStart = null;
          } else {
            _tmpWhenStart = _stmt.getText(_columnIndexOfWhenStart);
          }
          final String _tmpWhenEnd;
          if (_stmt.isNull(_columnIndexOfWhenEnd)) {
            _tmpWhenEnd = null;
          } else {
            _tmpWhenEnd = _stmt.getText(_columnIndexOfWhenEnd);
          }
          _result = new B4cSessionDb(_tmpAid,_tmpMeteringTemplate,_tmpDeviceModel,_tmpWhenStart,_tmpWhenEnd);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _result.setId(_tmpId);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public B4cSessionDb[] getOpenSessions() {
    // Rows with a NULL end are not returned, because NULL LIKE '' is not true.
    final String _sql = "SELECT * FROM session WHERE whenEnd LIKE ''";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _columnIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
        final int _columnIndexOfMeteringTemplate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meteringTemplate");
        final int _columnIndexOfWhenStart = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenStart");
        final int _columnIndexOfWhenEnd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "whenEnd");
        final List<B4cSessionDb> _result = new ArrayList<B4cSessionDb>();
        // Rows come back in whatever order SQLite scans them; each becomes a new entity with its
        // id set after construction.
        while (_stmt.step()) {
          final B4cSessionDb _item;
          final Long _tmpAid;
          if (_stmt.isNull(_columnIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_columnIndexOfAid);
          }
          final Integer _tmpDeviceModel;
          if (_stmt.isNull(_columnIndexOfDeviceModel)) {
            _tmpDeviceModel = null;
          } else {
            _tmpDeviceModel = (int) (_stmt.getLong(_columnIndexOfDeviceModel));
          }
          final Integer _tmpMeteringTemplate;
          if (_stmt.isNull(_columnIndexOfMeteringTemplate)) {
            _tmpMeteringTemplate = null;
          } else {
            _tmpMeteringTemplate = (int) (_stmt.getLong(_columnIndexOfMeteringTemplate));
          }
          final String _tmpWhenStart;
          if (_stmt.isNull(_columnIndexOfWhenStart)) {
            _tmpWhenStart = null;
          } else {
            _tmpWhenStart = _stmt.getText(_columnIndexOfWhenStart);
          }
          final String _tmpWhenEnd;
          if (_stmt.isNull(_columnIndexOfWhenEnd)) {
            _tmpWhenEnd = null;
          } else {
            _tmpWhenEnd = _stmt.getText(_columnIndexOfWhenEnd);
          }
          _item = new B4cSessionDb(_tmpAid,_tmpMeteringTemplate,_tmpDeviceModel,_tmpWhenStart,_tmpWhenEnd);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result.toArray(new B4cSessionDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void delete(final long... ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM session WHERE id IN(");
    // As in getUserSessions, a null array gets one placeholder bound NULL and removes nothing. For
    // ids {4, 9} the SQL becomes IN(?,?), with 4 at position 1 and 9 at position 2.
    final int _inputSize = ids == null ? 1 : ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Write path: a writable connection in a transaction, so the delete commits only if the step
    // succeeds.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (ids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (long _item : ids) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
          }
        }
        // One step executes the DELETE; ids that match no row are ignored without error.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearTable() {
    // Runs in a write transaction, and with no rows to read back, a single step completes it.
    final String _sql = "DELETE FROM session";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Lists no converter classes, since the conversions above call AdlTypeConverters' static
    // methods directly.
    return Collections.emptyList();
  }
}
