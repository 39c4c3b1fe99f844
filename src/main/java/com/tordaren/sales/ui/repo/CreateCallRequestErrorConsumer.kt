/*
 * On failure, posts the String "failure" as T, so T must accept a String, then prints the stack
 * trace.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

class CreateCallRequestErrorConsumer<T>(private val response: MutableLiveData<T?>) :
    Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        response.postValue("failure" as T?)
        t?.printStackTrace()
    }
}
