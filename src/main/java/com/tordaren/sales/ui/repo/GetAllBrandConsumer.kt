/*
 * Forwards each BrandsResponse, null included, unchanged to the LiveData; T must accept
 * BrandsResponse.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.BrandsResponse

import io.reactivex.functions.Consumer

class GetAllBrandConsumer<T>(private val brands: MutableLiveData<T?>) :
    Consumer<BrandsResponse?> {

    override fun accept(t: BrandsResponse?) {
        brands.postValue(t as T?)
    }
}
