/*
 * Forwards each TrainerAvailResponse unchanged, null included; T must accept that type, since the
 * cast is unchecked at runtime.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.TrainerAvailResponse

import io.reactivex.functions.Consumer

class CheckTrainerAvailablityConsumer<T>(private val apiData: MutableLiveData<T?>) :
    Consumer<TrainerAvailResponse?> {

    override fun accept(t: TrainerAvailResponse?) {
        apiData.postValue(t as T?)
    }
}
