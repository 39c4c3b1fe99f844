/*
 * Presents string rows in a dropdown with a hint in the first slot, shown in light gray and not
 * selectable, followed by dark gray, selectable rows.
 */
package com.tordaren.sales.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.tordaren.sales.R

class TeacherListAdapter(activity: DemoFormActivity, list: ArrayList<String>, context: Context, resource: Int, objects: List<String>)
    :ArrayAdapter<String>(context,resource,objects)  {
    val activity: DemoFormActivity = activity
    val list: ArrayList<String> = list

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      // The resource layout must have a TextView at its root, since the view from the base adapter
      // is cast to TextView here and in getDropDownView.
      val v = super.getView(position, convertView, parent)
      if(position == 0){
          // Set the hint text color gray
          (v as TextView).setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
      }
      else {
          (v as TextView).setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
      }
      return v
  }

  override fun getDropDownView(position: Int, convertView: View?,
                               parent: ViewGroup): View {
      val dropHint = super.getDropDownView(position, convertView, parent)
      if (position == 0) {
          // Set the hint text color gray
          (dropHint as TextView).setTextColor(context.resources.getColor(R.color.mdtp_light_gray))
      }
      else {
          (dropHint as TextView).setTextColor(context.resources.getColor(R.color.mdtp_dark_gray))
      }
      return dropHint
  }

  /**
   * Disabling row 0 lets the hint appear in the open list without becoming a selection.
   */
  override fun isEnabled(position: Int): Boolean {
    if(position==0)
    {
        return false
    }
      return true
  }
}
