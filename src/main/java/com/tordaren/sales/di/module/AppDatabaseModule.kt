/*
 * Dagger module providing the Room database stored in the sales_db file.
 */
package com.tordaren.sales.di.module

import android.content.Context

import androidx.room.Room

import com.tordaren.sales.SalesApp
import com.tordaren.sales.data.local.AppDatabase

import dagger.Module
import dagger.Provides

/**
 * The component asks for the database once per repo, so the one instance is kept here.
 */
@Module
class AppDatabaseModule(val application: SalesApp) {

    private var database: AppDatabase? = null

    @Provides
    fun appDatabase(context: Context): AppDatabase {
        // Returns the stored instance when there is one. Otherwise it builds the database, keeps
        // it in database and returns it, so later provisions share it.
        return database ?: Room.databaseBuilder(context, AppDatabase::class.java, "sales_db")
            .build().also { database = it }
    }
}
