/*
 * Room DAO implementation that only keeps the database and implements no queries of its own.
 */
package com.tordaren.sales.data.local.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FollowupNotificationsDao_Impl implements FollowupNotificationsDao {
  private final RoomDatabase __db;

  public FollowupNotificationsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
