/*
 * Whenever a broadcast arrives, it reads the saved user id from SharePrefUtility. When that id is
 * positive, it starts MainApplicationService with the id passed as a string extra under USER_ID.
 * Any exception from starting the service is caught and logged rather than thrown.
 */
package com.tordaren.sales.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.tordaren.sales.services.MainApplicationService
import com.tordaren.sales.utility.SharePrefUtility
import timber.log.Timber

class BootReceiverMain : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.e("Booot received")
        Timber.e("Booot received ${intent.action}")
        val sharePrefUtility = SharePrefUtility(context = context)


        if (sharePrefUtility.userId > 0) {
            val intent = Intent(context.applicationContext, MainApplicationService::class.java)
            intent.putExtra("USER_ID", sharePrefUtility.userId.toString())
            try {
                // From API 26 a background start needs startForegroundService, while older
                // releases use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (e: Exception) {
                Timber.e("Booot received ${e.message}")
                e.printStackTrace()
            }
        }


    }
}
