/*
 * Forwards each SprintListResponse, null included, unchanged to the LiveData; T must accept
 * SprintListResponse, as the cast is unchecked.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.SprintListResponse

import io.reactivex.functions.Consumer

class LeadSprintDataConsumer<T>(private val createSprintListResponse: MutableLiveData<T?>) :
    Consumer<SprintListResponse?> {

    override fun accept(t: SprintListResponse?) {
        createSprintListResponse.postValue(t as T?)
    }
}
