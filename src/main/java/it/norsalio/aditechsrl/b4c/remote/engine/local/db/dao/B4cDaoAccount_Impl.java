/*
 * Stores and reads rows of the account table for the `B4cDaoAccount` interface. The constructor
 * builds three statement adapters once (insert, delete and update), and the write methods reuse
 * them. `insert`, `delete`, `update` and `clearTable` run as writes inside a transaction.
 * `getAccount` runs read-only, and all of them block the calling thread until the database work
 * finishes. Every statement binds or reads the same seven columns: id, username, password, role,
 * uid, aid and token.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cAccountDb;

import java.util.Collections;
import java.util.List;

/**
 * Room-style implementation of B4cDaoAccount; each method runs one statement through
 * DBUtil.performBlocking and closes it in finally.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class B4cDaoAccount_Impl implements B4cDaoAccount {
  // Every method passes this database to `DBUtil.performBlocking`, which supplies the connection
  // each lambda runs on.
  private final RoomDatabase __db;

  // The query text and the bind indexes inside this adapter must stay in the same column order.
  // Adding a column means changing both.
  private final EntityInsertAdapter<B4cAccountDb> __insertAdapterOfB4cAccountDb;

  private final EntityDeleteOrUpdateAdapter<B4cAccountDb> __deleteAdapterOfB4cAccountDb;

  private final EntityDeleteOrUpdateAdapter<B4cAccountDb> __updateAdapterOfB4cAccountDb;

  public B4cDaoAccount_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfB4cAccountDb = new EntityInsertAdapter<B4cAccountDb>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a conflicting row, such as one with the same id, get deleted and
        // replaced by this one. Inserting an existing account therefore overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `account` (`id`,`username`,`password`,`role`,`uid`,`aid`,`token`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final B4cAccountDb entity) {
        // Placeholders are 1-based and follow the column list: 1 is id, 2 username, 3 password, 4
        // role, 5 uid, 6 aid, 7 token. Null fields are bound as SQL NULL, because `bindLong` on a
        // null boxed Long would throw when unboxing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.username == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.username);
        }
        if (entity.password == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.password);
        }
        if (entity.role == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.role);
        }
        if (entity.uid == null) {
          statement.bindNull(5);
        } else {
          // `uid` and `aid` are boxed Longs, so the null check comes first. Without it, a missing
          // uid would unbox to a NullPointerException instead of storing NULL.
          statement.bindLong(5, entity.uid);
        }
        if (entity.aid == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.aid);
        }
        if (entity.getToken() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getToken());
        }
      }
    };
    this.__deleteAdapterOfB4cAccountDb = new EntityDeleteOrUpdateAdapter<B4cAccountDb>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id identifies the row, and the entity's other fields are ignored. A null id
        // binds NULL, which equals no row in SQL, so nothing is deleted.
        return "DELETE FROM `account` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final B4cAccountDb entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfB4cAccountDb = new EntityDeleteOrUpdateAdapter<B4cAccountDb>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column, including id, is set from the entity, and placeholder 8 repeats the same
        // id in the WHERE clause. The key is therefore rewritten with its own value. Under OR
        // ABORT, a constraint violation cancels this statement and throws.
        return "UPDATE OR ABORT `account` SET `id` = ?,`username` = ?,`password` = ?,`role` = ?,`uid` = ?,`aid` = ?,`token` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final B4cAccountDb entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.username == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.username);
        }
        if (entity.password == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.password);
        }
        if (entity.role == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.role);
        }
        if (entity.uid == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.uid);
        }
        if (entity.aid == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.aid);
        }
        if (entity.getToken() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getToken());
        }
        // The id is bound a second time as the WHERE key. For example, an entity with id 5 sets id
        // = 5 WHERE id = 5.
        if (entity.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getId());
        }
      }
    };
  }

  @Override
  public long insert(final B4cAccountDb accountDb) {
    // The flags are read-only false and in-transaction true. `insertAndReturnId` returns the row
    // id the insert produced.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfB4cAccountDb.insertAndReturnId(_connection, accountDb);
    });
  }

  @Override
  public void delete(final B4cAccountDb accountDb) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The count that `handle` returns is dropped, so a caller cannot tell whether any row
      // matched.
      __deleteAdapterOfB4cAccountDb.handle(_connection, accountDb);
      return null;
    });
  }

  @Override
  public int update(final B4cAccountDb accountDb) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The result is the number of rows changed: 1 when a row with the entity's id exists, and 0
      // when none does, including when the id is null.
      int _result = 0;
      _result += __updateAdapterOfB4cAccountDb.handle(_connection, accountDb);
      return _result;
    });
  }

  @Override
  public B4cAccountDb getAccount() {
    // LIMIT 1 with no ORDER BY means that if the table holds several rows, the query itself does
    // not decide which one is returned.
    final String _sql = "SELECT * FROM account LIMIT 1";
    // The flags are read-only true and no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name, so the column order that SELECT * produces does
        // not matter. A column missing from the table makes `getColumnIndexOrThrow` throw.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
        final int _columnIndexOfPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "password");
        final int _columnIndexOfRole = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "role");
        final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
        final int _columnIndexOfAid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aid");
        final int _columnIndexOfToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "token");
        final B4cAccountDb _result;
        // A `step` that returns false means the table is empty, and the method then returns null
        // instead of an account.
        if (_stmt.step()) {
          final String _tmpUsername;
          if (_stmt.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = _stmt.getText(_columnIndexOfUsername);
          }
          final String _tmpPassword;
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null;
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword);
          }
          final String _tmpRole;
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmpRole = null;
          } else {
            _tmpRole = _stmt.getText(_columnIndexOfRole);
          }
          final Long _tmpUid;
          // The NULL check runs before `getLong`, because SQLite reports NULL as 0 from `getLong`.
          // Skipping the check would turn a missing uid into 0 instead of null.
          if (_stmt.isNull(_columnIndexOfUid)) {
            _tmpUid = null;
          } else {
            _tmpUid = _stmt.getLong(_columnIndexOfUid);
          }
          final Long _tmpAid;
          if (_stmt.isNull(_columnIndexOfAid)) {
            _tmpAid = null;
          } else {
            _tmpAid = _stmt.getLong(_columnIndexOfAid);
          }
          final String _tmpToken;
          if (_stmt.isNull(_columnIndexOfToken)) {
            _tmpToken = null;
          } else {
            _tmpToken = _stmt.getText(_columnIndexOfToken);
          }
          // The constructor takes the six non-key values. The id is not a constructor argument and
          // is set afterwards through `setId`.
          _result = new B4cAccountDb(_tmpUsername,_tmpPassword,_tmpRole,_tmpUid,_tmpAid,_tmpToken);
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
        // Closing in `finally` releases the statement even when a column lookup or a read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void clearTable() {
    // A DELETE with no WHERE removes every row. A single `step` executes it, and no row count is
    // returned.
    final String _sql = "DELETE FROM account";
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
    // The list is empty because every column maps to a String or a Long, and neither needs a type
    // converter.
    return Collections.emptyList();
  }
}
