package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.CoursesResponse

import io.reactivex.functions.Consumer

class GetBrandCoursesConsumer<T>(private val brands: MutableLiveData<T?>) :
    Consumer<CoursesResponse?> {

    override fun accept(t: CoursesResponse?) {
        // Courses response is posted unchanged, null included, with no status check.
        brands.postValue(t as T?)
    }
}
