package com.tordaren.sales.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.tordaren.sales.data.local.models.Lead

/**
 * Ties the next call placed from the app to the lead being dialled.
 */
class CallBroadcastService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        var lead: Lead? = null
            private set

        @JvmStatic
        fun setCurrentLead(lead: Lead?) {
            this.lead = lead
        }
    }
}
