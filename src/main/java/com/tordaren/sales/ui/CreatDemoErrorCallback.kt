package com.tordaren.sales.ui

import com.tordaren.sales.custom.ErrorDialog

internal class CreatDemoErrorCallback(private val observer: CreatDemoObserver) :
    ErrorDialog.CallBack {
    override fun onTryAgainClick() {
        // Retry submits again through creatDemo, always passing false.
        observer.activity.creatDemo(false)
    }

    override fun onClosed() {
    }

}
