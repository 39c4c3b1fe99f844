/*
 * Posts the whole ApiResponse wrapping DemoFields, not just its data, to the LiveData; T must
 * accept ApiResponse.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.pojo.DemoFields

import io.reactivex.functions.Consumer

class DemoRequestConsumer<T>(private val demoFields: MutableLiveData<T?>) :
    Consumer<ApiResponse<DemoFields>> {

    override fun accept(t: ApiResponse<DemoFields>?) {

        demoFields.postValue(t as T?)
    }
}
