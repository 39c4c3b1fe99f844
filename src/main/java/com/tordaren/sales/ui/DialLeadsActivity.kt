package com.tordaren.sales.ui

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.tordaren.sales.R
import com.tordaren.sales.adapter.EscalationDialog
import com.tordaren.sales.adapter.MyAutoCompleteAdapter
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.custom.WhatsappTemplateListDialog
import com.tordaren.sales.data.local.models.DemoPackages
import com.tordaren.sales.data.local.models.LeadAdditionalDetails
import com.tordaren.sales.data.local.models.Status
import com.tordaren.sales.data.remote.ApiConstants
import com.tordaren.sales.data.remote.WhatsappTemplate
import com.tordaren.sales.pojo.Lead
import com.tordaren.sales.services.CallBroadcastService
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.base.getSharedPref
import com.tordaren.sales.utility.CommonUtils
import timber.log.Timber

class DialLeadsActivity {
    //observers class
    internal inner class DialLeadFromServerObserver : Observer<BaseRepo.ApiResponseHandler<Lead>> {

        override fun onChanged(leadApiResponseHandler: BaseRepo.ApiResponseHandler<Lead>) {
            if (leadApiResponseHandler.status) {
                // A successful response is assumed to carry data; a null payload throws here.
                val d = leadApiResponseHandler.data!!
                val additionDataList = java.util.ArrayList(d.additionDataList?.map {
                    LeadAdditionalDetails(it.answer, it.question)
                })

                val statuses = java.util.ArrayList(d.statuses?.map { Status(it.status, it.is_followup_req, it.salesInsturctions) })


                val demoPackages = java.util.ArrayList(d.demoPackages?.map { DemoPackages(it.id, it.name, it.brand_id, it.brand_name) })

                // Lead id, brand id and isDemoDone must be present, or the `!!` casts throw. The
                // mobile number is trimmed so surrounding whitespace never reaches the dialer.
                val l = com.tordaren.sales.data.local.models.Lead(
                    d.leadId!!
                    ,
                    d.brandId!!
                    ,
                    d.totalDuration
                    ,
                    d.followUpTime
                    ,
                    d.leadStatus, d.notes
                    ,
                    d.source, d.diagnostic_test_score, d.is_diagnostic_given, d.lead_summary, d.followUpDate, d.mobileNumber?.trim()
                    ,
                    d.leadUserId
                    ,
                    d.email
                    ,
                    d.name
                    ,
                    d.isFollowupReq
                    ,
                    d.callDuration
                    ,

                    d.expectedAmount, additionDataList, null, null, null, statuses, d.ieltsPurpose, d.examDate, d.demoStatus, d.crsScore,
                    d.purposes, demoPackages, false,
                    d.isDemoDone!!, d.trialClassStatus, d.segmentId, d.segmentName, null, null, null, null,
                    null, null, d.workshopDetails, d.escalationReason, d.timeToCall, d.notesToCounselor, d.escalationStatus, d.referredBy, d.isSourceVisible

                )
                // The fetched lead becomes the current lead only when this is not a reload of an
                // existing lead, so a reload leaves the current lead as it was.
                if (!loadExistingLead)
                    ApiConstants.setCurrentLead(l)

                setLeadData(l)
            } else {
                showErrorDialog(this@DialLeadsActivity, leadApiResponseHandler, ErrorCallBack())
            }
            // The progress bar is hidden on both success and failure.
            progressBar!!.visibility = View.GONE
        }

        private inner class ErrorCallBack : ErrorDialog.CallBack {
            override fun onTryAgainClick() {
                // Retrying repeats the whole fetch with the same request.
                getDialLeadFromServer()
            }

            override fun onClosed() {
            }
        }
    }

    private inner class MakeCallClickListener(private val number: String?) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {

            // `which` is the index of the chosen list item: 0 dials directly, 1 routes through
            // makeOTcall.
            when (which) {
                0 -> {
                 val i = Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null))
                    startActivity(i)


                }

                1 -> {
                    makeOTcall(number, lead?.leadId.toString(), this@DialLeadsActivity, OtCallResponse())
                }
            }
        }

        private inner class OtCallResponse : BaseActivity.CallResponse {
            override fun onCallSuccess() {
                // The flag is set only when the follow-up date is non-empty and is not the literal
                // text "None".
                if (!lead?.followUpDate.isNullOrEmpty() ) {
                    if (lead?.followUpDate!="None"){
                        setCalledThroughtOt(true)
                    }

                }
            }

            /**
             * This fallback registers the lead with CallBroadcastService before dialing and clears
             * the OT flag, so the plain call is tracked as a non-OT call.
             */
            override fun makeNormalCall() {
                CallBroadcastService.setCurrentLead(lead)
                setCalledThroughtOt(false)
                val i = Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null))
                startActivity(i)
            }
        }


    }

    //button click listner
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    internal inner class ShowChoiceDialogClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Only the first label depends on isDemoLinkAllowed. Item positions must stay in step
            // with ChoiceItemClickListener: 0 is demo, 1 is trial.
            val items = arrayOf(if (!sharedPref!!.isDemoLinkAllowed) "Schedule Demo class" else "Create Demo class Link", "Schedule Trail class")
            val builder = AlertDialog.Builder(this@DialLeadsActivity, R.style.DialogTheme)
            builder.setItems(items, ChoiceItemClickListener())
            val alertDialog = builder.create()
            alertDialog.show()
        }

        private inner class ChoiceItemClickListener : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                if (i == 0) {
                    checkIfDemoAllowed()
                } else if (i == 1) {
                    startActivity(
                        Intent(this@DialLeadsActivity, TrialCreateOrderFormActivity::class.java).putExtra(
                            "lead_model",
                            lead
                        )
                    )
                }
            }

        }
    }

    private inner class EscalationClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Any exception from building or showing the dialog, including a null lead, is shown
            // as a toast instead of crashing.
            try {

                EscalationDialog(this@DialLeadsActivity, lead!!, EscalationCallBack()).show()

            } catch (e: Exception) {
                Toast.makeText(this@DialLeadsActivity, e.message, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        private inner class EscalationCallBack : EscalationDialog.CallBack {
            override fun onClicked(reson: String, ttc: String, leadId: String) {
                // Order matters: the escalation is sent first, then the exact lead is selected, so
                // the refetch loads the escalated lead.
                makeEscalationCall(reson, ttc, leadId)
                setExactLeadToLoad(leadId)
                getDialLeadFromServer()
            }
        }

    }


    internal class AutoCompleteTextWatcher(private val adapter: MyAutoCompleteAdapter?) : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Empty text skips filtering, so clearing the field leaves the previous suggestions.
            if (!TextUtils.isEmpty(s))
                adapter?.filter?.filter(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override
        fun afterTextChanged(s: Editable) {
        }
    }

    private class AlertDismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (which == 1) {
                dialog?.dismiss()
            }
        }
    }

    object EmailTemplateCancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }
    class WhatsappChoiceCallBack : CommonUtils.DialogCallback {


        override fun onCancel() {

        }
    }

    internal inner class WhatsappTemplateObserver(private val progressDialog: ProgressDialog?) :
        Observer<BaseRepo.ApiResponseHandler<WhatsappTemplate>> {

        override fun onChanged(whatsappTemplateApiResponseHandler: BaseRepo.ApiResponseHandler<WhatsappTemplate>?) {
            val data = whatsappTemplateApiResponseHandler?.data
            // A null or empty template list shows a toast instead of an empty dialog.
            if (data?.templates != null && data.templates.isNotEmpty()) {
                val whatsappTemplateDialog = WhatsappTemplateListDialog(
                    this@DialLeadsActivity,
                    data.templates,
                    "Cancel",
                    WhatsappTemplateCallBack()
                )
                whatsappTemplateDialog.show()
            } else {
                Toast.makeText(this@DialLeadsActivity, "No Template found", Toast.LENGTH_LONG).show()
            }
            // The progress dialog is dismissed whether or not templates were found.
            progressDialog?.dismiss()
        }


        private inner class WhatsappTemplateCallBack : WhatsappTemplateListDialog.CallBack {
            override fun OnSkipclick() {

            }

            override fun onItemSelected(item: Spanned, position: Int) {
                // A literal '%' is escaped to "%25" so it survives URL decoding in the WhatsApp
                // link; for example, "50% off" becomes "50%25 off".
                val replace = item.toString().replace("%","%25")
                Timber.e("WHATSAPP DATA $replace")
                sendWhatsAppNow(lead?.mobileNumber.toString(), replace)
            }
        }
    }
}
