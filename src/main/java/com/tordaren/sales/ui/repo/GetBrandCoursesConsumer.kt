/*
 * Forwards each CoursesResponse, null included, unchanged to the LiveData; T must accept
 * CoursesResponse.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.CoursesResponse

import io.reactivex.functions.Consumer

class GetBrandCoursesConsumer<T>(private val courses: MutableLiveData<T?>) :
    Consumer<CoursesResponse?> {

    override fun accept(t: CoursesResponse?) {
        courses.postValue(t as T?)
    }
}
