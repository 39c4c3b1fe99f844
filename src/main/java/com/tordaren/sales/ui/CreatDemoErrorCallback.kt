package com.tordaren.sales.ui

import com.tordaren.sales.custom.ErrorDialog

internal class CreatDemoErrorCallback(private val observer: CreatDemoObserver) :
    ErrorDialog.CallBack {
    override fun onTryAgainClick() {
        // Retry submits again through creatDemo, as a draft if the failed one was.
        observer.activity.creatDemo(observer.isDraft)
    }

    override fun onClosed() {
    }

}
