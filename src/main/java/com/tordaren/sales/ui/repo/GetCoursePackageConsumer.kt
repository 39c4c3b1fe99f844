package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.CoursesResponse

import io.reactivex.functions.Consumer

class GetCoursePackageConsumer<T>(private val brands: MutableLiveData<T?>) :
    Consumer<CoursesResponse?> {

    override fun accept(t: CoursesResponse?) {
        // Same payload type as GetBrandCoursesConsumer. The response is posted unchanged.
        brands.postValue(t as T?)
    }
}
