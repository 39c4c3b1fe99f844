/*
 * On failure, posts null so observers see an empty result, then prints the stack trace.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

class MakeOTCallRequestErrorConsumer<T>(private val response: MutableLiveData<T?>) :
    Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        response.postValue(null)
        t?.printStackTrace()
    }
}
