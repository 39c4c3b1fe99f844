/*
 * Loads the signed-in user's lead log page by page into an in-memory list; each answer is appended
 * and a copy goes to LeadLogAdapter. The first load sends no cursor, and load more sends the id of
 * the last entry held. The load-more button stays disabled while a request is in flight. Failures
 * show the shared error dialog, whose retry repeats the same cursor.
 */
package com.tordaren.sales.ui

import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer

import com.tordaren.sales.R
import com.tordaren.sales.adapter.LeadLogAdapter
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.data.remote.LeadLogDatum
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.getSharedPref
import com.tordaren.sales.ui.repo.LeadRepo

import kotlinx.android.synthetic.main.activity_lead_log.*

/**
 * The user's lead log, newest first. Load more asks for the entries after the last one shown.
 */
class LeadLogActivity : BaseActivity() {

    private lateinit var leadRepo: LeadRepo
    private val adapter = LeadLogAdapter()
    // Holds every entry shown so far, in arrival order; the last entry's id is the next cursor.
    private val list = ArrayList<LeadLogDatum>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_log)
        leadRepo = LeadRepo(application)
        lead_log_recycler.adapter = adapter
        btnBack.setOnClickListener { finish() }
        // With an empty list the cursor is null, the same as the first load.
        btnLoadMore.setOnClickListener { load(list.lastOrNull()?.id?.toString()) }
        load(null)
    }

    private fun load(lastId: String?) {
        // Disabled until the answer arrives, so a second tap can't ask for the same cursor twice.
        btnLoadMore.isEnabled = false
        leadRepo.getLeadLogData(getSharedPref()!!.userId.toString(), lastId).observe(this, Observer {
            btnLoadMore.isEnabled = true
            if (it.status) {
                if (it.data?.data.isNullOrEmpty()) Toast.makeText(this, "No more entries", Toast.LENGTH_SHORT).show()
                list.addAll(it.data?.data.orEmpty())
                // A new ArrayList each time, so the adapter receives an instance different from
                // the one it already holds.
                adapter.submitList(ArrayList(list))
            } else {
                showErrorDialog(this, it, object : ErrorDialog.CallBack {
                    override fun onTryAgainClick() {
                        // Retries with the failed request's cursor, so no entries are skipped.
                        load(lastId)
                    }

                    override fun onClosed() {}
                })
            }
        })
    }
}
