/*
 * Turns each LoginResponseModel into a BaseRepo.ApiResponseHandler on the LiveData, true only when
 * status equals 1.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.pojo.LoginResponseModel
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class LoginCheckConsumer<T>(private val response: MutableLiveData<BaseRepo.ApiResponseHandler<T?>>) :
    Consumer<LoginResponseModel?> {

    override fun accept(t: LoginResponseModel?) {

        try {
            response.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1, "Error", t.message, t as T?
                )
            )

        } catch (e: java.lang.Exception) {
            // Any exception, a null model included, becomes a failed handler that keeps only the
            // exception message.
            response.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
