/*
 * Wraps each ApiResponse in a BaseRepo.ApiResponseHandler, successful when status is 1, and posts
 * it with the response attached.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class MakeEscConsumer<T>(private val data: MutableLiveData<BaseRepo.ApiResponseHandler<ApiResponse<T?>?>>) :
    Consumer<ApiResponse<T?>?> {

    override fun accept(t: ApiResponse<T?>?) {
        try {
            // For instance, status 0 still delivers the server message and response, only marked
            // unsuccessful.
            data.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1,
                    "Error",
                    t.message,
                    t
                )
            )
        } catch (e: java.lang.Exception) {
            // Reached on a null response via t!!, posting false, the exception message and null.
            data.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
