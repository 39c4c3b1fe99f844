/*
 * Forwards each CreateSprintResponse to the LiveData as T. Because of erasure the cast is
 * unchecked, so a mismatched T surfaces only where an observer reads it.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.CreateSprintResponse

import io.reactivex.functions.Consumer

class CreateSprintConsumer<T>(private val createSprintResponse: MutableLiveData<T?>) :
    Consumer<CreateSprintResponse> {
    override fun accept(t: CreateSprintResponse?) {
        try {
            createSprintResponse.postValue(t as T?)
        } catch (e: Exception) {
        }
    }
}
