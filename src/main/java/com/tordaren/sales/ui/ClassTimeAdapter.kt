/*
 * Adapts a list of strings for a spinner whose first item is a placeholder. The closed view and
 * the dropdown rows both come from ArrayAdapter and are then recolored: light gray for position 0
 * and dark gray for the rest. isEnabled blocks position 0 from being picked. The resource layout
 * must be a bare TextView, because every row is cast to one.
 */
package com.tordaren.sales.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.tordaren.sales.R

internal class ClassTimeAdapter(
    private val activity: DemoFormActivity,
    private val items: ArrayList<String>,
    context: Context, resource: Int, objects: List<String>
) : ArrayAdapter<String>(
    context,
    resource, objects
) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val tv = view as TextView

        // A color is set for each position, not only the placeholder, so recycled rows never keep
        // a stale color.
        if (position == 0) {
            //Set the hint text color gray
            tv.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
        } else {
            tv.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
        }
        return view
    }

    /**
     * Dropdown rows get the same gray and dark-gray split as the closed spinner view.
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
     * Every position except 0 is enabled, so the placeholder stays visible but cannot be chosen.
     */
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }


}
