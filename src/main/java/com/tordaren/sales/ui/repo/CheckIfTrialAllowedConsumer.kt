/*
 * Posts each trial-permission response to the LiveData as a BaseRepo.ApiResponseHandler, flagged
 * successful only for status 1.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class CheckIfTrialAllowedConsumer<T>(private val ifAllowed: MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<T?>?>>) :
    Consumer<ApiResponse<T?>> {

    override fun accept(t: ApiResponse<T?>?) {
        try {

            // postValue hands the value to the main thread, and if several arrive before it runs,
            // observers see only the last one.
            ifAllowed.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1,
                    "Error",
                    t.message,
                    t
                )
            )
        } catch (e: java.lang.Exception) {
            // Reached when the response is null or building the handler throws, and then only the
            // exception message is kept.
            ifAllowed.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
