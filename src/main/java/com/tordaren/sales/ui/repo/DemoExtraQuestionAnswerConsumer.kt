/*
 * Passes each DemoExtraQuestionAnswerResponse straight to the LiveData as T, null included; no
 * status is inspected here.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerResponse

import io.reactivex.functions.Consumer

class DemoExtraQuestionAnswerConsumer<T>(private val answerResponse: MutableLiveData<T?>) :
    Consumer<DemoExtraQuestionAnswerResponse?> {

    override fun accept(t: DemoExtraQuestionAnswerResponse?) {
        answerResponse.postValue(t as T?)
    }
}
