/*
 * Supplies string rows to a dropdown with no hint row: every entry, including index 0, is drawn
 * dark gray and is selectable.
 */
package com.tordaren.sales.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.tordaren.sales.R

class LanguageAdapter(activity: DemoFormActivity, list: ArrayList<String>, context: Context, resource: Int, objects: List<String>)
    :ArrayAdapter<String>(context,resource,objects)  {
    val activity: DemoFormActivity = activity
    val list: ArrayList<String> = list

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The tint is set on each call because convertView may be reused, so every row gets the
        // same color whichever view it lands in.
        val v = super.getView(position, convertView, parent)
        (v as TextView).setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))

        return v
    }

    override fun getDropDownView(position: Int, convertView: View?,
                                 parent: ViewGroup): View {
        val dropHint = super.getDropDownView(position, convertView, parent)

        (dropHint as TextView).setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))

        return dropHint
    }

    override fun isEnabled(position: Int): Boolean {
        // Every position is enabled, so the first entry is a real choice rather than a hint.
        return true
    }
}
