package com.tordaren.sales.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.tordaren.sales.R

/**
 * Spinner adapter whose entry at position 0 is a hint: it is dimmed and cannot be picked.
 */
class UpscUnderstandingAdapter(
    private val activity: DemoFormActivity,
    private val items: ArrayList<String>,
    context: Context,
    resource: Int,
    objects: List<String>
) : ArrayAdapter<String>(context, resource, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // The cast requires the root of the layout passed as resource to be a TextView; any other
        // root throws ClassCastException.
        val textView = view as TextView
        if (position == 0) {
            // The first item acts as a hint, so it is shown dimmed
            textView.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
        } else {
            // All other items use the regular text color
            textView.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
        }
        return view
    }

    /**
     * The open list repeats the coloring so the hint also looks dimmed there.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val textView = view as TextView
        if (position == 0) {
            // The first item acts as a hint, so it is shown dimmed
            textView.setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
        } else {
            // All other items use the regular text color
            textView.setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
        }
        return view
    }

    /**
     * Position 0 stays disabled, so the hint can be shown but not chosen.
     */
    override fun isEnabled(position: Int): Boolean {
        // Disable selection for the first item
        return position != 0
    }
}
