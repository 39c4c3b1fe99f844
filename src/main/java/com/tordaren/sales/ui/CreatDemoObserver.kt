/*
 * Handles the result of submitting a demo, either as a draft or final. On success it can first
 * send the extra-question answers for the lead. It then shows a toast that depends on isDraft,
 * returns RESULT_OK and closes the activity. On failure it shows an error dialog whose retry reads
 * activity and isDraft from this observer. The progress dialog is dismissed in either case.
 */
package com.tordaren.sales.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast

import androidx.lifecycle.Observer

import com.tordaren.sales.data.remote.ApiResponse
import com.tordaren.sales.data.remote.DemoExtraQuestionAnswerRequest
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.base.getSharedPref

internal class CreatDemoObserver(
    val activity: DemoFormActivity,
    private val answerList: ArrayList<DemoExtraQuestionAnswerRequest.Response>?,
    val isDraft: Boolean,
    private val progressDialog: ProgressDialog
) : Observer<BaseRepo.ApiResponseHandler<ApiResponse<Any>>> {

    override fun onChanged(response: BaseRepo.ApiResponseHandler<ApiResponse<Any>>) {

        // Any status other than true goes to the error branch.
        if (response.status == true) {

            // A null answerList means no answers are sent. Otherwise activity.lead and the stored
            // preferences must be non-null, since !! throws.
            if (answerList != null) {

                activity.viewMdoel.setDemoExtraQuestionAnswer(
                    activity, DemoExtraQuestionAnswerRequest(
                        activity.lead!!.leadId,
                        getSharedPref()!!.email,
                        answerList
                    )
                )

            }
            if(isDraft) {
                Toast.makeText(activity, "Demo Draft created successfully", Toast.LENGTH_LONG).show()
            }else{
                Toast.makeText(activity, "Demo created successfully", Toast.LENGTH_LONG).show()
            }
            // RESULT_OK with an empty Intent tells the caller the demo was saved; finish then
            // closes this screen.
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()

        } else {
            activity.showErrorDialog(activity, response, CreatDemoErrorCallback(this))

        }
        // This runs after both branches, so the dialog closes even after finish or an error
        // dialog.
        progressDialog.dismiss()
    }
}
