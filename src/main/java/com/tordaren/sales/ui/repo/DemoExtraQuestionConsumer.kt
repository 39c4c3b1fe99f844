/*
 * Forwards each DemoExtraQuestionResponse unchanged to the LiveData; T must accept that type,
 * because the cast is unchecked.
 */
package com.tordaren.sales.ui.repo

import androidx.lifecycle.MutableLiveData

import com.tordaren.sales.data.remote.DemoExtraQuestionResponse

import io.reactivex.functions.Consumer

class DemoExtraQuestionConsumer<T>(private val demoExtraQuestions: MutableLiveData<T?>) :
    Consumer<DemoExtraQuestionResponse?> {

    override fun accept(t: DemoExtraQuestionResponse?) {
        demoExtraQuestions.postValue(t as T?)
    }
}
