/*
 * Shows two lists. The first holds the call rows in the local database, refreshed through Room's
 * LiveData whenever the table changes. The second is the server's updated-call list for the
 * signed-in user. Tapping update on a local row sends just that row through
 * CallBroadcastService.upload.
 */
package com.tordaren.sales.ui

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.adapter.CallLogAdapter
import com.tordaren.sales.adapter.UpdatedCallLogAdapter
import com.tordaren.sales.data.local.models.CallDurationTable
import com.tordaren.sales.services.CallBroadcastService
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.getSharedPref
import com.tordaren.sales.ui.repo.LeadRepo

/**
 * The calls recorded on this device, each uploadable again, and those the server already holds.
 */
class CallRecordsActivity : BaseActivity(), CallLogAdapter.CallBack {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_records)
        val repo = LeadRepo(application)
        val localCalls = CallLogAdapter(this)
        val serverCalls = UpdatedCallLogAdapter()
        findViewById<RecyclerView>(R.id.localCalls).adapter = localCalls
        findViewById<RecyclerView>(R.id.serverCalls).adapter = serverCalls
        repo.appDatabase.callDurationTableDao().getAll().observe(this, Observer { localCalls.submitList(it) })
        // A stored session must exist, since getSharedPref() is forced non-null here. A null
        // answer submits null and so clears the server list.
        repo.getCallUpdated(getSharedPref()!!.userId, null).observe(this, Observer { serverCalls.submitList(it?.data) })
    }

    override fun onUpdateClick(item: CallDurationTable) {
        // The row goes as a one-item list, through the same upload the daily sweep uses for many
        // rows.
        CallBroadcastService.upload(application, listOf(item), null)
    }
}
