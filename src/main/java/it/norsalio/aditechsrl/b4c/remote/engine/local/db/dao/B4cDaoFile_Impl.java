/*
 * Runs the file-table queries of B4cDaoFile through Room's SQLite driver API. All inserts go
 * through one insert adapter built in the constructor, and both reads share readFiles, which turns
 * every result row into a B4cFileDb by looking its columns up by name. Each method prepares its
 * statement inside DBUtil.performBlocking and closes it in a finally block, so a failing bind or
 * step still releases the statement. Reads run read-only and outside a transaction, while insert
 * and delete run writable inside one.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cFileDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style implementation of B4cDaoFile; each method runs one statement through
 * DBUtil.performBlocking and closes it in finally.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class B4cDaoFile_Impl implements B4cDaoFile {
  private final RoomDatabase __db;

  // Holds the INSERT text and the binding of one entity to it; it is built once and reused by
  // every insert call.
  private final EntityInsertAdapter<B4cFileDb> __insertAdapterOfB4cFileDb;

  public B4cDaoFile_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfB4cFileDb = new EntityInsertAdapter<B4cFileDb>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a row that breaks a table constraint, such as a repeated id, fail the
        // statement, so insert throws instead of replacing the stored PDF.
        return "INSERT OR ABORT INTO `file` (`id`,`aid`,`did`,`timestamp`,`value`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final B4cFileDb entity) {
        // Placeholders are numbered from 1 in column order. A null Long cannot reach bindLong
        // without being unboxed, so each nullable field is checked first and bound as NULL when it
        // is absent.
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
        if (entity.did == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.did);
        }
        if (entity.timestamp == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.timestamp);
        }
        if (entity.value == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.value);
        }
      }
    };
  }

  @Override
  public long insert(final B4cFileDb file) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns the rowid SQLite gives the new row, which is the id that getFile and delete take.
      return __insertAdapterOfB4cFileDb.insertAndReturnId(_connection, file);
    });
  }

  @Override
  public B4cFileDb getFile(final long id) {
    final String _sql = "SELECT * FROM file WHERE id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final List<B4cFileDb> _result = readFiles(_stmt);
        // readFiles reads every matching row; only the first is returned, and the result is null
        // when no row has this id.
        return _result.isEmpty() ? null : _result.get(0);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public B4cFileDb[] getFiles(final int count) {
    final String _sql = "SELECT * FROM file LIMIT ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The count is bound as a long. SQLite treats a negative LIMIT as no limit, so -1 returns
        // every row and 0 returns an empty array.
        _stmt.bindLong(_argIndex, count);
        return readFiles(_stmt).toArray(new B4cFileDb[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void delete(final Long... ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM file WHERE id IN (");
    // Builds one placeholder per id, so three ids give IN (?,?,?). A null array still gets one
    // placeholder, which is bound to NULL below; nothing equals NULL, so then no row is deleted.
    final int _inputSize = ids == null ? 1 : ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (ids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Long _item : ids) {
            if (_item == null) {
              // A null element likewise matches no row, but the other ids in the list are still
              // deleted.
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // A single step runs the DELETE; it yields no rows, so its result is not read.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  private static List<B4cFileDb> readFiles(final SQLiteStatement _stmt) {
    // Indexes are found by name, so the mapping holds for SELECT * whatever the table's column
    // order is; a missing column throws.
    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
    final int _columnIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
    final int _columnIndexOfDid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "did");
    final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
    final int _columnIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
    final List<B4cFileDb> _result = new ArrayList<B4cFileDb>();
    while (_stmt.step()) {
      final Long _tmpAid;
      if (_stmt.isNull(_columnIndexOfAid)) {
        _tmpAid = null;
      } else {
        _tmpAid = _stmt.getLong(_columnIndexOfAid);
      }
      final Integer _tmpDid;
      if (_stmt.isNull(_columnIndexOfDid)) {
        _tmpDid = null;
      } else {
        // did is read as a long and narrowed to int, so a stored value beyond the int range would
        // wrap.
        _tmpDid = (int) (_stmt.getLong(_columnIndexOfDid));
      }
      final String _tmpTimestamp;
      if (_stmt.isNull(_columnIndexOfTimestamp)) {
        _tmpTimestamp = null;
      } else {
        _tmpTimestamp = _stmt.getText(_columnIndexOfTimestamp);
      }
      final String _tmpValue;
      if (_stmt.isNull(_columnIndexOfValue)) {
        _tmpValue = null;
      } else {
        _tmpValue = _stmt.getText(_columnIndexOfValue);
      }
      // The constructor takes no id, so the id is read and set afterwards; a row with a NULL id
      // keeps a null id.
      final B4cFileDb _item = new B4cFileDb(_tmpAid,_tmpDid,_tmpTimestamp,_tmpValue);
      final Long _tmpId;
      if (_stmt.isNull(_columnIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _stmt.getLong(_columnIndexOfId);
      }
      _item.setId(_tmpId);
      _result.add(_item);
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column maps to Long, Integer or String, so no type converter is needed.
    return Collections.emptyList();
  }
}
