/*
 * Wraps each SearchLeadResponseModel in a BaseRepo.ApiResponseHandler on the LiveData, successful
 * only for status 1, with the whole model cast to T.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.pojo.SearchLeadResponseModel
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class GetSearchDataConsumer<T>(private val liveData: MutableLiveData<BaseRepo.ApiResponseHandler<T?>>) :
    Consumer<SearchLeadResponseModel?> {

    override fun accept(t: SearchLeadResponseModel?) {
        try {
            // The cast to T is unchecked, so it cannot throw here; a wrong T fails only in the
            // observer.
            liveData.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1,
                    "Error",
                    t.message,
                    t as T?
                )
            )
        } catch (e: Exception) {
            // A null model throws at t!! and posts false with the exception message and no data.
            liveData.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
