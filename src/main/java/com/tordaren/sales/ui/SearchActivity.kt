/*
 * Lets the user search leads by name, email, phone or follow-up date, shows the results in a paged
 * RecyclerView and opens DialLeadsActivity for a tapped lead. The Search button resets the view
 * model's pageNumber and datalist, then calls searchServerCall. The scroll listener calls
 * searchServerCall again for later pages. Each response is appended to datalist, and pageNumber
 * becomes the last returned leadId. isDataLoading keeps scroll events from starting a second load
 * while one is pending, and localLead turns a network Lead into the local model that is passed on.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.adapter.MyLeadsAdapter
import com.tordaren.sales.data.local.models.DemoPackages
import com.tordaren.sales.data.local.models.LeadAdditionalDetails
import com.tordaren.sales.data.local.models.Status
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.utility.AppConstant
import com.tordaren.sales.utility.AppUtil
import com.tordaren.sales.utility.SharePrefUtility
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.ArrayList
import java.util.Calendar

import timber.log.Timber

class SearchActivity : BaseActivity(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener {

    private val TAG = "SearchActivity"
    private var etName: AppCompatEditText? = null
    private var etEmail: AppCompatEditText? = null
    private var etPhone: AppCompatEditText? = null
    private var etFollowupsDate: TextView? = null
    private var followUpDate: String? = null
    private var adapter: MyLeadsAdapter? = null
    /**
     * Set to true only by the scroll listener after it starts a load, and cleared by the observer
     * when any response arrives.
     */
    var isDataLoading: Boolean = false
    lateinit var viewModel: SearchActivityViewModel
    private var leadStatusList: ArrayList<String>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders keeps the same instance across configuration changes, so datalist and
        // pageNumber outlive a rotation.
        viewModel = ViewModelProviders.of(this).get(SearchActivityViewModel::class.java)
        addLeadStatusValue()
        setContentView(R.layout.activity_search)
        initView()
    }

    /**
     * Copies the non-empty status strings from the shared AppConstant.leadStatusList.
     * leadStatusList stays null when that list is null or empty.
     */
    private fun addLeadStatusValue() {
        if (!AppConstant.leadStatusList.isNullOrEmpty() && AppConstant.leadStatusList.size > 0) {

            leadStatusList = ArrayList()

            AppConstant.leadStatusList.forEach {
                if (it != null && !TextUtils.isEmpty(it.status)) {
                    leadStatusList!!.add(it.status!!)
                }
            }

        }
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(this)

        // Load the next page once the last item becomes visible
        findViewById<RecyclerView>(R.id.myLeadsListView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val totalItemCount: Int = layoutManager.getItemCount()
                val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()


                // Loads more only when the last item is on screen (for example 20 items with last
                // visible index 19) and the list has been scrolled past the first item. A short
                // list that fits on screen therefore never triggers paging.
                if (!isDataLoading && totalItemCount == lastVisibleItem + 1 && firstVisibleItemPosition > 0) {

                    searchServerCall()

                    isDataLoading = true

                }

            }
        })

        // Tapping a row opens DialLeadsActivity with the lead converted by localLead, which throws
        // if its required fields are null.
        adapter = MyLeadsAdapter(this, object : MyLeadsAdapter.CallBack {
            override fun onItemClicked(position: Int, item: Lead) {

                Timber.e("Lead position " + position)

                val dialLead = Intent(this@SearchActivity, DialLeadsActivity::class.java)
                dialLead.putExtra("from_dial_lead", false)


                dialLead.putExtra("lead_model", localLead(item))

                startActivity(dialLead)

            }

        })

        findViewById<RecyclerView>(R.id.myLeadsListView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.myLeadsListView).adapter = this.adapter

        findViewById<ImageView>(R.id.itemBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnSearch).setOnClickListener(this)

        etName = findViewById(R.id.etName)
        etPhone = findViewById(R.id.etPhone)
        etEmail = findViewById(R.id.etEmail)
        etFollowupsDate = findViewById(R.id.etFollowupsDatestart)
        // The date field is not typed into. A tap opens the picker, and onDateSet fills it in.
        etFollowupsDate!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.itemBack -> {
                finish()
            }


            R.id.btnSearch -> {
                if (checkField()) {

                    // A new search starts from pageNumber 0 with an empty datalist. Submitting the
                    // empty copy clears the rows that are already shown.
                    viewModel.pageNumber = 0
                    viewModel.datalist.clear()
                    // A fresh copy is submitted each time, so the adapter never holds the mutable
                    // datalist itself.
                    adapter!!.submitList(ArrayList(viewModel.datalist))

                    searchServerCall()
                }
            }
            R.id.etFollowupsDatestart -> {
                showDateDialog()

            }
        }
    }


    private fun searchServerCall() {
        var name = etName!!.text.toString()
        // All spaces are removed, including inner ones, so "Ana Lee" is sent as "AnaLee".
        name = name.replace(" ", "")
        // Strip spaces and the country code from the phone number
        var phone = etPhone!!.text.toString()
        phone = phone.replace(" ", "")
        // Only the exact "+91" prefix is stripped after the spaces are removed, so "+91 12345"
        // becomes "12345".
        phone = phone.replace("+91", "")
        var email = etEmail!!.text.toString()
        email = email.replace(" ", "")
        val userId = "" + SharePrefUtility(this).userId
        // Each call shows its own cancelable dialog, which the observer dismisses when that call's
        // response arrives.
        val mProgress = ProgressDialog(this@SearchActivity)
        mProgress.setMessage(getString(R.string.please_wait))
        mProgress.setCancelable(true)
        mProgress.show()

        // Blank fields are sent as empty strings, and the fourth argument is always empty. Each
        // call observes the new LiveData returned by getSearchData.
        viewModel.getSearchData(
            if (!TextUtils.isEmpty(name)) name else "",
            if (!TextUtils.isEmpty(email)) email else "",
            if (!TextUtils.isEmpty(phone)) phone else "",
            "",
            if (!TextUtils.isEmpty(followUpDate)) followUpDate!! else "",
            if (!TextUtils.isEmpty(userId)) userId else ""
        ).observe(this, Observer {

            if (it!!.status) {
                AppUtil.hideKeyboard(this@SearchActivity)
                val leadList = it.data?.leadList
                if (leadList != null && leadList.size > 0) {
                    // The next page is requested by the leadId of the last returned lead, not by a
                    // page count. AppConstant.leadList holds only this latest page.
                    viewModel.pageNumber = leadList.last().leadId!!

                    AppConstant.leadList = leadList

                    viewModel.datalist.addAll(leadList)
                    adapter?.submitList(ArrayList(viewModel.datalist))
                    adapter!!.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.myLeadsListView).visibility =
                        View.VISIBLE

                } else if (viewModel.datalist.isEmpty()) {

                    // An empty page after earlier results leaves the list untouched. The list is
                    // hidden and the toast shown only when nothing was found at all.
                    findViewById<RecyclerView>(R.id.myLeadsListView).visibility =
                        View.GONE

                    Toast.makeText(
                        this@SearchActivity,
                        "No leads found.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (!it.status) {
                if (!TextUtils.isEmpty(it.message)) {
                    Toast.makeText(this@SearchActivity, it.message, Toast.LENGTH_SHORT)
                        .show()
                }
                findViewById<RecyclerView>(R.id.myLeadsListView).visibility =
                    View.GONE
            }

            // Runs after both success and failure, so the progress dialog never stays open and
            // paging is unblocked.
            mProgress.dismiss()
            isDataLoading = false


        })
    }

    /**
     * Returns true when at least one of name, email or phone (trimmed of characters up to space)
     * or the picked date is non-empty. The nested checks stop at the first filled field.
     */
    private fun checkField(): Boolean {
        val name = etName!!.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(name)) {
            val email = etEmail!!.text.toString().trim { it <= ' ' }

            if (TextUtils.isEmpty(email)) {
                val mobileNo = etPhone!!.text.toString().trim { it <= ' ' }

                if (TextUtils.isEmpty(mobileNo) && TextUtils.isEmpty(followUpDate)) {
                    Toast.makeText(this, "Please fill at least one field.", Toast.LENGTH_SHORT)
                        .show()

                    return false
                }
            }
        }
        return true
    }

    private fun showDateDialog() {
        val cal = Calendar.getInstance()
        // Opens the picker on today's date. Calendar.MONTH is zero-based, which is the same
        // convention onDateSet receives.
        val dpd = DatePickerDialog.newInstance(
            this,
            cal.get(Calendar.YEAR), // Initial year selection
            cal.get(Calendar.MONTH), // Initial month selection
            cal.get(Calendar.DAY_OF_MONTH) // Initial day selection
        )
        dpd.accentColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        dpd.show(
            fragmentManager,
            "Datepickerdialog"
        )

    }

    /**
     * monthOfYear is zero-based, so month index 2 with day 5 gives year + "-03-05".
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        followUpDate =
            year.toString() + "-" + updateCount(monthOfYear + 1) + "-" + updateCount(dayOfMonth)

        if (!TextUtils.isEmpty(followUpDate)) {

            etFollowupsDate!!.text = followUpDate
        }
    }

    /**
     * Pads a single digit with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private fun updateCount(count: Int): String {
        var count = count
        val countStr = "" + count
        if (countStr.length == 1) {
            count = 0
            return "$count$countStr"
        } else {
            return countStr
        }
    }

}

// Copies the list item into the local Lead model passed to DialLeadsActivity.
// leadId, brandId, purposes, demoPending and isDemoDone must be non-null, or the click throws;
// a missing additionDataList, statuses or demoPackages becomes an empty list.
internal fun localLead(item: Lead) = com.tordaren.sales.data.local.models.Lead(
    item.leadId!!,
    item.brandId!!,
    item.totalDuration,
    item.followUpTime,
    item.leadStatus,
    item.notes,
    item.source,
    item.diagnostic_test_score,
    item.is_diagnostic_given,
    item.lead_summary,
    item.followUpDate,
    item.mobileNumber,
    item.leadUserId,
    item.email,
    item.name,
    item.isFollowupReq,
    item.callDuration,
    item.expectedAmount,

    ArrayList(item.additionDataList.orEmpty().map { LeadAdditionalDetails(it.answer, it.question) }),

    null,
    item.createdAt,
    item.modifiedAt,

    ArrayList(item.statuses.orEmpty().map { Status(it.status, it.is_followup_req, it.salesInsturctions) }),
    item.ieltsPurpose,
    item.examDate,
    item.demoStatus,
    item.crsScore,
    ArrayList(item.purposes!!),

    ArrayList(item.demoPackages.orEmpty().map {
        // Each remote demo package is rebuilt as a local DemoPackages with the same id, name,
        // brand_id and brand_name, inside a new list.
        DemoPackages(
            it.id,
            it.name,
            it.brand_id,
            it.brand_name
        )
    }),
    item.demoPending!!,
    item.isDemoDone!!,
    item.trialClassStatus,
    item.segmentId,
    item.segmentName,
    "",
    "",
    "",
    "",
    "",
    "",
    item.workshopDetails,
    item.escalationReason,
    item.timeToCall,
    item.notesToCounselor,
    item.escalationStatus,
    item.referredBy,
    item.isSourceVisible
)

