/*
 * Backs a spinner whose first entry is a placeholder. Both getView and getDropDownView let
 * ArrayAdapter build or recycle the row, then color it light gray at position 0 and dark gray
 * elsewhere. isEnabled switches position 0 off, so only real entries can be chosen. Each row is
 * cast to TextView, so the resource layout must be a plain TextView.
 */
package com.tordaren.sales.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.tordaren.sales.R

internal class BrandsSpinnerAdapter(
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

        // Both branches set a color on every call, because a recycled convertView may arrive still
        // colored for a different position.
        if (position == 0) {
            //Set the hint text color gray
            tv.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
        } else {
            tv.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
        }
        return view
    }

    /**
     * This applies the same coloring to the rows of the open dropdown, so the placeholder also
     * looks gray there.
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
     * Returning false only for position 0 makes the dropdown treat the placeholder row as
     * unselectable.
     */
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }


}
