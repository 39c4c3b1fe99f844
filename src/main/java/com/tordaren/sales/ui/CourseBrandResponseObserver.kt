/*
 * Handles the course response for a chosen brand. When status is 1, it hands the packages to the
 * activity through setCoursePitched. It then installs a selection listener on the et_trial_pkg
 * spinner. Any other status does nothing. After that, every pick on that spinner clears the
 * teacher list. Picks past the placeholder at position 0 also ask the activity for the demo's
 * extra questions.
 */
package com.tordaren.sales.ui

import android.widget.Spinner

import androidx.lifecycle.Observer

import com.tordaren.sales.R
import com.tordaren.sales.data.local.models.CoursesResponse

import java.util.ArrayList

import android.view.View
import android.widget.AdapterView

import timber.log.Timber

internal class CourseBrandResponseObserver(private val listener: CourseBrandSelectedListener) :
    Observer<CoursesResponse> {
    override fun onChanged(listing: CoursesResponse) {
        if (listing.status == 1) {
            // ArrayList(listing.packages) passes a fresh copy of the packages list.
            listener.activity.setCoursePitched(ArrayList(listing.packages))
            listener.activity.findViewById<Spinner>(R.id.et_trial_pkg)
                .onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        p0: AdapterView<*>?,
                        p1: View?,
                        p2: Int,
                        p3: Long
                    ) {
                        // The teacher list is reset on every selection, including position 0, so
                        // trainers found for an earlier package do not remain.
                        listener.activity.setTeacherList(ArrayList())
                        if (p2 > 0) {
                            listener.activity.getDemoExtraQuestions()


                        }
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {

                    }


                }


            // Logs the whole response through Timber at error level once the listener is in place.
            Timber.e("Package list " + listing)
        }

    }

}
