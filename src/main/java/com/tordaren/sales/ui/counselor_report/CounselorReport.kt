/*
 * Activity that shows a counselor report for a date range in a horizontal list. On creation it
 * fills both date fields with today's date as year-month-day and starts a search at once. Each
 * search shows a progress dialog and asks the view model for data using the stored user id. The
 * observer then either submits the returned list or shows an error dialog whose retry repeats the
 * request, and it dismisses the progress dialog in both cases. Each date picker is shown under a
 * tag, and onDateSet reads that tag back to choose which field to update.
 */
package com.tordaren.sales.ui.counselor_report

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.getSharedPref
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.android.synthetic.main.activity_counselor_report.*

import java.util.Calendar

class CounselorReport : BaseActivity(), DatePickerDialog.OnDateSetListener {
    lateinit var viewModel: CounselorReportViewModel
    lateinit var progressDialog: ProgressDialog

    val adapter = CounselorReportAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counselor_report)

        viewModel = ViewModelProviders.of(this).get(CounselorReportViewModel::class.java)

        searchBtn.setOnClickListener() {
            when {
                // The start date is checked first; an empty field shows a toast and no request is
                // sent.
                startDateShowTv.text == null || startDateShowTv.text.isEmpty() -> Toast.makeText(
                    this,
                    "Enter Start date",
                    Toast.LENGTH_SHORT
                ).show()
                endDateShowTv.text == null || endDateShowTv.text.isEmpty() -> Toast.makeText(
                    this,
                    "Enter end date",
                    Toast.LENGTH_SHORT
                ).show()
                else -> requestData()
            }

        }
        setRecycler()
        setObserver()

        startDateLayout.setOnClickListener {
            showDateDialog("start_date")
        }
        endDateLayout.setOnClickListener {

            showDateDialog("end_date")
        }

        btnBack.setOnClickListener { finish() }
        val c = Calendar.getInstance()
        val y = c.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so a value of 2 becomes 3 and is written as "03".
        val m = c.get(Calendar.MONTH) + 1
        val d = c.get(Calendar.DAY_OF_MONTH)

        var date: String = y.toString()
        date += "-"
        when {
            m < 10 -> date += "0${m.toString()}"
            else -> date += m.toString()
        }
        date += "-"
        when {
            d < 10 -> date += "0${d.toString()}"
            else -> date += d.toString()
        }
        startDateShowTv.text = date
        endDateShowTv.text = date
        // Both fields were just filled, so validation passes and the report for today loads
        // without user action.
        searchBtn.callOnClick()
    }

    fun setRecycler() {
        report_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        report_recycler.adapter = adapter
    }

    fun setObserver() {
        viewModel.counsalorReportData.observe(this, Observer { data ->
            data?.apply {
                if (status) adapter.submitList(this.data?.data)
                else showErrorDialog(this@CounselorReport,
                    this,
                    object : ErrorDialog.CallBack {
                        override fun onTryAgainClick() {
                            requestData()
                        }

                        override fun onClosed() {}
                    })
            }
            // The check covers an emission that arrives before any requestData call has created
            // the dialog.
            if (::progressDialog.isInitialized) progressDialog.dismiss()

        })
    }

    fun requestData() {
        // Each search makes a new dialog and stores it in the field, so the observer can dismiss
        // it.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(true)
        progressDialog.show()
        val startDate = startDateShowTv.text.toString()
        val endDate = endDateShowTv.text.toString()
        // If getSharedPref() returns null, the safe call makes userId null and toString() sends
        // the text "null".
        viewModel.requestCounsalorReportdata(
            this,
            startDate,
            endDate,
            getSharedPref()?.userId.toString()
        )
    }

    private fun showDateDialog(tag: String) {
        val c = Calendar.getInstance()
        // The picker opens on today's date; the tag given to show lets onDateSet tell start from
        // end.
        val mDatePicker = DatePickerDialog.newInstance(
            this, c.get(Calendar.YEAR), c.get(
                Calendar.MONTH
            ), c.get(Calendar.DAY_OF_MONTH)
        )
        mDatePicker.accentColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        mDatePicker.show(fragmentManager, tag)
    }

    /**
     * monthOfYear is zero-based, so month 0 and day 5 produce "-01-05" after padding.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date =
                year.toString() + "-" + updateCount(monthOfYear + 1) + "-" + updateCount(dayOfMonth)
        if (view?.tag=="start_date")
            startDateShowTv.text = date
        if (view?.tag=="end_date")
            endDateShowTv.text = date
    }
    /**
     * Pads a single-digit number with a leading zero: 7 becomes "07" and 12 stays "12".
     */
    private fun updateCount(i: Int): String {
        var _i = "" + i
        if (_i.length == 1) _i = "0$_i"
        return _i
    }
}
