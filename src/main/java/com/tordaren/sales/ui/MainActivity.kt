package com.tordaren.sales.ui

import android.os.Bundle

import com.tordaren.sales.ui.base.BaseActivity

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
