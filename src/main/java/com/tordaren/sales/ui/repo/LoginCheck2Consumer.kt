/*
 * Posts each LoginResponseModel as a BaseRepo.ApiResponseHandler, successful only for status 1,
 * with the model cast to T.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.pojo.LoginResponseModel
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class LoginCheck2Consumer<T>(private val response: MutableLiveData<BaseRepo.ApiResponseHandler<T?>>) :
    Consumer<LoginResponseModel?> {

    override fun accept(t: LoginResponseModel?) {

        try {
            response.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1, "Error", t.message, t as T?
                )
            )

        } catch (e: java.lang.Exception) {
            // A null model fails at t!! and posts false with the exception message and no payload.
            response.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
