/*
 * Picker callbacks for the WhatsApp template dialog, reaching the call status activity through the
 * observer that created them. Both paths set isWhatsappSent first; skipping saves the lead from
 * the current form fields, while picking a template sends its text.
 */
package com.tordaren.sales.ui

import android.text.Spanned
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.tordaren.sales.R
import com.tordaren.sales.custom.WhatsappTemplateListDialog
import timber.log.Timber

internal class WhatsappTemplateSelectCallBack(private val observer: WhatsappTemplateObserver) :
    WhatsappTemplateListDialog.CallBack {
    override fun OnSkipclick() {
        observer.activity.isWhatsappSent = true
       with(observer) {



            // Fields are read the same way as in the observer's save paths.
            val statusChangeText =
                activity.findViewById<TextView>(R.id.etLeadStatus)!!.text.toString().trim { it <= ' ' }
            val leadId = "${activity.leadId}"
            val followUpDateTime = "${activity.date} ${activity.time}"
            val notes =
                "${activity.findViewById<EditText>(R.id.etNotes)!!.text.toString()}\n\n${activity.findViewById<TextView>(R.id.pastNotes).text.toString()}"
            val expAmount = activity.findViewById<AppCompatEditText>(R.id.etExpectedAmount)!!.text.toString().trim()
            val purpose = activity.findViewById<AutoCompleteTextView>(R.id.et_ielts_purpose).text.toString()
            val examDate = activity.findViewById<TextView>(R.id.tv_ielts_examdate).text.toString().trim()
            val demoStatus = activity.findViewById<TextView>(R.id.et_ielts_demo_status).text.toString()
            val csrValue = activity.findViewById<AppCompatEditText>(R.id.et_ielts_csr_value).text.toString().trim()

            // Skipping saves the lead without sending any message.
            activity.updateDialLeadData(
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
    }
    override fun onItemSelected(item: Spanned, position: Int) {
      observer.activity.isWhatsappSent = true
      // Each "%" becomes "%25", its URL-encoded form, so "50% off" is sent as "50%25 off".
      val stringData=item.toString().replace("%","%25")
      Timber.e("WHATSAPP DATA $stringData")
      // If the lead or its mobileNumber is null, toString() gives the text "null" as the number.
      observer.activity.sendWhatsAppNow(observer.activity.lead?.mobileNumber.toString(),stringData)

    }
}
