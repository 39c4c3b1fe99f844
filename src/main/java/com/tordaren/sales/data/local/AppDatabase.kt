/*
 * Declares the Room database over the single CallDurationTable entity at schema version 1; Room
 * generates the concrete class that builds both DAOs.
 */
package com.tordaren.sales.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

import com.tordaren.sales.data.local.dao.CallDurationTableDao
import com.tordaren.sales.data.local.dao.FollowupNotificationsDao
import com.tordaren.sales.data.local.models.CallDurationTable

@Database(entities = [CallDurationTable::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun callDurationTableDao(): CallDurationTableDao

    abstract fun followupNotificationsDao(): FollowupNotificationsDao
}
