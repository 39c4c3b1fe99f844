/*
 * Posts a BaseRepo.ApiResponseHandler whose payload is the response's data cast to T, not the
 * whole ApiResponse.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class GetSingleLeadConsumer<T>(private val data: MutableLiveData<BaseRepo.ApiResponseHandler<T?>>) :
    Consumer<ApiResponse<Lead>> {
    override fun accept(t: ApiResponse<Lead>?) {
        try {
            // Success is status 1; with status 0 the handler is still false with the server
            // message and whatever data came back.
            data.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1,
                    "Error",
                    t.message,
                    t.data as T?
                )
            )
        } catch (e: java.lang.Exception) {
            // A null response lands here, and the handler carries only the exception message.
            data.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
