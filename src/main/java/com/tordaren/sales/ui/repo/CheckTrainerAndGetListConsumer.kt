/*
 * Wraps each ApiResponse in a BaseRepo.ApiResponseHandler, successful when status is 1, and posts
 * it to the given LiveData.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class CheckTrainerAndGetListConsumer<T>(private val apiData: MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<T>?>>) :
    Consumer<ApiResponse<T>> {

    override fun accept(t: ApiResponse<T>?) {
        try {

            apiData.postValue(BaseRepo.ApiResponseHandler(
                t!!.status == 1,
                "Error",
                t.message,
                t
            ))
        } catch (e: java.lang.Exception) {
            // A null response fails on t!! and ends here with no response attached.
            apiData.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
