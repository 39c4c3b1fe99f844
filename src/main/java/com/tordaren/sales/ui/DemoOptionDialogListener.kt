/*
 * Handles a pick in the demo option dialog by its index, acting on the activity held by the click
 * listener.
 */
package com.tordaren.sales.ui

import android.content.DialogInterface
import android.content.Intent

internal class DemoOptionDialogListener(private val clickListener: DemoOptionClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        if (i == 0) {
            // Index 0 leaves the demo decision to the activity's checkIfDemoAllowed.
            clickListener.activity.checkIfDemoAllowed()
        } else if (i == 1) {
            // Index 1 opens the trial order form with the lead under the "lead_model" extra; any
            // other index does nothing.
            clickListener.activity.startActivity(
                    Intent(
                            clickListener.activity,
                            TrialCreateOrderFormActivity::class.java
                    ).putExtra("lead_model", clickListener.activity.lead)
            )
        }
    }
}
