/*
 * Restarts background work after the device boots and turns scheduled reminder broadcasts into
 * notifications. A boot broadcast only does work when the stored user id is positive: it re-arms
 * the alarm and starts MainApplicationService if no instance is running, reporting progress and
 * errors in toasts. Any other broadcast that carries extras is read as a reminder, and its TITLE,
 * BODY and LEAD_ID strings go to NotificationUtils.setScheduledNotification.
 */
package com.tordaren.sales

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast

import com.tordaren.sales.receivers.MyAlarmReceiver
import com.tordaren.sales.services.MainApplicationService
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.repo.LeadRepo
import com.tordaren.sales.utility.NotificationUtils
import com.tordaren.sales.utility.SharePrefUtility

import timber.log.Timber

class BootReceiver : BroadcastReceiver() {
    lateinit var leadRepo: LeadRepo
    lateinit var mApplication: SalesApp

    override fun onReceive(context: Context, intent: Intent) {
        val utility = SharePrefUtility(context)
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // A user id of zero or less skips both the alarm and the service, but the "Boot
            // complete run" toast below still shows.
            if (utility.userId > 0) {
                MyAlarmReceiver.setAlarm(context)
                val serviceIntent = Intent(context.applicationContext, MainApplicationService::class.java)
                // The id travels as a string extra under "USER_ID", not as a number.
                serviceIntent.putExtra("USER_ID", utility.userId.toString())

                try {
                    if (!BaseActivity().isMyServiceRunning(MainApplicationService::class.java, context)) {
                        // From API 26 a receiver must use startForegroundService, and the started
                        // service must then promote itself to the foreground.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(serviceIntent)
                        } else {
                            context.startService(serviceIntent)
                        }
                        Toast.makeText(context, "------------- complete run", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, "eRRRORRRRRR " + e.message, Toast.LENGTH_LONG).show()
                    e.printStackTrace()
                }
            }
            Toast.makeText(context, "Boot complete run", Toast.LENGTH_LONG).show()
        } else {
            Timber.e("receiver triggered")
            val bundle = intent.extras
            if (bundle != null) {
                Timber.e("got the perams")
                val title = bundle.getString("TITLE")
                val body = bundle.getString("BODY")
                val leadId = bundle.getString("LEAD_ID")
                mApplication = context.applicationContext as SalesApp

                // The `!!` throws when LEAD_ID is absent, while a missing title or body is passed
                // on as null.
                NotificationUtils.setScheduledNotification(context, title, body, leadId!!)
            }
        }
    }
}
