/*
 * Receives the trainers available for the chosen package, slot, date and language. On success the
 * names go to the activity's teacher list. An empty result also shows a toast; otherwise the
 * teacher spinner is focused and opened. On failure it shows an error dialog with a no-op
 * callback. The progress dialog from TrainerSearchClickListener is dismissed either way.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.widget.Spinner
import android.widget.Toast

import androidx.lifecycle.Observer

import com.tordaren.sales.R
import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.ui.base.BaseRepo

internal class TrainerListObserver(
    private val listener: TrainerSearchClickListener,
    private val progressDialog: ProgressDialog
) : Observer<BaseRepo.ApiResponseHandler<ApiResponse<ArrayList<String>>>> {

    override fun onChanged(response: BaseRepo.ApiResponseHandler<ApiResponse<ArrayList<String>>>) {
        if (response.status == true) {

            // On success, response.data and its data must be non-null, since !! throws. An empty
            // list still replaces the teacher list, clearing earlier names.
            if (response.data?.data!!.isEmpty()) {
                Toast.makeText(
                    listener.activity,
                    "No trainer available on selected slot",
                    Toast.LENGTH_LONG
                ).show()
            }
            listener.activity.setTeacherList(response.data?.data!!)
            if(!response.data?.data!!.isNullOrEmpty()) {
                listener.activity.findViewById<Spinner>(R.id.et_teacher_name).requestFocus()
                // performClick on the Spinner opens its dropdown so a trainer can be picked at
                // once.
                listener.activity.findViewById<Spinner>(R.id.et_teacher_name).performClick()
            }

        } else {
            listener.activity.showErrorDialog(listener.activity, response, TrainerErrorCallback())

        }
        progressDialog.dismiss()
    }

}
