package com.tordaren.sales.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * The daily sweep that MyAlarmReceiver runs.
 */
class CleanupService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmStatic
        fun sartCleaning(context: Context) {
        }
    }
}
