/*
 * Keeps the paging cursor and one LiveData across configuration changes. The screen sets the
 * cursor with setPageNumber. Each loadData then asks the repo for ten demos from that cursor and
 * gets back the same LiveData object, so a single observer receives every page.
 */
package com.tordaren.sales.ui

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.data.remote.DemoItem
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.repo.LeadRepo

/**
 * Paging state and the loaded demos live here. Every page lands in the one LiveData the screen
 * observes.
 */
class DemoListActivityViewModel(application: Application) : AndroidViewModel(application) {

    val leadRepo: LeadRepo = LeadRepo(application)

    /**
     * The demoId of the last demo loaded; 0 starts from the top.
     */
    private var pageNumber = 0
    /**
     * Page size: ten demos per request.
     */
    private val count = 10
    val list: ArrayList<DemoItem> = ArrayList()
    private val demoList = MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<ArrayList<DemoItem>>>>()

    fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    fun loadData(
        context: Context,
        name: String,
        email: String,
        phone: String,
        scheduleDate: String,
        createdDate: String
    ): MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<ArrayList<DemoItem>>>> {
        // The repo posts into demoList instead of returning a new LiveData. Calling loadData again
        // without setPageNumber sends the same cursor once more.
        leadRepo.getDemoList(name, email, phone, scheduleDate, createdDate, pageNumber, count, demoList)
        return demoList
    }
}
