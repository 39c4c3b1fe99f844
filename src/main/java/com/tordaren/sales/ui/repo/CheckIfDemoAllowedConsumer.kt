/*
 * Turns each server response into a BaseRepo.ApiResponseHandler posted to the given LiveData,
 * flagged successful only when status equals 1.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class CheckIfDemoAllowedConsumer<T>(private val ifAllowed: MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<T?>?>>) :
    Consumer<ApiResponse<T?>> {

    override fun accept(t: ApiResponse<T?>?) {
        try {

            ifAllowed.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1,
                    "Error",
                    t.message,
                    t
                )
            )
        } catch (e: java.lang.Exception) {
            // A null response makes t!! throw; that and any other exception post a failed handler
            // with the exception message and no response.
            ifAllowed.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
