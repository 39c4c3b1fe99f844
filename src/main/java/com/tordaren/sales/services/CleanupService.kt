/*
 * Reads every call row still marked not updated from the local database on an RxJava io thread.
 * When any exist, it hands the whole batch to CallBroadcastService.upload on the main thread.
 */
package com.tordaren.sales.services

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.tordaren.sales.ui.repo.LeadRepo

import io.reactivex.schedulers.Schedulers

/**
 * The daily sweep that MyAlarmReceiver runs: uploads the call rows that are still not updated.
 */
object CleanupService {

    @JvmStatic
    fun sartCleaning(context: Context) {
        // Only the application context is kept, so the background task holds no Activity.
        val application = context.applicationContext as Application
        Schedulers.io().scheduleDirect {
            // A negative limit takes every such row.
            val rows = LeadRepo(application).appDatabase.callDurationTableDao().getUnUpdated(-1)
            if (rows.isNotEmpty()) Handler(Looper.getMainLooper()).post { CallBroadcastService.upload(application, rows, null) }
        }
    }
}
