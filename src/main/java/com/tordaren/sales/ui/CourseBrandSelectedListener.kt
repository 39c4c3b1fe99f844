/*
 * Reacts to a brand pick. The selected item's text is passed to setVisiblity and getBrandsCourse.
 * The returned data is observed, for the activity's lifecycle, by a CourseBrandResponseObserver
 * that gets this listener.
 */
package com.tordaren.sales.ui

import android.view.View
import android.widget.AdapterView

internal class CourseBrandSelectedListener(val activity: DemoFormActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(p0: AdapterView<*>, p1: View?, p2: Int, p3: Long) {
        activity.setVisiblity(p0.getItemAtPosition(p2).toString())
        activity.getBrandsCourse(p0.getItemAtPosition(p2).toString())
            .observe(activity, CourseBrandResponseObserver(this))
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

}
