/*
 * A caller first stores the dialled lead with setCurrentLead, and the running service listens for
 * phone-state broadcasts. An OFFHOOK followed by IDLE hands the stored lead to recordLastCall and
 * then clears it, so a later call has no lead unless one is set again. recordLastCall saves the
 * newest call-log entry on an IO thread and posts upload to the main thread. upload stamps the
 * rows once the server reports success.
 */
package com.tordaren.sales.services

import android.app.Application
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.CallLog
import android.telephony.TelephonyManager

import com.tordaren.sales.data.local.models.CallDurationTable
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.data.remote.LeadDurationUploadData
import com.tordaren.sales.ui.repo.LeadRepo

import io.reactivex.schedulers.Schedulers

/**
 * Ties the next call placed from the app to the lead being dialled: when a call ends, it is read
 * from the call log, written to CallDurationTable under the lead's name and uploaded.
 */
class CallBroadcastService : Service() {

    /**
     * Set on OFFHOOK so that only an IDLE after a real call records one. A call rejected while
     * ringing goes from RINGING to IDLE and is ignored. An answered incoming call is recorded with
     * isOutGoing false.
     */
    private var offHook = false

    private val phoneState = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
                TelephonyManager.EXTRA_STATE_OFFHOOK -> offHook = true
                TelephonyManager.EXTRA_STATE_IDLE -> if (offHook) {
                    offHook = false
                    // The lead is passed as a value, so the background work keeps it even though
                    // setCurrentLead(null) runs before that work does.
                    recordLastCall(application, lead)
                    setCurrentLead(null)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(phoneState, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
    }

    override fun onDestroy() {
        unregisterReceiver(phoneState)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        var lead: Lead? = null
            private set

        @JvmStatic
        fun setCurrentLead(lead: Lead?) {
            this.lead = lead
        }

        private fun recordLastCall(application: Application, lead: Lead?) {
            Schedulers.io().scheduleDirect {
                val dao = LeadRepo(application).appDatabase.callDurationTableDao()
                // A null cursor skips everything, and use closes the cursor. An empty log records
                // nothing.
                application.contentResolver.query(
                    CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC"
                )?.use {
                    if (!it.moveToFirst()) return@use
                    dao.add(
                        CallDurationTable(
                            duration = it.getInt(it.getColumnIndex(CallLog.Calls.DURATION)),
                            isOutGoing = it.getInt(it.getColumnIndex(CallLog.Calls.TYPE)) == CallLog.Calls.OUTGOING_TYPE,
                            name = lead?.name,
                            number = it.getString(it.getColumnIndex(CallLog.Calls.NUMBER)),
                            isUpdated = null,
                            created_at = it.getLong(it.getColumnIndex(CallLog.Calls.DATE))
                        )
                    )
                    // Read back because the inserted object still has id 0. single() finds a row,
                    // since one with null isUpdated was just added.
                    val row = dao.getUnUpdated(1).single()
                    // Posted to the main looper because upload calls observeForever, which
                    // LiveData allows only on the main thread.
                    Handler(Looper.getMainLooper()).post { upload(application, listOf(row), lead?.leadId?.toString()) }
                }
            }
        }

        /**
         * Sends the rows with update-new-calllink/; on status 1 each is marked updated, or "Not
         * Lead" (false) when no lead claimed it. Runs on the main thread.
         */
        @JvmStatic
        fun upload(application: Application, rows: List<CallDurationTable>, leadId: String?) {
            val repo = LeadRepo(application)
            val userId = repo.sharedPref?.userId.toString()
            // Every row is sent under the same leadId, or an empty string when there is no lead.
            repo.updateRecoardingUrl(rows.map {
                LeadDurationUploadData(userId, leadId ?: "", null, null, it.number, it.duration.toString(), it.created_at.toString(), it.id)
            }).observeForever { result ->
                if (result.status) Schedulers.io().scheduleDirect {
                    // A call made with no lead has name null, so it is stamped false and
                    // getUnUpdated no longer returns it; a call made with a lead is stamped true.
                    rows.forEach { repo.appDatabase.callDurationTableDao().updateUpdatedData(it.id, it.name != null) }
                }
            }
        }
    }
}
