package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse

import io.reactivex.functions.Consumer

/**
 * Class will consume result of type [ApiResponse]
 * and post data to provided object [mutableResult] livedata of type [ApiResponse<Any>]
 * */
class UpdateLeadDataConsumer<T>(private val mutableResult: MutableLiveData<ApiResponse<Any>>) : Consumer<ApiResponse<Any>> {
    override fun accept(response: ApiResponse<Any>) {
        // postValue hands the response to observers on the main thread, so this may run on an Rx
        // worker thread.
        mutableResult.postValue(response)
    }
}
