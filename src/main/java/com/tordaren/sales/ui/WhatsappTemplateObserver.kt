/*
 * Reacts to the WhatsApp template fetch result on the call status screen. When templates come
 * back, it opens WhatsappTemplateListDialog and gives WhatsappTemplateSelectCallBack a reference
 * to itself so the picker can reach the activity. An empty or missing template list, or a failure
 * whose message contains "templates not found", instead reads the form fields and saves the lead
 * at once through updateDialLeadData. Any other failure shows an error dialog whose callback does
 * nothing. The progress dialog is dismissed after whichever branch runs.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.tordaren.sales.R
import com.tordaren.sales.custom.WhatsappTemplateListDialog
import com.tordaren.sales.data.remote.WhatsappTemplate
import com.tordaren.sales.ui.base.BaseRepo

/**
 * activity is public so the select callback can read form fields and lead data through this
 * observer; a null progressDialog means nothing is dismissed.
 */
internal class WhatsappTemplateObserver(
    val activity: CallStatusActivity,
    private val progressDialog: ProgressDialog?
) : Observer<BaseRepo.ApiResponseHandler<WhatsappTemplate>> {
    override fun onChanged(handler: BaseRepo.ApiResponseHandler<WhatsappTemplate>) {
        // On success, isWhatsappSent is not set here. The picker callbacks set it when a template is
        // selected or skipped.
        if (handler.status) {
            // isNullOrEmpty treats a null data, a null list and an empty list alike, so all three
            // skip the picker.
            val templateList = handler.data?.templates
            if (templateList.isNullOrEmpty()) {
                activity.apply {
                    val statusChangeText =
                        findViewById<TextView>(R.id.etLeadStatus)!!.text.toString().trim { it <= ' ' }
                    val leadId = "${this.leadId}"
                    // The activity's date and time are joined by one space.
                    val followUpDateTime = "$date $time"
                    // New notes come first, then a blank line, then the pastNotes text, so older
                    // history sits below the new entry.
                    val notes =
                        "${findViewById<EditText>(R.id.etNotes)!!.text.toString()}\n\n${findViewById<TextView>(R.id.pastNotes).text.toString()}"
                    val expAmount = findViewById<AppCompatEditText>(R.id.etExpectedAmount)!!.text.toString().trim()
                    val purpose = findViewById<AutoCompleteTextView>(R.id.et_ielts_purpose).text.toString()
                    val examDate = findViewById<TextView>(R.id.tv_ielts_examdate).text.toString().trim()
                    val demoStatus = findViewById<TextView>(R.id.et_ielts_demo_status).text.toString()
                    val csrValue = findViewById<AppCompatEditText>(R.id.et_ielts_csr_value).text.toString().trim()

                    // The fifth argument is the fixed string "0" here, as on the other two save
                    // paths.
                    updateDialLeadData(
                        statusChangeText,
                        leadId,
                        followUpDateTime,
                        notes,
                        "0",
                        expAmount,
                        purpose,
                        examDate,
                        demoStatus,
                        csrValue
                    )
                }
            } else {
                // Reaching this branch means data and templates were non-null and non-empty, so
                // these !! hold.
                WhatsappTemplateListDialog(
                    activity,
                    handler.data!!.templates!!,
                    "Skip",
                    WhatsappTemplateSelectCallBack(this)
                ).show()
            }

        } else {
            handler.message!!.apply {
                // A case-sensitive substring match; this failure saves the lead just like an empty
                // list on success.
                if (this.contains("templates not found")) {
                    activity.apply {
                        val statusChangeText =
                            findViewById<TextView>(R.id.etLeadStatus)!!.text.toString().trim { it <= ' ' }
                        val leadId = "${this.leadId}"
                        val followUpDateTime = "$date $time"
                        val notes =
                            "${findViewById<EditText>(R.id.etNotes)!!.text.toString()}\n\n${findViewById<TextView>(R.id.pastNotes).text.toString()}"
                        val expAmount = findViewById<AppCompatEditText>(R.id.etExpectedAmount)!!.text.toString().trim()
                        val purpose = findViewById<AutoCompleteTextView>(R.id.et_ielts_purpose).text.toString()
                        val examDate = findViewById<TextView>(R.id.tv_ielts_examdate).text.toString().trim()
                        val demoStatus = findViewById<TextView>(R.id.et_ielts_demo_status).text.toString()
                        val csrValue = findViewById<AppCompatEditText>(R.id.et_ielts_csr_value).text.toString().trim()

                        updateDialLeadData(
                            statusChangeText,
                            leadId,
                            followUpDateTime,
                            notes,
                            "0",
                            expAmount,
                            purpose,
                            examDate,
                            demoStatus,
                            csrValue
                        )
                    }
                } else
                    activity.showErrorDialog(
                        activity,
                        handler,
                        WhatsappTemplateErrorCallBack()
                    )
            }
            // Only failures reach this; an empty list on success saves the lead but leaves the
            // flag as it was.
            activity.isWhatsappSent=true
        }
        // Runs right after the picker is shown too, so the spinner is gone before any template is
        // chosen.
        progressDialog?.dismiss()
    }
}
