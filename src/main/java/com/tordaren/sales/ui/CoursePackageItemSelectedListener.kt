/*
 * Loads package details only when a position above 0 is picked. The text before the first
 * underscore is parsed and passed to getCoursePackage, and the result is observed by
 * CoursePackageResponseObserver.
 */
package com.tordaren.sales.ui

import android.view.View
import android.widget.AdapterView

internal class CoursePackageItemSelectedListener(val activity: DemoFormActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        if (p2 > 0) {
            // For an item "7_x", split gives "7" and toInt gives 7. A non-numeric prefix makes
            // toInt throw.
            activity.getCoursePackage(p0!!.getItemAtPosition(p2).toString().split("_")[0].toInt())
                .observe(activity, CoursePackageResponseObserver(this))
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

}
