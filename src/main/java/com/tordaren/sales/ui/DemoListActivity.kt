/*
 * Shows a paginated, filterable list of demo leads. Text fields and two date pickers supply the
 * filters, the search row restarts the list from page zero, and scrolling to the bottom requests
 * the next page. Every request goes through the view model's loadData, but only the LiveData
 * returned by the first call in initView is observed. Its observer appends results to
 * viewModel.list, moves the page marker to the last item's demoId and hands the adapter a copy of
 * the list. isDataLoading blocks repeated page requests until that observer runs.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.adapter.MyDemoAdapter
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.ui.base.BaseActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_demo_list.*

import timber.log.Timber

class DemoListActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    lateinit var viewModel: DemoListActivityViewModel
    lateinit var adapter: MyDemoAdapter

    var progressDialog: ProgressDialog? = null
    /**
     * Set to true after a scroll-triggered page request and cleared in the observer. While it is
     * true, further scroll events request nothing.
     */
    var isDataLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_list)
        viewModel = ViewModelProviders.of(this).get(DemoListActivityViewModel::class.java)
        initView()
    }


    /**
     * Shows the bottom pagination spinner and requests the next page with the current filters. A
     * date field still showing the "Select Date" placeholder is sent as an empty string, so an
     * unset date is not used as a filter.
     */
    fun loadMoreItems() {
        progress_pagination.visibility = View.VISIBLE
        viewModel.loadData(
            this,
            etName.text.toString(),
            etEmail.text.toString(),
            etPhone.text.toString(),
            etScheduleDatet.text.toString().let { if (it == "Select Date") "" else it }
            , etCreateData.text.toString().let { if (it == "Select Date") "" else it }
        )

    }

    fun initView() {
        val myCustomLayoutManager = LinearLayoutManager(this)
        // Requests the next page once the last item becomes visible
        myLeadsListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount: Int = myCustomLayoutManager.itemCount
                val lastVisibleItemPosition =
                    myCustomLayoutManager.findLastVisibleItemPosition()
                val firstVisibleItemPosition =
                    myCustomLayoutManager.findFirstVisibleItemPosition()
                // Fires when the last item is visible, for example with 20 items and last visible
                // index 19. Requiring a first visible position above 0 means the list must have
                // been scrolled, so a list that fits on one screen never pages by itself.
                if (!isDataLoading && totalItemCount == lastVisibleItemPosition + 1) {
                    if (firstVisibleItemPosition > 0) {
                        loadMoreItems()
                        isDataLoading = true
                    }
                }
            }
        })
        adapter = MyDemoAdapter(this@DemoListActivity,
            object : MyDemoAdapter.CallBack {
                override fun onItemClicked(position: Int, item: Lead) {
                }

            })
        myLeadsListView.layoutManager = myCustomLayoutManager
        myLeadsListView.adapter = adapter
        rlSearch.setOnClickListener {
            progressDialog = ProgressDialog(this@DemoListActivity)
            progressDialog?.setMessage(getString(R.string.please_wait))
            progressDialog?.setCancelable(true)
            progressDialog?.show()
            // Empties the list on screen and resets the page marker to 0, so the new search starts
            // from its first page instead of appending to the old results.
            viewModel.list.clear()
            // Passes a new ArrayList, so later changes to viewModel.list do not alter the list the
            // adapter already holds.
            adapter.submitList(ArrayList(viewModel.list))
            viewModel.setPageNumber(0)

            viewModel.loadData(
                this@DemoListActivity,
                etName.text.toString(),
                etEmail.text.toString(),
                etPhone.text.toString(),
                etScheduleDatet.text.toString().let { if (it == "Select Date") "" else it },
                etCreateData.text.toString().let { if (it == "Select Date") "" else it }
            )

        }
        // The observer attached here handles every response shown on screen. The return values of
        // the later loadData calls are not observed.
        viewModel.loadData(
            this,
            etName.text.toString(),
            etEmail.text.toString(),
            etPhone.text.toString(),
            etScheduleDatet.text.toString().let { if (it == "Select Date") "" else it },
            etCreateData.text.toString().let { if (it == "Select Date") "" else it }
        ).observe(this@DemoListActivity, Observer {
            if (it.status) {
                Timber.e("datassss")
                if (!it.data?.data.isNullOrEmpty()) {

                    // The next page marker is the demoId of the last received item, not a page
                    // count. For example, if the last item has demoId 4821, the next request is
                    // made from 4821.
                    viewModel.setPageNumber(it?.data?.data?.last()?.demoId!!)
                    viewModel.list.addAll(it.data?.data!!)
                }
            } else {
                // Failure messages containing "No " appear as a toast. Any other failure opens an
                // error dialog that offers a retry.
                if (!it.message!!.contains("No ")) {
                    showErrorDialog(this, it, object : ErrorDialog.CallBack {
                        override fun onClosed() {

                        }

                        override fun onTryAgainClick() {
                            // Repeats the request with whatever the filter fields hold at the
                            // moment of retry.
                            viewModel.loadData(
                                this@DemoListActivity,
                                etName.text.toString(),
                                etEmail.text.toString(),
                                etPhone.text.toString(),
                                etScheduleDatet.text.toString()
                                    .let { if (it == "Select Date") "" else it },
                                etCreateData.text.toString()
                                    .let { if (it == "Select Date") "" else it }
                            )

                        }

                    })
                } else {
                    Toast.makeText(this@DemoListActivity, it.message, Toast.LENGTH_LONG).show()
                }

            }
            // Runs after every response, successful or not. It closes the dialog, redraws the
            // list, clears the loading flag and hides the pagination spinner.
            progressDialog?.dismiss()
            adapter?.submitList(ArrayList(viewModel.list))
            adapter?.notifyDataSetChanged()
            isDataLoading = false
            progress_pagination.visibility = View.GONE
            progressDialog?.dismiss()
        })
        etScheduleDatet.setOnClickListener {
            showDateDialog("schedule")
        }
        etCreateData.setOnClickListener {
            showDateDialog("create")
        }
        btnBack.setOnClickListener {
            finish()
        }
    }

    /**
     * The tag is kept on the dialog so that onDateSet can tell which field to fill.
     */
    private fun showDateDialog(tag: String) {
        val now = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(
            this,
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        )
        dpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        dpd.show(fragmentManager, tag)

    }

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, hence the +1. For example, monthOfYear 2 and day 5
        // give "-03-05" after the year.
        val currentDateString =
            "${year}-${updateCount(monthOfYear + 1)}-${updateCount(dayOfMonth)}"
        // Any tag other than "schedule" fills the creation date field.
        if (view.tag == "schedule") {
            if (!TextUtils.isEmpty(currentDateString)) {
                etScheduleDatet.text = "$currentDateString"
            }
        } else {
            if (!TextUtils.isEmpty(currentDateString)) {
                etCreateData.text = "$currentDateString"
            }
        }
    }

    /**
     * Pads a single digit with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private fun updateCount(count: Int): String {
        var s = "" + count
        if (s.length == 1) {
            s = "0$s"
        }
        return s
    }
}
