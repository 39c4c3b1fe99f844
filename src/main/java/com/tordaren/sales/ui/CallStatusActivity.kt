/*
 * Records what happened on a call with a lead: the user picks a status and a follow-up date and
 * time, adds notes and an expected amount and, for IELTS-sourced leads, exam details, then submits
 * through CallStatusActivityViewModel. The lead arrives as a serialized intent extra and initView
 * fills the form from it. When FROM_DIAL_LEAD is set, edits are also copied into
 * ApiConstants.currentLead, so they survive leaving and reopening the screen. Submitting takes two
 * taps: the first valid update offers a WhatsApp message, and only after that choice is the update
 * sent, after which the activity returns a refresh result and finishes. Side actions send a
 * template email, place a call and check whether a demo may be booked.
 */
package com.tordaren.sales.ui

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CallLog
import android.telecom.TelecomManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tordaren.sales.R
import com.tordaren.sales.adapter.MyAutoCompleteAdapter
import com.tordaren.sales.adapter.StatusSearchDialog
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.data.local.models.Status
import com.tordaren.sales.data.remote.ApiConstants
import com.tordaren.sales.network.NetworkCheck
import com.tordaren.sales.pojo.EmailTemplate
import com.tordaren.sales.services.CallBroadcastService
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.base.getSharedPref
import com.tordaren.sales.utility.AppConstant
import com.tordaren.sales.utility.AppUtil
import com.tordaren.sales.utility.CommonUtils
import com.tordaren.sales.utility.DateUtils
import com.tordaren.sales.utility.NotificationUtils
import com.tordaren.sales.utility.SharePrefUtility
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_call_status.*

import timber.log.Timber

/**
 * Acts as its own click listener and as the listener for both date pickers and the time picker, so
 * onDateSet tells the follow-up picker from the exam-date picker by fragment tag.
 */
class CallStatusActivity : BaseActivity(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Copied from the lead in setLeadData and used as the id for every server call; stays 0 if no
     * lead was passed.
     */
    var leadId: Int = 0
    var lead: Lead? = null
    lateinit var statusAdapter: StatusSearchDialog
    private val leadStatusList: ArrayList<String> = ArrayList()
    private var isFollowUp: Boolean = false
    /**
     * Follow-up date and time chosen by the user or taken from the lead; they stay null until
     * then, and checkUpdateFields and updateDialLeadData treat null as no follow-up chosen.
     */
    var date: String? = null
    var time: String? = null
    /**
     * Null until setLeadData runs, then the lead's number or an empty string; the call button
     * refuses to dial while it is empty.
     */
    private var mobileNumber: String? = null
    private var callDuration: Int = 0
    /**
     * Gate for the update button: while false a valid tap opens the WhatsApp choice, once true it
     * submits.
     */
    var isWhatsappSent = false
    private var utility: SharePrefUtility? = null
    lateinit var viewModel: CallStatusActivityViewModel
    private val TAG = "CallStatusActivity"

    /**
     * Read from the FROM_DIAL_LEAD extra; when true, draft values are read from and written back
     * to ApiConstants.currentLead.
     */
    var from_dial_lead: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CallStatusActivityViewModel::class.java)
        setContentView(R.layout.activity_call_status)
        intent?.extras?.let {
            from_dial_lead = it.getBoolean("FROM_DIAL_LEAD", false)
        }
        // Shows the typed length and tints the notes box: highlight colour only while the new plus
        // past notes total under 100 characters and the status contains _pitched in any case,
        // accent otherwise. For example 30 typed plus 50 past characters with status demo_pitched
        // gives highlight, while 60 plus 50 gives accent.
        etNotes.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                statusCharCount.setText(s?.length.toString())
                val totalLen = s!!.length + pastNotes.text.length
                if (totalLen < 100) {
                    if (etLeadStatus.text.contains("_pitched", true)) {
                        etNotes.backgroundTintList =
                            ContextCompat.getColorStateList(
                                this@CallStatusActivity,
                                R.color.colorControlHighlight
                            )
                    } else {
                        etNotes.backgroundTintList =
                            ContextCompat.getColorStateList(
                                this@CallStatusActivity,
                                R.color.colorAccent
                            )
                    }
                } else {
                    etNotes.backgroundTintList =
                        ContextCompat.getColorStateList(
                            this@CallStatusActivity,
                            R.color.colorAccent
                        )
                }
                Timber.e("Setting txt ${s}")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // initView must run before the draft restore below, because it fills the form from the
        // lead and the drafts then overwrite those values.
        initView()
        createDemo.setOnClickListener(DemoOptionClickListener(this))
        if (from_dial_lead) {

            // Restores drafts saved by onPause and by the pickers; only non-empty values replace
            // what setLeadData put in, and date and time are set both in the fields used for
            // submission and on screen.
            if (ApiConstants.currentLead?.nextCsrScore.isNullOrEmpty().not()) {
                et_ielts_csr_value.setText(ApiConstants.currentLead?.nextCsrScore)
            }
            if (ApiConstants.currentLead?.nextExpectedAmount.isNullOrEmpty().not()) {
                etExpectedAmount.setText(ApiConstants.currentLead?.nextExpectedAmount)
            }
            if (ApiConstants.currentLead?.nextFollowUpDate.isNullOrEmpty().not()) {
                date = ApiConstants.currentLead?.nextFollowUpDate
                tvDate.setText(ApiConstants.currentLead?.nextFollowUpDate)
            }
            if (ApiConstants.currentLead?.nextFollowUpTime.isNullOrEmpty().not()) {
                time = ApiConstants.currentLead?.nextFollowUpTime
                tvTime.setText(ApiConstants.currentLead?.nextFollowUpTime)
            }
            Timber.e("Notes ----" + ApiConstants.currentLead?.nextNotes + " ")
            if (ApiConstants.currentLead?.nextNotes.isNullOrEmpty().not()) {
                // Draft notes go back into etNotes; pastNotes keeps the lead's own notes.
                etNotes.setText(ApiConstants.currentLead?.nextNotes?.trim())
            }
            if (ApiConstants.currentLead?.nextStatus.isNullOrEmpty().not()) {
                etLeadStatus.setText(ApiConstants.currentLead?.nextStatus)
            }
        }
    }

    /**
     * Sorts the lead's status list in place with StatusComparator, so the search dialog and the
     * later lookup in checkUpdateFields see the same list, then builds the status picker and the
     * purpose autocomplete.
     */
    fun setLeadAdapter() {
        lead?.apply {
            status?.apply {
                if (this.size > 1) {
                    this.sortWith(StatusComparator())
                }

            }
        }
        statusAdapter =
            StatusSearchDialog(this@CallStatusActivity, lead?.status,
                object : StatusSearchDialog.CallBack {
                    // Picking a status fills the field and, in dial mode, stores it as the draft
                    // status so a reopened screen shows it again.
                    override fun onClicked(item: Status) {
                        etLeadStatus.setText(item.status)
                        if (from_dial_lead) {
                            ApiConstants.currentLead?.nextStatus = item.status
                        }
                    }
                })

        val adapter = MyAutoCompleteAdapter(
            this@CallStatusActivity,
            android.R.layout.simple_dropdown_item_1line, lead?.ieltsPurposes
        )
        // Suggestions start after the first typed character.
        et_ielts_purpose.threshold = 1
        et_ielts_purpose.setAdapter(adapter)
        et_ielts_purpose.addTextChangedListener(LeadPurposeTextWatcher(adapter))
    }

    private fun initView() {
        utility = SharePrefUtility(this)
        // Without a lead extra, finish() only schedules closing; the rest of initView still runs
        // with lead null, so setLeadData and setLeadAdapter are skipped.
        intent.getSerializableExtra("lead_model")?.let {
            lead = it as Lead
        } ?: run {
            finish()
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.call_status_send_btn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.call_status_update_btn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.call_status_reset_btn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlDate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTime).setOnClickListener(this)

        // Notes passed by the caller prefill the editable box; setLeadData puts the lead's stored
        // notes into pastNotes instead.
        intent.getStringExtra("NOTES")?.let {
            etNotes?.setText(it)
        }
        Timber.e(lead.toString())
        lead?.apply {
            setLeadData(this)
            setLeadAdapter()
        }
        ielts_exam_date_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showDateDialog("exam_date")
            }

        })
        etLeadStatus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                statusAdapter?.show()
            }
        })

    }

    /**
     * A follow-up value of None, in any case, is shown as it is but leaves date or time null, so
     * validation still asks for a pick; any other value is reformatted by DateUtils and kept for
     * submission.
     */
    private fun setLeadData(leadData: Lead) {
        lead = leadData
        createDemo.visibility = View.VISIBLE
        leadId = leadData.leadId
        if (!TextUtils.isEmpty(leadData.followUpDate)) {
            if (leadData.followUpDate.equals("None", true)) {
                isFollowUp = false
                tvDate.text = leadData.followUpDate
            } else {
                isFollowUp = true
                date = DateUtils.getFollowUpDate(leadData.followUpDate)
                tvDate.text = date
            }
            tvDate.visibility = View.VISIBLE
        } else {
            isFollowUp = false
        }
        if (!TextUtils.isEmpty(leadData.followUpTime)) {
            if (leadData.followUpTime.equals("None", true)) {
                tvTime.text = leadData.followUpTime
            } else {
                time = DateUtils.getFollowUpTime(leadData.followUpTime)
                tvTime.text = time
            }
            tvTime.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(leadData.name)) {
            tvName.text = leadData.name
        }
        if (!TextUtils.isEmpty(leadData.leadStatus)) {
            statusTv.text = "Current Status - " + leadData.leadStatus
        }
        if (!TextUtils.isEmpty(leadData.notes)) {
            pastNotes.text = leadData.notes
        }
        // The amount field is filled only when the lead has an expected amount.
        leadData.expectedAmount?.apply {
            etExpectedAmount.setText(this.toString())
        }
        // Stored for dialing, with an empty string when the lead has no number so the call button
        // shows its toast instead of dialing.
        mobileNumber = if (!TextUtils.isEmpty(this.lead?.mobileNumber)) {
            this.lead?.mobileNumber
        } else ""
        // The IELTS section is shown only when source contains "ielts" (any case).
        if (leadData.source!!.contains("ielts", true)) {
            ielts_ll.visibility = View.VISIBLE
            et_ielts_purpose.setText(lead?.ieltsPurpose ?: "")
            tv_ielts_examdate.setText(lead?.examDate ?: "")
            et_ielts_demo_status.setText(lead?.demoStatus ?: "")
            et_ielts_csr_value.setText(lead?.csrScore ?: "")
        } else {
            ielts_ll.visibility = View.GONE
        }
    }


    /**
     * Asks the view model whether a demo can be booked for leadId, holding a non-cancelable
     * progress dialog until the answer arrives. An allowed lead goes either to a web page in the
     * browser, when the shared preference enables demo links, or to DemoFormActivity with request
     * code 1, which onActivityResult watches. A refusal shows the server message and opens
     * MyLeadsActivity while this screen stays on the stack.
     */
    fun checkIfDemoAllowed() {

        var progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.show()
        viewModel.checkIfDemoAllowed(this, leadId).observe(this, Observer {
            progressDialog.dismiss()
            // A null result only closes the progress dialog.
            if (it == null) {
                return@Observer
            }
            it.apply {
                if (this.status) {
                    if (getSharedPref()!!.isDemoLinkAllowed) {
                        /*
                        open in browser
                         */

                        val browserIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://sales.example/pre-demo-lead/" + lead!!.leadId + "/link/")
                        )
                        startActivity(browserIntent)
                        Toast.makeText(
                            this@CallStatusActivity,
                            "First you need to be loggedin in Browser",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        startActivityForResult(
                            Intent(
                                this@CallStatusActivity,
                                DemoFormActivity::class.java
                            ).putExtra("lead_model", lead), 1
                        )
                    }

                } else {
                    Toast.makeText(this@CallStatusActivity, this.message, Toast.LENGTH_LONG)
                        .show()
                    startActivity(
                        Intent(
                            this@CallStatusActivity,
                            MyLeadsActivity::class.java
                        )
                    )
                }
            }
        })
    }

    /**
     * Only a successful return from the demo form, request code 1, is handled: it passes a refresh
     * flag back to this screen's caller and closes, the same result a successful update gives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("refresh", "refresh_lead")
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> finish()
            R.id.rlDate -> showDateDialog("followup")
            R.id.rlTime -> showTimeDialog()
            R.id.call_status_send_btn // send button
            -> {
                // An empty or null template list and a missing connection each stop here with a
                // toast.
                val templates = AppConstant.emailTemplateList
                if (templates != null && templates.size > 0) {
                    if (NetworkCheck.isInternetAvailable(this)) {
                        showEmailTemplateSelectDialog(templates)
                    } else {
                        Toast.makeText(
                            this,
                            this.getString(R.string.internet_not_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(this, "Email template not found", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.call_status_update_btn // update button
            -> if (checkUpdateFields()) {
                // The first valid update opens the WhatsApp choice instead of submitting. Once a
                // message was started (template or custom), the next update submits.
                if (!isWhatsappSent) {
                    // SEND WHATSAPP MESSAGE
                    showWhatsappChoiceOptions()
                } else {
                    // Trimming with it <= ' ' also removes control characters, not just spaces.
                    val status = etLeadStatus.text.toString().trim { it <= ' ' }
                    val leadID = leadId.toString()
                    // If either part is still null this reads as null null; updateDialLeadData
                    // sends an empty string in that case.
                    val followUp_date_time = "$date $time"
                    // New notes come first, then a blank line, then the earlier notes, so the
                    // server receives the whole history.
                    val notes = etNotes.text.toString() + "\n\n" + pastNotes.text.toString()
                    val expectedAmount = etExpectedAmount.text.toString().trim()
                    val ielts_purpose = et_ielts_purpose.text.toString()
                    val exam_date = tv_ielts_examdate.text.toString().trim()
                    val demo_status = et_ielts_demo_status.text.toString()
                    val csr_score = et_ielts_csr_value.text.toString().trim()
                    // Both submit paths send the call duration as the literal 0.
                    updateDialLeadData(
                        status,
                        leadID,
                        followUp_date_time,
                        notes,
                        "0",
                        expectedAmount,
                        ielts_purpose,
                        exam_date,
                        demo_status,
                        csr_score
                    )
                }
            }
            R.id.call_status_reset_btn // call button
            -> if (!TextUtils.isEmpty(mobileNumber)) {
                // From Android M the call log permission is checked first; when it is missing the
                // request is made and no call is placed on this tap.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.READ_CALL_LOG),
                            READ_CALL_LOGS
                        )
                    else
                        makePhoneCall(mobileNumber!!)
                } else {
                    makePhoneCall(mobileNumber!!)
                }
            } else {
                Toast.makeText(this, "Mobile number not found.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Offers two WhatsApp options plus a Skip button. The chosen row is told apart by its text, so
     * renaming the items means changing the contains checks too. A custom message opens WhatsApp
     * with the body - and marks the step done, so the next update tap submits; Skip marks it done
     * and submits at once with the same values the update button would send.
     */
    fun showWhatsappChoiceOptions() {
        val itemStr = arrayOf(
            "   Choose from existing template",
            "   Send a custom Whatsapp message"
        )
        CommonUtils.showListDialog(
            this@CallStatusActivity, "Whatsapp Message",
            "Skip", itemStr, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    if (itemStr[which].contains("existing", true)) {
                        showWhatsappTemplateDialog()
                    } else if (itemStr[which].contains("custom", true)) {
                        isWhatsappSent = true
                        sendWhatsAppNow(lead?.mobileNumber.toString(), "-")
                    }
                }

            }, object : CommonUtils.DialogCallback {
                override fun onCancel() {
                    isWhatsappSent = true
                    val status = etLeadStatus.text.toString().trim { it <= ' ' }
                    val leadID = leadId.toString()
                    val followUpDateTime = "$date $time"
                    val notes = etNotes.text.toString() + "\n\n" + pastNotes.text.toString()
                    val expectedAmount = etExpectedAmount.text.toString().trim()

                    val ielts_purpose = et_ielts_purpose.text.toString()
                    val exam_date = tv_ielts_examdate.text.toString().trim()
                    val demo_status = et_ielts_demo_status.text.toString()
                    val csr_score = et_ielts_csr_value.text.toString().trim()
                    updateDialLeadData(
                        status,
                        leadID,
                        followUpDateTime,
                        notes,
                        "0",
                        expectedAmount,
                        ielts_purpose,
                        exam_date,
                        demo_status,
                        csr_score
                    )
                }

            }
        )
    }

    /**
     * Fetches WhatsApp templates for this lead and its currently typed status, showing a
     * cancelable progress dialog that is handed to WhatsappTemplateObserver together with this
     * activity.
     */
    fun showWhatsappTemplateDialog() {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(true)
        progressDialog.show()
        viewModel.getWhatsappTemplate(
            this,
            leadId.toString(),
            etLeadStatus.text.toString()
        )
            .observe(this, WhatsappTemplateObserver(this, progressDialog))
    }

    /**
     * Submits the call result through the view model and waits on the LiveData. Status 1 counts as
     * success: it shows any message, hides the keyboard, clears the dial draft, schedules a
     * notification, returns a refresh result and finishes. Any other status shows the server
     * message, or a generic error text followed by ---, and leaves the form open for another try.
     * A null result only closes the progress dialog.
     */
    fun updateDialLeadData(
        leadStatus: String, leadID: String, followUpDateTime: String,
        notes: String, callDuration: String, expectedAmount: String,
        ielts_purpose: String?, exam_date: String?, demo_status: String?,
        crs_score: String
    ) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(true)
        progressDialog.show()
        viewModel.updateDialLeadData(
            this, leadStatus,
            leadID,
            // No follow-up picked: send none rather than "null null".
            if (date == null || time == null) "" else followUpDateTime,
            notes,
            callDuration,
            expectedAmount,
            ielts_purpose,
            exam_date,
            demo_status,
            crs_score
        ).observe(this, Observer {
            progressDialog.dismiss()
            if (it != null) {
                when (it.status) {
                    1 -> {
                        if (!TextUtils.isEmpty(it.message)) {
                            Toast.makeText(
                                this,
                                it.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        AppUtil.hideKeyboard(this)
                        // Clearing currentLead ends the draft for this call, so a later dial
                        // starts without old values.
                        ApiConstants.currentLead = null
                        // Scheduling gets followUpDateTime as passed in, not the blanked value
                        // sent above; a null lead or mobile number throws inside this try and is
                        // caught, so the success path still finishes.
                        try {
                            NotificationUtils.setDemoScheduledNotification(
                                this,
                                followUpDateTime,
                                leadID,
                                lead?.name ?: "",
                                lead?.mobileNumber!!,
                                leadStatus
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val returnIntent = Intent()
                        returnIntent.putExtra("refresh", "refresh_lead")
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                    else -> {
                        Toast.makeText(
                            this,
                            if (it.message!!.isNotEmpty()) it.message else getString(R.string.error_occurred) + "---",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Checks in this order: connection, non-empty status, then follow-up date and time. A status
     * whose Status entry says no follow-up is required passes without date or time, while a status
     * with no exact match in lead.status needs both. Each failure shows one toast and returns
     * false.
     */
    private fun checkUpdateFields(): Boolean {
        if (NetworkCheck.isInternetAvailable(this)) {
            val status = etLeadStatus.text.toString().trim { it <= ' ' }
            if (!TextUtils.isEmpty(status)) {
                // The lookup compares the untrimmed field text with each Status.status exactly, so
                // surrounding spaces mean no match.
                var leadStatusObj: Status? = lead?.status?.find { it?.status == etLeadStatus.text.toString() }
                if (leadStatusObj != null) {
                    if (!leadStatusObj.is_followup_req()) {
                        return true;
                    }
                }

                if (!TextUtils.isEmpty(date)) {
                    if (!TextUtils.isEmpty(time)) {
                        lead?.source!!.contains("ielts")

                        return true

                    } else {
                        Toast.makeText(
                            this,
                            "Please select follow up time",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else {
                    Toast.makeText(
                        this,
                        "Please select follow up date",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } else {
                Toast.makeText(this, "Please enter lead status", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(
                this,
                this.resources.getString(R.string.internet_not_found),
                Toast.LENGTH_SHORT
            ).show()
        }
        return false
    }

    /**
     * Lists template names in the same order as emailList, so the checked position indexes
     * straight back into it. Row 0 starts checked, which keeps checkedItemPosition a valid index
     * when Send is pressed without a choice.
     */
    private fun showEmailTemplateSelectDialog(emailList: ArrayList<EmailTemplate>) {
        val list = ArrayList<String>()
        for (emailObject in emailList) {
            list.add(emailObject.templateName)
        }
        val builder = AlertDialog.Builder(this@CallStatusActivity, R.style.DialogTheme)
        builder.setTitle("Select Email Template")
        builder.setCancelable(true)
        builder.setSingleChoiceItems(list.toTypedArray(), 0, null)
        builder.setPositiveButton(getString(R.string.send_button)) { dialog, _ ->
            dialog.dismiss()
            val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
            val selectedEmailObject = emailList[selectedPosition]
            if (selectedEmailObject != null) {
                sendEmail(selectedEmailObject)
            }
        }
        builder.setNegativeButton(getString(R.string.cancel_button), EmailTemplateCancelListener)
        val dialog = builder.create()
        val listView = dialog.listView
        listView?.let {
            it.divider = ColorDrawable(Color.LTGRAY)
            it.dividerHeight = 1
        }

        dialog.show()
    }

    /**
     * Needs utility, set in initView, for the sender id. The progress dialog cannot be cancelled
     * and is dismissed only on SUCCESS or FAILURE; any other state leaves it showing.
     */
    private fun sendEmail(template: EmailTemplate) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.show()
        val senderId = utility!!.userId
        val templateId = template.templateId
        viewModel.sendMail(this, leadId, senderId, templateId)
            .observe(this, Observer { message ->
                when (message.state) {
                    BaseRepo.STATE.SUCCESS -> {
                        if (!TextUtils.isEmpty(message.message)) {
                            Toast.makeText(
                                this,
                                message.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        progressDialog.dismiss()
                    }
                    BaseRepo.STATE.FAILURE -> {
                        if (!TextUtils.isEmpty(message.message)) {
                            Toast.makeText(
                                this,
                                message.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        progressDialog.dismiss()
                    }
                    else -> {}
                }
            })

    }

    /**
     * Opens on today's date; the tag given here comes back as view.tag in onDateSet and decides
     * which field receives the pick.
     */
    private fun showDateDialog(tag: String) {
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog.newInstance(
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        dialog.accentColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        dialog.show(fragmentManager, tag)
    }

    private fun showTimeDialog() {
        val calendar = Calendar.getInstance()
        val dialog = TimePickerDialog.newInstance(
            this, calendar.get(Calendar.HOUR_OF_DAY)
            , calendar.get(Calendar.MINUTE), false
        )
        dialog.accentColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        dialog.show(fragmentManager, "Timepickerdialog")
    }

    /**
     * The picker's month is zero-based, hence the +1, and updateCount pads month and day, so year
     * Y, month index 2 and day 5 give Y-03-05. Only the follow-up pick updates date and the dial
     * draft; the exam-date pick only changes its text view.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val picked = year.toString() + "-" + updateCount(monthOfYear + 1) + "-" + updateCount(dayOfMonth)
        when (view.tag) {
            "followup" -> {
                date = picked
                if (!TextUtils.isEmpty(date)) {
                    tvDate.text = date
                    if (from_dial_lead) {
                        ApiConstants.currentLead?.nextFollowUpDate = date!!
                    }
                }
            }
            "exam_date" -> {
                if (!TextUtils.isEmpty(picked)) {
                    tv_ielts_examdate.text = picked
                }
            }

        }
        Timber.e("Dialog ID " + view + ".id")
    }


    /**
     * Pads hour and minute to two digits, so 9 and 5 become 09:05, and stores the result as time
     * and, in dial mode, as the draft time.
     */
    override fun onTimeSet(view: RadialPickerLayout, hourOfDay: Int, minute: Int, second: Int) {
        time = (if (hourOfDay < 10) "0$hourOfDay" else hourOfDay.toString()) +
                ":" + (if (minute < 10) "0$minute" else minute.toString())
        tvTime.text = time
        if (from_dial_lead) {
            ApiConstants.currentLead?.nextFollowUpTime = time!!
        }
    }

    /**
     * Pads a one-digit number with a leading zero: 3 gives 03, while 12 stays 12.
     */
    private fun updateCount(i: Int): String {
        val s = i.toString()
        return if (s.length == 1) "0$s" else s
    }

    /**
     * Reads the newest call log entry, asked for through the sort order with limit 1, and sets
     * callDuration to its duration when that entry's number and mobileNumber contain one another;
     * otherwise, or when the duration is not a number, it sets 0. Returns at once without
     * READ_CALL_LOG permission.
     */
    fun showCallDuration() {
        if ((ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CALL_LOG
            ) != PackageManager.PERMISSION_GRANTED)
        ) {

            return
        }
        Timber.e("Call Duration shown")

        val stringBuffer = StringBuffer()
        val managedCursor = contentResolver.query(
            CallLog.Calls.CONTENT_URI,
            null, null, null, "date DESC limit 1;"
        )
        val number = managedCursor?.getColumnIndex(CallLog.Calls.NUMBER)
        val duration = managedCursor?.getColumnIndex(CallLog.Calls.DURATION)
        while (managedCursor!!.moveToNext()) {
            val phNumber = managedCursor.getString(number!!)
            var callDuration: String? = managedCursor.getString(duration!!)
            Timber.e("phNumber ${phNumber}")
            Timber.e("number ${mobileNumber}")
            // Containment in both directions lets a stored 10-digit number match a logged number
            // that carries a prefix, and the reverse.
            if (phNumber.toString().contains(mobileNumber.toString()) || mobileNumber.toString().contains(phNumber.toString())) {
                try {
                    this.callDuration = Integer.parseInt(callDuration!!)
                } catch (e: Exception) {
                    this.callDuration = 0
                    e.printStackTrace()
                }
                stringBuffer.append(this.callDuration)
            } else {
                this.callDuration = 0
                stringBuffer.append(this.callDuration)
            }
            Timber.e("Call duration -------- $callDuration")
        }
        managedCursor.close()
    }


    /**
     * Returns true when no change is needed: below Android M, when this app is already the default
     * dialer, or when starting the change request throws. Returns false right after launching the
     * system request to make this app the default dialer.
     */
    private fun offerReplacingDefaultDialer(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        val systemService = this.getSystemService(TELECOM_SERVICE) as TelecomManager
        if (systemService.defaultDialerPackage != this.getPackageName()) {
            try {
                this.startActivity(
                    Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        .putExtra(
                            TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                            this.getPackageName()
                        )
                )
                return false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Cleans the number by removing spaces, every +91 and every +, then keeping the last 10
     * characters, so +91 12345 67890 becomes 1234567890. Without CALL_PHONE it only requests the
     * permission. A missing api key logs the user out. With call type ot, in any case, the call
     * goes through makeOTcall; otherwise the lead is registered with CallBroadcastService and the
     * number is dialed directly.
     */
    private fun makePhoneCall(number: String) {
        var number = number
        number = number.replace(" ", "")
        number = number.replace("+91", "")
        number = number.replace("+", "")
        number = if (number.length > 10) number.takeLast(10) else number
        Timber.e("Called Number $number ")
        if (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) == PermissionChecker.PERMISSION_GRANTED
        ) {
            if (getSharedPref()?.apikey != null) {
                val call_type = getSharedPref()?.callType?.toLowerCase()
                if (call_type.equals("ot")) {
                    // The lead is cleared first so that only the fallback to a normal call below
                    // registers it.
                    CallBroadcastService.setCurrentLead(null)

                    val calledNumber = number
                    makeOTcall(calledNumber, lead?.leadId.toString(),
                        this@CallStatusActivity, object : BaseActivity.CallResponse {
                            override fun makeNormalCall() {
                                CallBroadcastService.setCurrentLead(this@CallStatusActivity.lead)
                                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$calledNumber"))
                                startActivity(intent)
                            }
                            override fun onCallSuccess() {}
                        })

                } else {
                    CallBroadcastService.setCurrentLead(lead)
                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)))
                }
            } else {
                logoutUserFromApp(this)
            }
            Timber.e("Make cAll calling")
        } else {
            ActivityCompat.requestPermissions(
                this@CallStatusActivity,
                arrayOf(Manifest.permission.CALL_PHONE),
                0
            )
        }
    }

    /**
     * In dial mode, saves the text fields as drafts every time the screen leaves the foreground;
     * date, time and status are already saved when picked.
     */
    override fun onPause() {
        super.onPause()
        if (from_dial_lead) {
            ApiConstants.currentLead?.nextNotes = etNotes.text.toString()
            ApiConstants.currentLead?.nextCsrScore = et_ielts_csr_value.text.toString()
            ApiConstants.currentLead?.nextExpectedAmount = etExpectedAmount.text.toString()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Delegates to CommonUtils.sendWhatsAppNow1 with this activity as the context.
     */
    fun sendWhatsAppNow(number: String, smsBody: String) {
        CommonUtils.sendWhatsAppNow1(this, number, smsBody)
    }

    companion object {
        /**
         * Request code used when the call button asks for READ_CALL_LOG.
         */
        private const val READ_CALL_LOGS = 90
    }

}
