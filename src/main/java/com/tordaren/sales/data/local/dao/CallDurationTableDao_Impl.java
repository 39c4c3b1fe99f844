/*
 * Stores and reads call-duration rows in the CallDurationTable SQLite table through Room. add
 * inserts a row, getUnUpdated returns rows whose isUpdated is still NULL, and updateUpdatedData
 * sets that flag per id, so rows move out of the unupdated set once marked. getLastId and getAll
 * read back by newest created_at first, and getAll returns LiveData that re-queries whenever the
 * table changes. The two boolean columns are stored as integers, with isUpdated keeping a third
 * NULL state. Every method asserts it is not running inside a suspending transaction.
 */
package com.tordaren.sales.data.local.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tordaren.sales.data.local.models.CallDurationTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallDurationTableDao_Impl implements CallDurationTableDao {
  private final RoomDatabase __db;

  // Holds the compiled INSERT statement; its bind method maps each CallDurationTable field onto a
  // statement placeholder.
  private final EntityInsertionAdapter<CallDurationTable> __insertionAdapterOfCallDurationTable;

  // The UPDATE statement is shared and reused; each caller must acquire it and release it
  // afterwards.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUpdatedData;

  public CallDurationTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallDurationTable = new EntityInsertionAdapter<CallDurationTable>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, and for an INTEGER PRIMARY KEY column SQLite then
        // assigns the next rowid; OR ABORT stops the insert on a constraint conflict.
        return "INSERT OR ABORT INTO `CallDurationTable` (`id`,`duration`,`isOutGoing`,`name`,`number`,`isUpdated`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallDurationTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDuration());
        final int _tmp;
        // isOutGoing is a plain boolean and is stored as 1 or 0.
        _tmp = value.isOutGoing() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNumber());
        }
        final Integer _tmp_1;
        // isUpdated is a nullable Boolean: null is stored as NULL and marks the row as not yet
        // updated, true as 1, false as 0.
        if (value.isUpdated() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isUpdated() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        stmt.bindLong(7, value.getCreated_at());
      }
    };
    this.__preparedStmtOfUpdateUpdatedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CallDurationTable SET isUpdated=? WHERE id =?";
        return _query;
      }
    };
  }

  @Override
  public void add(final CallDurationTable outgoingData) {
    // The insert runs in its own transaction, which is rolled back if insert throws before
    // setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallDurationTable.insert(outgoingData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUpdatedData(final int id, final Boolean isUpdated) {
    __db.assertNotSuspendingTransaction();
    // Example: updateUpdatedData(5, true) binds 1 then 5, setting isUpdated of row 5 to 1 so
    // getUnUpdated no longer returns it; passing null binds NULL and returns the row to that set.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUpdatedData.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (isUpdated == null) {
      _tmp = null;
    } else {
      _tmp = isUpdated ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally hands the shared statement back even when the update throws.
      __preparedStmtOfUpdateUpdatedData.release(_stmt);
    }
  }

  @Override
  public List<CallDurationTable> getUnUpdated(final int lim) {
    // Only rows with a NULL isUpdated are returned, newest first, at most lim of them; in SQLite a
    // negative limit means no bound.
    final String _sql = "SELECT * FROM CallDurationTable WHERE isUpdated is null  order by created_at DESC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lim);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfIsOutGoing = CursorUtil.getColumnIndexOrThrow(_cursor, "isOutGoing");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfIsUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdated");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      // Column indexes are looked up once by name, so a missing column throws before any row is
      // read.
      final List<CallDurationTable> _result = new ArrayList<CallDurationTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CallDurationTable _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final boolean _tmpIsOutGoing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOutGoing);
        _tmpIsOutGoing = _tmp != 0;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        final Boolean _tmpIsUpdated;
        final Integer _tmp_1;
        // isNull is checked first because getInt would read a NULL column as 0, which would make
        // it look like false.
        if (_cursor.isNull(_cursorIndexOfIsUpdated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsUpdated);
        }
        if (_tmp_1 == null) {
          _tmpIsUpdated = null;
        } else {
          _tmpIsUpdated = _tmp_1 != 0;
        }
        final long _tmpCreated_at;
        _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new CallDurationTable(_tmpId,_tmpDuration,_tmpIsOutGoing,_tmpName,_tmpNumber,_tmpIsUpdated,_tmpCreated_at);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getLastId() {
    // Returns the id of the row with the newest created_at, or null when the table is empty.
    final String _sql = "SELECT id FROM CallDurationTable order by created_at DESC limit 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CallDurationTable>> getAll() {
    final String _sql = "SELECT * FROM CallDurationTable order by created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs on each invalidation of CallDurationTable, so observers receive a fresh
    // newest-first list after every insert or update.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CallDurationTable"}, false, new Callable<List<CallDurationTable>>() {
      @Override
      public List<CallDurationTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfIsOutGoing = CursorUtil.getColumnIndexOrThrow(_cursor, "isOutGoing");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfIsUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final List<CallDurationTable> _result = new ArrayList<CallDurationTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CallDurationTable _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final boolean _tmpIsOutGoing;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOutGoing);
            _tmpIsOutGoing = _tmp != 0;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpNumber;
            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            final Boolean _tmpIsUpdated;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsUpdated);
            }
            if (_tmp_1 == null) {
              _tmpIsUpdated = null;
            } else {
              _tmpIsUpdated = _tmp_1 != 0;
            }
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new CallDurationTable(_tmpId,_tmpDuration,_tmpIsOutGoing,_tmpName,_tmpNumber,_tmpIsUpdated,_tmpCreated_at);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is reused by every re-run of the callable, so it is released only when
      // the callable is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
