/*
 * Wraps each WhatsappTemplate in a BaseRepo.ApiResponseHandler, successful when status is 1, and
 * posts it with the whole object cast to T.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.WhatsappTemplate
import com.tordaren.sales.ui.base.BaseRepo

import io.reactivex.functions.Consumer

class GetWhatsappTemplateConsumer<T>(private val response: MutableLiveData<BaseRepo.ApiResponseHandler<T?>>) :
    Consumer<WhatsappTemplate?> {

    override fun accept(t: WhatsappTemplate?) {
        try {
            response.postValue(
                BaseRepo.ApiResponseHandler(
                    t!!.status == 1,
                    "Error",
                    t.message,
                    t as T?
                )
            )
        } catch (e: Exception) {
            // A null template throws at t!!, and this branch then posts false with the exception
            // message and null payload.
            response.postValue(BaseRepo.ApiResponseHandler(false, "Error", e.message, null))
        }
    }
}
