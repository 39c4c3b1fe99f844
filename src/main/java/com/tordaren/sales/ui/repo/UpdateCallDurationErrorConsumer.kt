package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

/**
 * Class will consume error of type Throwable
 * and post error data to provided object [callUpdate] livedata of type [BaseRepo.ApiResponseHandler]
 * */
class UpdateCallDurationErrorConsumer<T>(private val callUpdate: MutableLiveData<BaseRepo.ApiResponseHandler<Any>>) :
    Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // postValue lets this run on an Rx worker thread; observers get success false, the
        // throwable's message and no data.
        callUpdate.postValue(BaseRepo.ApiResponseHandler<Any>(false, "Error", e.message,null))
        e.printStackTrace()
    }
}
