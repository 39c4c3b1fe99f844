/*
 * Starts a trainer search on click, but only when checkTeacherAvailablityValidation passes. It
 * shows a progress dialog and reads the form's spinners and date field. It then calls
 * getTrainerList and observes the result with TrainerListObserver, which dismisses the dialog.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import com.tordaren.sales.R

internal class TrainerSearchClickListener(val activity: DemoFormActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (activity.checkTeacherAvailablityValidation()) {
            val progressDialog = ProgressDialog(activity)
            progressDialog.setMessage(activity.getString(R.string.please_wait))
            // The dialog cannot be cancelled, so it stays until the observer dismisses it.
            progressDialog.setCancelable(false)
            progressDialog.show()
            // The package id is the integer before the first underscore of the et_trial_pkg
            // selection; for example, "3_x" gives 3. "All Languages" is sent as an empty string,
            // and any other language is sent by its text.
            activity.viewMdoel.getTrainerList(
                activity,
                activity.findViewById<Spinner>(R.id.et_trial_pkg).selectedItem.toString().split("_")[0].toInt(),
                activity.findViewById<Spinner>(R.id.et_time_slot).selectedItem.toString(),
                activity.findViewById<TextView>(R.id.et_demo_class_date).text.toString(),
                if (activity.findViewById<Spinner>(R.id.et_language).selectedItem.toString() == "All Languages") "" else activity.findViewById<Spinner>(
                    R.id.et_language
                ).selectedItem.toString()
            )
                .observe(activity, TrainerListObserver(this, progressDialog))
        }
    }

}
