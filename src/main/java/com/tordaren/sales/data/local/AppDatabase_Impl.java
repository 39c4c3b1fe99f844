/*
 * Implements the abstract database for Room. createOpenHelper wraps a RoomOpenHelper delegate,
 * which creates, drops and checks the CallDurationTable schema, and hands it to the configured
 * SQLite helper factory. On every open the delegate stores the database and starts the
 * invalidation tracker, which watches CallDurationTable so that LiveData queries rerun after
 * writes. Each DAO accessor builds its implementation on first use and returns that same instance
 * afterwards. clearAllTables empties the table inside a transaction and then compacts the file.
 */
package com.tordaren.sales.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tordaren.sales.data.local.dao.CallDurationTableDao;
import com.tordaren.sales.data.local.dao.CallDurationTableDao_Impl;
import com.tordaren.sales.data.local.dao.FollowupNotificationsDao;
import com.tordaren.sales.data.local.dao.FollowupNotificationsDao_Impl;

import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a thread reading it outside the lock in callDurationTableDao sees a fully
  // constructed DAO once another thread has set it.
  private volatile CallDurationTableDao _callDurationTableDao;

  private volatile FollowupNotificationsDao _followupNotificationsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here must match the @Database version. The first hash string is the value
    // createAllTables writes into room_master_table, so the two must stay identical.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Booleans are stored as INTEGER. isUpdated has no NOT NULL, so it can hold the null that
        // marks an unsent call. AUTOINCREMENT never reuses the id of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CallDurationTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `duration` INTEGER NOT NULL, `isOutGoing` INTEGER NOT NULL, `name` TEXT, `number` TEXT, `isUpdated` INTEGER, `created_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row in room_master_table however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a1b2f0c3d9e4a7b8c5d1e2f3a4b5c6d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a destructive migration, so the table and its rows are gone before the
        // callbacks hear of it.
        _db.execSQL("DROP TABLE IF EXISTS `CallDurationTable`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker set up before user callbacks run, so a callback
        // that queries through this instance finds it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape column by column: name, type, not-null flag and primary-key
        // position, where only id has position 1.
        final HashMap<String, TableInfo.Column> _columnsCallDurationTable = new HashMap<String, TableInfo.Column>(7);
        _columnsCallDurationTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDurationTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDurationTable.put("isOutGoing", new TableInfo.Column("isOutGoing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDurationTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDurationTable.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDurationTable.put("isUpdated", new TableInfo.Column("isUpdated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallDurationTable.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallDurationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallDurationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallDurationTable = new TableInfo("CallDurationTable", _columnsCallDurationTable, _foreignKeysCallDurationTable, _indicesCallDurationTable);
        final TableInfo _existingCallDurationTable = TableInfo.read(_db, "CallDurationTable");
        // Any difference fails the open. For example, an existing table whose isUpdated column is
        // NOT NULL differs in that flag, and the message prints both shapes.
        if (! _infoCallDurationTable.equals(_existingCallDurationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "CallDurationTable(com.tordaren.sales.data.local.models.CallDurationTable).\n"
                  + " Expected:\n" + _infoCallDurationTable + "\n"
                  + " Found:\n" + _existingCallDurationTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6a1b2f0c3d9e4a7b8c5d1e2f3a4b5c6d", "4c2e8a1f9b7d3e5a6c0b2d4f8e1a3c5b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // CallDurationTable is the only observed table, so getAll's LiveData reruns after any insert
    // or update to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CallDurationTable");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CallDurationTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages into the main file.
      // VACUUM, which SQLite refuses inside a transaction, runs only when none is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CallDurationTableDao callDurationTableDao() {
    // Double-checked: the unlocked read serves the common case, and the second check inside the
    // lock stops two threads from each creating a DAO.
    if (_callDurationTableDao != null) {
      return _callDurationTableDao;
    } else {
      synchronized(this) {
        if(_callDurationTableDao == null) {
          _callDurationTableDao = new CallDurationTableDao_Impl(this);
        }
        return _callDurationTableDao;
      }
    }
  }

  @Override
  public FollowupNotificationsDao followupNotificationsDao() {
    if (_followupNotificationsDao != null) {
      return _followupNotificationsDao;
    } else {
      synchronized(this) {
        if(_followupNotificationsDao == null) {
          _followupNotificationsDao = new FollowupNotificationsDao_Impl(this);
        }
        return _followupNotificationsDao;
      }
    }
  }
}
