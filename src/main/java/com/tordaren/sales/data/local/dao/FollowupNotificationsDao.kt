/*
 * Room DAO interface with no queries; the database still exposes it.
 */
package com.tordaren.sales.data.local.dao

import androidx.room.Dao

@Dao
interface FollowupNotificationsDao
