/*
 * Forwards each TrialOrderCreateResponse, null included, to the LiveData unchanged, with no status
 * check; T must accept that type.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.TrialOrderCreateResponse

import io.reactivex.functions.Consumer

class CreateTrailOrderConsumer<T>(private val createTrailOrderResponse: MutableLiveData<T?>) :
    Consumer<TrialOrderCreateResponse?> {

    override fun accept(t: TrialOrderCreateResponse?) {
        createTrailOrderResponse.postValue(t as T?)
    }
}
