/*
 * Hands a copy of the fetched packages to the activity's setCoursePackages when status is 1. Any
 * other status leaves the activity unchanged.
 */
package com.tordaren.sales.ui

import androidx.lifecycle.Observer

import com.tordaren.sales.data.local.models.CoursesResponse

import java.util.ArrayList

internal class CoursePackageResponseObserver(private val listener: CoursePackageItemSelectedListener) :
    Observer<CoursesResponse> {
    override fun onChanged(listing: CoursesResponse) {
        if (listing.status == 1) {
            listener.activity.setCoursePackages(ArrayList(listing.packages))
        }

    }

}
