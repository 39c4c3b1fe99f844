/*
 * Posts each ApiResponse to the LiveData as is, null included, leaving any status check to
 * observers.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse

import io.reactivex.functions.Consumer

class MakeOTCallRequestConsumer<T>(private val response: MutableLiveData<ApiResponse<T?>?>) :
    Consumer<ApiResponse<T?>?> {

    override fun accept(t: ApiResponse<T?>?) {
        response.postValue(t)
    }
}
