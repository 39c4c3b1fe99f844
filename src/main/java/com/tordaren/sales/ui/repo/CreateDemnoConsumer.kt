/*
 * Posts the outcome of a demo-creation call to the LiveData as a BaseRepo.ApiResponseHandler.
 * Success means status equals 1, and the full response is attached either way.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class CreateDemnoConsumer<T>(private val createDemoResponse: MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<T?>?>>) :
    Consumer<ApiResponse<T?>?> {

    override fun accept(t: ApiResponse<T?>?) {
        try {
            // The literal "Error" is passed in both branches, so only the boolean and message
            // differ between outcomes.
            createDemoResponse.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1,
                    "Error",
                    t.message,
                    t
                )
            )
        } catch (e: java.lang.Exception) {
            // Covers a null response, which fails on t!!, with false, the exception message and no
            // response.
            createDemoResponse.postValue(
                BaseRepo.ApiResponseHandler(
                    false,
                    "Error",
                    e.message,
                    null
                )
            )
        }
    }
}
