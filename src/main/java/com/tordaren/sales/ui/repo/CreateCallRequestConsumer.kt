package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.data.remote.LeadLogDatum

import io.reactivex.functions.Consumer

class CreateCallRequestConsumer<T>(private val liveData: MutableLiveData<T?>) :
    Consumer<ApiResponse<List<LeadLogDatum>>?> {
    override fun accept(t: ApiResponse<List<LeadLogDatum>>?) {
        try {
            // Observers receive a String: the server message when status is not 1, otherwise
            // "success". T must accept a String.
            liveData.postValue((if (t!!.status != 1) t.message else "success") as T?)
        } catch (e: Exception) {
        }
    }
}
