package com.tordaren.sales.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.tordaren.sales.R

/**
 * Row 0 is a hint. It is drawn light gray and disabled, so only real packages can be picked.
 */
internal class CoursePackagesAdapter(
    private val activity: DemoFormActivity,
    private val items: ArrayList<String>,
    context: Context, resource: Int, objects: List<String>
) : ArrayAdapter<String>(
    context,
    resource, objects
) {
    /**
     * Both branches set a color because a recycled view could otherwise keep the hint's gray.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val tv = view as TextView

        if (position == 0) {
            //Set the hint text color gray
            tv.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
        } else {
            tv.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
        }
        return view
    }

    /**
     * Mirrors getView so the open list colors rows the same way.
     */
    override fun getDropDownView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        val view = super.getDropDownView(
            position, convertView,
            parent
        )
        val tv = view as TextView
        if (position == 0) {
            tv.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
        } else {
            tv.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
        }
        return view
    }

    /**
     * Blocks picking row 0 from the list. The initial selection can still be 0, which listeners
     * skip by checking above 0.
     */
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }


}
