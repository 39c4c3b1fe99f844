/*
 * Keeps the paging settings for a lead search and passes the search filters, with the current page
 * and page size, to LeadRepo. LeadRepo returns a LiveData that wraps the search response. The
 * application is cast to SalesApp at construction, so any other Application type makes the cast
 * throw.
 */
package com.tordaren.sales.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.SalesApp
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.pojo.SearchLeadResponseModel
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.repo.LeadRepo

class SearchActivityViewModel(application: Application) : AndroidViewModel(application) {
    val mApplication: SalesApp
    val mLeadRepo: LeadRepo
    /**
     * Both values are sent unchanged with every search. Nothing here changes pageNumber, so each
     * call asks for page 0 with 15 rows unless a caller sets it.
     */
    var pageNumber = 0
    var count = 15
    val datalist: ArrayList<Lead> = ArrayList()


    init {
        mApplication = application as SalesApp
        mLeadRepo = LeadRepo(application)
    }

    /**
     * Returns the repository's LiveData as it is, so the caller must observe this returned object
     * to get the result.
     */
    fun getSearchData(
        name: String,
        email: String,
        mobileNumber: String,
        leadStatus: String,
        followupDate: String,
        userId: String
    ): MutableLiveData<BaseRepo.ApiResponseHandler<SearchLeadResponseModel>> {
        return mLeadRepo.getSearchData(
            name,
            email,
            mobileNumber,
            leadStatus,
            followupDate,
            userId,
            pageNumber,
            count
        )
    }


}
