/*
 * Also receives a CoursesResponse and forwards it unchanged to its own LiveData; T must accept
 * that type.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.local.models.CoursesResponse

import io.reactivex.functions.Consumer

class GetCoursePackageConsumer<T>(private val packages: MutableLiveData<T?>) :
    Consumer<CoursesResponse?> {

    override fun accept(t: CoursesResponse?) {
        packages.postValue(t as T?)
    }
}
