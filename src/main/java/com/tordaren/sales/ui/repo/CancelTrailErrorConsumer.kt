/*
 * On failure, posts null to the given LiveData so observers see an empty result, then prints the
 * stack trace.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

class CancelTrailErrorConsumer<T>(private val cancelTrailResponse: MutableLiveData<T?>) :
    Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        cancelTrailResponse.postValue(null)
        t?.printStackTrace()
    }
}
