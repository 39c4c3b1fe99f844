/*
 * An empty Fragment subclass whose onCreate only calls the superclass.
 */
package com.tordaren.sales.ui.base

import android.os.Bundle

import androidx.fragment.app.Fragment

class BaseFragment : Fragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
