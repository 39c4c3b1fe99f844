/*
 * Collects every page in datalist, appends each answer and submits a copy. isDataLoading gates the
 * scroll trigger so only one request runs at a time. The cursor moves only when a successful
 * answer brings leads.
 */
package com.tordaren.sales.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.adapter.MyLeadsAdapter
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.getSharedPref
import com.tordaren.sales.ui.repo.LeadRepo


/**
 * The user's own leads from my-leads/, 15 a page, the next page asked with the last lead id when
 * the list is scrolled to its end. A tapped lead opens the dialer screen, as from search.
 */
class MyLeadsActivity : BaseActivity() {

    private lateinit var leadRepo: LeadRepo
    private lateinit var adapter: MyLeadsAdapter
    private val datalist = ArrayList<Lead>()
    /**
     * Holds the last received lead's leadId, sent as the cursor; it is 0 before the first page.
     */
    private var pageNumber = 0
    /**
     * Set from the request until its answer, so scrolling can't start a second load.
     */
    var isDataLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_leads)
        leadRepo = LeadRepo(application)
        val layoutManager = LinearLayoutManager(this)
        val list = findViewById<RecyclerView>(R.id.myLeadsListView)
        adapter = MyLeadsAdapter(this, object : MyLeadsAdapter.CallBack {
            override fun onItemClicked(position: Int, item: Lead) {
                startActivity(
                    Intent(this@MyLeadsActivity, DialLeadsActivity::class.java)
                        .putExtra("from_dial_lead", false)
                        .putExtra("lead_model", localLead(item))
                )
            }
        })
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: with 15 items, last visible position 14 gives 15 == itemCount. A first
                // visible position above 0 means the list was scrolled, so a short list that fits
                // on screen doesn't keep loading.
                if (!isDataLoading && layoutManager.itemCount == layoutManager.findLastVisibleItemPosition() + 1
                    && layoutManager.findFirstVisibleItemPosition() > 0) loadLeads()
            }
        })
        findViewById<ImageView>(R.id.itemBack).setOnClickListener { finish() }
        loadLeads()
    }

    private fun loadLeads() {
        isDataLoading = true
        leadRepo.getMyLeads(getSharedPref()!!.userId.toString(), pageNumber, 15).observe(this, Observer {
            val leads = it.data?.data
            if (it.status && !leads.isNullOrEmpty()) {
                // Example: a page whose last lead has leadId 4821 makes the next request send
                // 4821.
                pageNumber = leads.last().leadId!!
                datalist.addAll(leads)
                adapter.submitList(ArrayList(datalist))
            } else if (!it.status) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            // Cleared after every answer, success or failure, so the next scroll can ask again.
            isDataLoading = false
        })
    }
}
