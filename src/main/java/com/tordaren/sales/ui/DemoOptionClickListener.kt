/*
 * Shows a two-item option dialog from the call status screen; DemoOptionDialogListener handles the
 * pick and reaches the activity through this listener's activity field.
 */
package com.tordaren.sales.ui

import android.app.AlertDialog
import android.view.View
import com.tordaren.sales.R
import com.tordaren.sales.ui.base.sharedPref

internal class DemoOptionClickListener(val activity: CallStatusActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Only the first label changes with isDemoLinkAllowed; its index stays 0 either way.
        val items = arrayOf<CharSequence>(
                if(!sharedPref!!.isDemoLinkAllowed)"Schedule Demo class" else "Create Demo class Link",
                "Schedule Trail class")
        val builder = AlertDialog.Builder(activity, R.style.DialogTheme)
        builder.setItems(items, DemoOptionDialogListener(this))
        builder.create().show()
    }

}
