/*
 * Holds the LiveData for the counselor report screen and hands each date-range request to
 * LeadRepo, which later posts the success or error handler into that same LiveData.
 */
package com.tordaren.sales.ui.counselor_report

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.data.remote.CounselorReportDatum
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.repo.LeadRepo

/**
 * Every report request posts into counsalorReportData, which the screen observes once.
 */
class CounselorReportViewModel(application: Application) : AndroidViewModel(application) {

    val leadRepo: LeadRepo = LeadRepo(application)
    /**
     * Each request posts into this one LiveData, so a later answer replaces an earlier one. Two
     * requests in flight can answer in either order.
     */
    val counsalorReportData = MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<ArrayList<CounselorReportDatum>>>>()

    /**
     * Dates are yyyy-MM-dd, both days included.
     */
    fun requestCounsalorReportdata(context: Context, startDate: String, endDate: String, userId: String) {
        // context is not used here. The repo posts from its io thread, so observers get the value
        // on the main thread.
        leadRepo.getCounsalorReport(startDate, endDate, userId, counsalorReportData)
    }
}
