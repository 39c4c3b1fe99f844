/*
 * Shows one sales lead so it can be called, e-mailed, messaged, escalated and updated, and loads
 * that lead from the intent, from the cached ApiConstants.currentLead or from the server through
 * DialLeadsActivityViewModel. Each server load goes through getDialLeadFromServer, whose observer
 * converts the remote lead to the local Lead model and passes it to setLeadData, which fills every
 * view. The refresh button is the shared reload entry: initView, onActivityResult and onResume
 * click it, while the Firestore listener and the escalation flow call getDialLeadFromServer
 * directly. exactLeadToLoad is shared state: "0" asks for the next lead, any other id asks for
 * that lead, and setLeadData resets it to "0" after each display. Calls pass through makeCall,
 * which asks for permissions and then uses either a phone dial or the makeOTcall path of
 * BaseActivity; a successful cloud call sets isCalledThroughtOt, and onResume reloads while it is
 * set.
 */
package com.tordaren.sales.ui

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.telecom.TelecomManager
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.tordaren.sales.R
import com.tordaren.sales.adapter.DialLeadWorkshopAdapter
import com.tordaren.sales.adapter.EscalationDialog
import com.tordaren.sales.adapter.MyAutoCompleteAdapter
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.custom.WhatsappTemplateListDialog
import com.tordaren.sales.data.local.models.DemoPackages
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.data.local.models.LeadAdditionalDetails
import com.tordaren.sales.data.local.models.Status
import com.tordaren.sales.data.remote.ApiConstants
import com.tordaren.sales.data.remote.WhatsappTemplate
import com.tordaren.sales.network.NetworkCheck
import com.tordaren.sales.network.VolleyConnectivity
import com.tordaren.sales.pojo.EmailTemplate
import com.tordaren.sales.pojo.Lead as RemoteLead
import com.tordaren.sales.pojo.UpdateLeadResponseModel
import com.tordaren.sales.services.CallBroadcastService
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.base.getSharedPref
import com.tordaren.sales.ui.base.sharedPref
import com.tordaren.sales.utility.AppConstant
import com.tordaren.sales.utility.AppUtil
import com.tordaren.sales.utility.CommonUtils
import com.tordaren.sales.utility.DateUtils
import com.tordaren.sales.utility.SharePrefUtility
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.lang.reflect.Method
import java.util.Calendar
import timber.log.Timber

/**
 * Acts as the click listener for the back, refresh, contact, mail, call, update and follow-up rows
 * bound in initView and setEnableViews. It also receives the results of the material date and time
 * pickers through onDateSet and onTimeSet.
 */
class DialLeadsActivity : BaseActivity(), View.OnClickListener, DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {
    /**
     * Log tag; updateDialLeadData also uses it as the tag of its Volley request.
     */
    private val TAG = "DialLeadsActivity"
    private var tvTotalDuration: TextView? = null
    /**
     * Preference helper created in initView; its userId is sent with lead fetches and mail
     * requests, so initView must run before getDialLeadFromServer or sendEmail.
     */
    private var utility: SharePrefUtility? = null
    private var progressBar: ProgressBar? = null
    private var dialLeadLayout: LinearLayout? = null
    private var llBottom: LinearLayout? = null
    /**
     * Contact fields of the shown lead, copied in setLeadData with empty strings in place of
     * missing values. The contact, call and permission-result paths read these copies rather than
     * the lead itself.
     */
    private var name: String? = null
    private var email: String? = null
    private var mobileNumber: String? = null
    private var questionAnswerLayout: LinearLayout? = null
    private var tvQuestionAnswerTitle: TextView? = null
    private var tvFollowUpTime: TextView? = null
    private var tvFollowUpDate: TextView? = null
    private var tvName: TextView? = null
    private var tvEmail: TextView? = null
    private var tvPhone: TextView? = null
    private var tvSource: TextView? = null
    /**
     * Created in onCreate before initView, because initView can call setLeadData at once, and
     * setLeadData attaches this adapter when the lead has workshop details.
     */
    lateinit var workshopAdapter: DialLeadWorkshopAdapter
    /**
     * Created before initView, because initView may click refresh at once, and that click calls
     * getDialLeadFromServer on this view model.
     */
    lateinit var viewModel: DialLeadsActivityViewModel
    /**
     * Source for the lead-status suggestions; when it is empty, setLeadAdapter attaches no adapter
     * and no text watcher.
     */
    private var leadStatusList: ArrayList<String> = ArrayList()


    /**
     * Whether the activity has been called from a dial lead.
     */
    private var fromDialLead: Boolean = false

    companion object {
        /**
         * onRequestPermissionsResult retries makeCall for both READ_CALL_LOGS and
         * REQUEST_PERMISSION. onActivityResult uses CALL_STATUS_REQUST_CODE to pick out the result
         * of CallStatusActivity.
         */
        private const val READ_CALL_LOGS: Int = 90
        const val REQUEST_PERMISSION: Int = 0
        const val CALL_STATUS_REQUST_CODE = 110

    }

    /**
     * Follow-up time and date, in the formats built by onTimeSet and onDateSet or taken from
     * DateUtils in setLeadData. checkUpdateFields requires both when a follow-up is needed.
     */
    private var time: String? = null
    private var date: String? = null
    private var isCalled: Boolean = false
    /**
     * Set to true after a successful cloud call on a lead whose follow-up date is present and not
     * "None". While it is true, onResume reloads the lead; setLeadData and the normal-call
     * fallback clear it.
     */
    var isCalledThroughtOt: Boolean = false

    /**
     * setLeadData sets this to true when the lead has a follow-up date other than "None" and to
     * false otherwise.
     */
    private var isFollowUp: Boolean = false
    /**
     * setEnableViews switches this on and setDisableViews switches it off, together with the
     * editable state of the notes, status and follow-up rows.
     */
    private var isEdit: Boolean = false
    private var etLeadStatus: AutoCompleteTextView? = null
    private var timeLinearLayout: LinearLayout? = null
    private var dateLinearLayout: LinearLayout? = null
    private var etNotes: AppCompatEditText? = null
    /**
     * Numeric id of the shown lead, copied in setLeadData. It is sent with the demo and trial
     * checks, the WhatsApp template request and the mail request.
     */
    private var leadId: Int = 0
    private var btnUpdate: Button? = null
    /**
     * The lead currently shown. The payment, demo, trial and escalation buttons dereference it
     * with !!; inside their try blocks a missing lead ends in a toast showing the exception
     * message.
     */
    private var lead: Lead? = null
    private var isRedial: Boolean = false
    /**
     * Stays false until the Firestore listener's first callback ends. That first snapshot, which
     * holds the document's state at registration, is therefore not acted on; later snapshots are.
     */
    var firesTimeObserved = false
    val db = Firebase.firestore
    var loadNext = false
    /**
     * Lead id sent to getSingleLead: "0" asks for the next lead and any other value asks for that
     * lead. It is set from the intent's lead_id, the Firestore listener and the escalation
     * callback, and reset to "0" at the start of setLeadData.
     */
    var exactLeadToLoad: String = "0"
    var isFirstTime = true

    /**
     * Load Existing lead from its id.
     */
    private var loadExistingLead: Boolean = false

    /**
     * The order matters: the layout first, then viewModel and workshopAdapter, then initView,
     * because initView can load and show a lead before onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dial_leads)
        viewModel = ViewModelProviders.of(this).get(DialLeadsActivityViewModel::class.java)
        workshopAdapter = DialLeadWorkshopAdapter()
        initView()


        // The listener has an empty body, so the row becomes clickable while a tap on it does
        // nothing.
        findViewById<LinearLayout>(R.id.ielts_exam_date_ll).setOnClickListener(
            NoOpClickListener
        )


        // Opens the demo or trial choice dialog; its first entry goes through checkIfDemoAllowed.
        findViewById<TextView>(R.id.createDemo).setOnClickListener(
            ShowChoiceDialogClickListener()
        )
        // Opens EscalationDialog for the shown lead; a confirmed escalation goes to
        // makeEscalationCall.
        findViewById<Button>(R.id.btnEscalate).setOnClickListener(
            EscalationClickListener()
        )
        // Opens the lead's payment-link page in a browser. A missing lead, or no activity able to
        // handle the view intent, is caught and shown as a toast of the exception message.
        findViewById<Button>(R.id.btnPaymentLink).setOnClickListener { view ->
            try {
                val uri =
                    Uri.parse("https://portal.example/create-payable-link/?lead_id=${lead!!.leadId}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                view.context.startActivity(intent)
                Toast.makeText(view.context,"First you need to be logged-in in Browser",Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
        // Same pattern as the payment-link button, for the lead's demo-details page.
        findViewById<Button>(R.id.btnDemoDetails).setOnClickListener { view ->
            try {
                val uri =
                    Uri.parse("https://portal.example/lead-demo-details/?lead-id=${lead!!.leadId}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                view.context.startActivity(intent)
                Toast.makeText(view.context,"First you need to be logged-in in Browser",Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
        // Same pattern again, for the lead's trial-class summary page.
        findViewById<Button>(R.id.btnTrialDetails).setOnClickListener { view ->
            try {
                val uri =
                    Uri.parse("https://portal.example/trial-class-student-summary/?lead=${lead!!.leadId}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                view.context.startActivity(intent)
                Toast.makeText(view.context,"First you need to be logged-in in Browser",Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }


        // call email template API..
        if (AppConstant.emailTemplateList == null || AppConstant.emailTemplateList.size == 0) {
            // Templates are cached in the global AppConstant.emailTemplateList, so they are
            // requested here only when that list is null or empty; the mail row reads the same
            // list.
            viewModel.getEmailData(this)
        }

        // Registered after initView has read the intent. Its first snapshot is skipped through
        // firesTimeObserved, so the screen's first load comes from initView.
        setSprintLeadRefreshListner()

    }

    /**
     * Sends an escalation with its reason, time to call and lead id, and shows the server message
     * for both outcomes. A non-null answer always reloads through getDialLeadFromServer; a null
     * answer only dismisses the dialog. The escalation callback sets exactLeadToLoad to the
     * escalated id right after this call, so the reload fetches that lead rather than the next
     * one.
     */
    fun makeEscalationCall(reson:String,ttc:String,leadId:String) {
        val pd=ProgressDialog(this)
        pd.setMessage(getString(R.string.please_wait))
        pd.setCancelable(true)
        pd.show()
        viewModel.makeEsc(reson,ttc,leadId).observe(
            this,
            Observer { response ->
                pd.dismiss()
                if (response == null) return@Observer
                if (response.status) {
                    Toast.makeText(this,response.message,Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(
                        this, response.message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                getDialLeadFromServer()
            })
    }

    /**
     * Listens to the document keyed by the user id in the sprint_refresh_list collection. Passing
     * the activity ties the listener to its lifecycle. Once the first callback is past, a snapshot
     * whose is_enable is true forces a reload of the named lead, or of the next lead when no id is
     * given, and is_enable false resets exactLeadToLoad to "0".
     */
    fun setSprintLeadRefreshListner() {
        val docRef =
            db.collection("sprint_refresh_list").document(sharedPref?.userId.toString())
        docRef.addSnapshotListener(
            this,
            EventListener<DocumentSnapshot?> { snapshot, e ->
                if (e != null) {
                    Log.e(TAG, "Listen failed.", e)
                    return@EventListener
                }
                // "Local" marks a snapshot that still has unsent writes from this device and
                // "Server" marks any other; the label is used only in the logs below.
                val source: String =
                    if (snapshot != null && snapshot.metadata.hasPendingWrites()) "Local" else "Server"
                // A missing document, or the first callback, only logs; the reload branch runs for
                // later snapshots of an existing document.
                if (snapshot != null && snapshot.exists() && firesTimeObserved) {
                    Log.e(TAG, "$source data: ${snapshot.data}")
                    try {
                        // is_enable must be a Boolean: a missing or differently typed value throws
                        // and is caught below, leaving exactLeadToLoad unchanged. Example:
                        // is_enable true with current_lead_id 57 sets exactLeadToLoad to "57",
                        // hides the content and requests lead 57.
                        if (snapshot.data!!["is_enable"] as Boolean) {
                            // If "current_lead_id" is absent, "0" loads the next lead.
                            exactLeadToLoad =
                                (snapshot.data!!["current_lead_id"]?.toString() ?: "0")
                            // The content is hidden until DialLeadFromServerObserver shows the new
                            // lead or hides the progress bar on failure.
                            progressBar!!.visibility=View.VISIBLE
                            dialLeadLayout!!.visibility=View.GONE
                            llBottom!!.visibility=View.GONE

                            Toast.makeText(this,"Auto-Loading next lead", Toast.LENGTH_LONG).show()
                            getDialLeadFromServer()
                        } else {
                            exactLeadToLoad = "0"
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "$source data: null")
                }
                // Set after every callback that gets past the error check, so an error in the very
                // first callback leaves the skip in place for the next one.
                firesTimeObserved = true
            })
    }

    /**
     * Asks the server whether a demo may be created for leadId. When allowed, users with
     * isDemoLinkAllowed get the lead's demo-link page in the browser, and others open
     * DemoFormActivity with request code 1, which onActivityResult answers with a refresh. When
     * refused, the server message is shown and MyLeadsActivity starts. A null answer only
     * dismisses the progress dialog.
     */
    fun checkIfDemoAllowed() {
        val pd=ProgressDialog(this)
        pd.setMessage(getString(R.string.please_wait))
        pd.setCancelable(true)
        pd.show()
        viewModel.checkIfDemoAllowed(this, leadId).observe(
            this,
            Observer { response ->
                pd.dismiss()
                if (response == null) return@Observer
                if (response.status) {
                    if (sharedPref!!.isDemoLinkAllowed) {
                        val uri=Uri.parse("https://portal.example/pre-demo-lead/${lead!!.leadId}/link/")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                        Toast.makeText(this,"First you need to be loggedin in Browser",Toast.LENGTH_LONG).show()
                    } else {

                        this.startActivityForResult(Intent(this, DemoFormActivity::class.java).putExtra("lead_model", lead), 1)
                    }
                } else {
                    Toast.makeText(
                        this, response.message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                    startActivity(Intent(this, MyLeadsActivity::class.java))
                }
            })
    }
    /**
     * Asks the server whether a trial may be created for leadId. When allowed, it opens
     * TrialCreateOrderFormActivity with the lead. When refused, it shows the server message and
     * starts MyLeadsActivity; a null answer only dismisses the progress dialog.
     */
    fun checkIfTrialAllowed() {
        val pd=ProgressDialog(this)
        pd.setMessage(getString(R.string.please_wait))
        pd.setCancelable(true)
        pd.show()
        viewModel.checkIfTrialAllowed(this, leadId).observe(
            this,
            Observer { response ->
                pd.dismiss()
                if (response == null) return@Observer
                if (response.status) {
                        startActivity(Intent(this, TrialCreateOrderFormActivity::class.java).putExtra("lead_model", lead))
                } else {
                    Toast.makeText(
                        this, response.message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                    startActivity(Intent(this, MyLeadsActivity::class.java))
                }
            })
    }


    /**
     * Fetch lead data from server.
     */
    private fun getDialLeadFromServer() {
        // Each call observes the LiveData returned for this request with a new
        // DialLeadFromServerObserver, which fills the screen or shows an error dialog with a
        // retry. The id sent is whatever exactLeadToLoad holds at that moment.
        viewModel.getSingleLead(
            this,
            utility!!.userId.toString(),
            exactLeadToLoad
        ).observe(this, DialLeadFromServerObserver())

    }

    /**
     * Set lead data to UI.
     *
     * @param lead Lead
     */
    fun setLeadData(lead: Lead?) {
        // Reset first, so a later reload asks for the next lead unless something sets an id again.
        // Clearing the cloud-call flag stops onResume from reloading again after the reload that
        // the flag triggered.
        this.exactLeadToLoad = "0"
        this.isCalledThroughtOt = false
        if (lead != null) {
            this.lead = lead
            val createDemo = findViewById<TextView>(R.id.createDemo)
            createDemo.visibility = View.VISIBLE
            sharedPref?.currentLead = lead
            sharedPref?.callDuration = "0:0:0"
            leadId = lead.leadId

            // Three cases: empty hides the date row and clears isFollowUp; the literal "None", in
            // any case, is shown as it is; any other value is formatted by
            // DateUtils.getFollowUpDate and kept in date for checkUpdateFields.
            if (!TextUtils.isEmpty(lead.followUpDate)) {
                if (lead.followUpDate?.equals("None", true)!!) {
                    isFollowUp = false
                    tvFollowUpDate!!.text = lead.followUpDate
                } else {
                    isFollowUp = true
                    date = DateUtils.getFollowUpDate(lead.followUpDate)
                    tvFollowUpDate!!.text = date
                }
                tvFollowUpDate!!.visibility = View.VISIBLE
                dateLinearLayout!!.visibility = View.VISIBLE
            } else {
                tvFollowUpDate!!.visibility = View.GONE
                dateLinearLayout!!.visibility = View.GONE
                isFollowUp = false
            }
            // Requires a non-null source. A source containing "ielts", in any case, shows the
            // IELTS block with purpose, exam date, demo status and score; any other source hides
            // it.
            if (lead.source!!.toLowerCase().contains("ielts")) {
                findViewById<LinearLayout>(R.id.ielts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.et_ielts_purpose).setText(lead.ieltsPurpose)
                findViewById<TextView>(R.id.tv_ielts_examdate).setText(lead.examDate)
                findViewById<TextView>(R.id.et_ielts_demo_status).setText(lead.demoStatus)
                findViewById<TextView>(R.id.et_ielts_csr_value).setText(lead.csrScore)
            } else {
                findViewById<LinearLayout>(R.id.ielts_ll).visibility = View.GONE
            }

            // The total duration is shown as received, or a fixed message when it is null.
            if (lead.totalDuration != null) {
                tvTotalDuration!!.text = "" + lead.totalDuration
            } else {
                tvTotalDuration!!.text = "No Duration Found."
            }
            // Same three cases as the follow-up date, using DateUtils.getFollowUpTime and storing
            // the result in time; no follow-up flag is changed here.
            if (!TextUtils.isEmpty(lead.followUpTime)) {
                if (lead.followUpTime?.equals("None", true)!!) {
                    tvFollowUpTime!!.text = lead.followUpTime
                } else {
                    time = DateUtils.getFollowUpTime(lead.followUpTime)
                    tvFollowUpTime!!.text = time
                }
                tvFollowUpTime!!.visibility = View.VISIBLE
                timeLinearLayout!!.visibility = View.VISIBLE
            } else {
                tvFollowUpTime!!.visibility = View.GONE
                timeLinearLayout!!.visibility = View.GONE
            }
            // Empty name, e-mail and phone fall back to empty strings, so the contact and call
            // checks see empty text instead of null.
            if (!TextUtils.isEmpty(lead.name)) {
                tvName!!.text = lead.name
                name = lead.name
            } else {
                tvName!!.text = ""
                name = ""
            }
            if (!TextUtils.isEmpty(lead.email)) {
                tvEmail!!.text = lead.email
                email = lead.email
            } else {
                tvEmail!!.text = ""
                email = ""
            }
            // The view shows the phone number untrimmed, while the copy used for dialing is
            // trimmed.
            if (!TextUtils.isEmpty(lead.mobileNumber)) {
                tvPhone!!.text = lead.mobileNumber
                mobileNumber = lead.mobileNumber?.trim()
            } else {
                tvPhone!!.text = ""
                mobileNumber = ""
            }
            if (!TextUtils.isEmpty(lead.leadStatus)) {
                etLeadStatus!!.setText(lead.leadStatus)
                // Puts the cursor after the status text so typing continues at its end.
                etLeadStatus!!.setSelection(etLeadStatus!!.text.length)
            } else {
                etLeadStatus!!.setText("")
            }
            // The source is shown only when it is non-empty and the lead allows it; otherwise a
            // dash is shown.
            if ((!TextUtils.isEmpty(lead.source) && lead.isSourceVisible)) {
                tvSource!!.text = lead.source
            } else {
                tvSource!!.text = "-"
            }

            // is_diagnostic_test_given must be non-null; !! throws otherwise. The same holds
            // for isDemoDone below.
            findViewById<TextView>(R.id.tvDiagnosticTestGiven).text =
                if (lead.is_diagnostic_test_given!!) "YES" else "No"
            findViewById<TextView>(R.id.tv_trial_class_status).text = lead.trialClassStatus
            findViewById<TextView>(R.id.tvDiagnosticTestScore).text = lead.diagnostic_test_score.toString()
            findViewById<TextView>(R.id.tvLeadSummary).text = lead.lead_summary.toString()

            if (!TextUtils.isEmpty(lead.notes)) {
                etNotes!!.setText(lead.notes)
            } else {
                etNotes!!.setText("")
            }

            if (!TextUtils.isEmpty(lead.referredBy)) {
                findViewById<TextView>(R.id.tvReffredBy).text = lead.referredBy
            } else {
                findViewById<TextView>(R.id.tvReffredBy).text = ""
            }
            // Rows are removed before new ones are added, so the next lead's questions replace the
            // previous ones instead of being appended.
            val additionDataList: ArrayList<LeadAdditionalDetails>? = lead.additionDataList

            if (additionDataList != null && additionDataList.size > 0) {
                questionAnswerLayout!!.visibility = View.VISIBLE
                tvQuestionAnswerTitle!!.visibility = View.VISIBLE
                questionAnswerLayout!!.removeAllViews()
                addQuestionAnswerInLayout(additionDataList)
            } else {
                questionAnswerLayout!!.visibility = View.GONE
                tvQuestionAnswerTitle!!.visibility = View.GONE
            }

            // The content is made visible here as well, so a load that hid it shows it again once
            // the lead is set.
            dialLeadLayout!!.visibility = View.VISIBLE
            llBottom!!.visibility = View.VISIBLE

            // A finished demo shows a check icon with the demo status, and an unfinished one shows
            // a red close icon with empty text.
            if (lead.isDemoDone!!) {
                findViewById<ImageView>(R.id.iv_demo_status).setImageDrawable(getDrawable(R.drawable.ic_check_black_24dp))
                findViewById<TextView>(R.id.et_demo_status).text = lead.demoStatus
            } else {
                findViewById<ImageView>(R.id.iv_demo_status).setImageDrawable(getDrawable(R.drawable.ic_close_red_24dp))
                findViewById<TextView>(R.id.et_demo_status).text = ""
            }
            findViewById<TextView>(R.id.tvLeadSegment).text = lead.segmentName
            findViewById<TextView>(R.id.tvLeadExpectedAmount).text = lead.expectedAmount?.toString()

            // The adapter is attached again for each lead with workshop details, and submitList
            // swaps in the new list; a null list hides the title and the scroll row.
            if (lead.workshopDetails != null) {
                findViewById<HorizontalScrollView>(R.id.realSchoolHorizontalScroll).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.workshopTitle).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.realschool_workshop_recycler).adapter = workshopAdapter
                workshopAdapter.submitList(lead.workshopDetails)
            } else {
                findViewById<TextView>(R.id.workshopTitle).visibility = View.GONE
                findViewById<HorizontalScrollView>(R.id.realSchoolHorizontalScroll).visibility =
                    View.GONE
            }


            // The escalation block appears only when a reason is present, and then also shows the
            // time to call, the status and the notes to the counselor.
            if (lead.escalationReason.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.escalation_ll).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.escalation_ll).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.et_esc_reason).text = lead.escalationReason
                findViewById<TextView>(R.id.et_time_to_call).text = lead.timeToCall
                findViewById<TextView>(R.id.et_esc_status).text = lead.escalationStatus
                findViewById<TextView>(R.id.et_notes_to_con).text = lead.notesToCounselor
            }



        }
    }

    /**
     * Add questions and answers to layout.
     */
    private fun addQuestionAnswerInLayout(additionalDataList: ArrayList<LeadAdditionalDetails>) {
        val size = additionalDataList.size
        for (position in 0 until size) {
            val childLayout =
                LayoutInflater.from(this).inflate(R.layout.child_question_answer_layout, null)
            val tvQuestion = childLayout.findViewById<TextView>(R.id.tvQuestion)
            val tvAnswer = childLayout.findViewById<TextView>(R.id.tvAnswer)
            val item = additionalDataList[position]
            if (item != null) {
                if (!TextUtils.isEmpty(item.question)) {
                    tvQuestion.text = "Que." + (position + 1) + ": " + item.question
                }
                if (!TextUtils.isEmpty(item.answer)) {
                    tvAnswer.text = "Ans: " + item.answer
                }
                questionAnswerLayout!!.addView(childLayout)
            }
        }
    }

    /**
     * Binds the views, reads the intent extras and decides the first load. from_dial_lead defaults
     * to true, load_existing_lead to false, and lead_id, when present, sets exactLeadToLoad. In
     * the other modes refresh is disabled and the lead_model extra is shown as it is.
     */
    private fun initView() {
        utility = SharePrefUtility(this)
        progressBar = findViewById(R.id.simpleProgressBar)
        dialLeadLayout = findViewById(R.id.dialLeadLayout)
        llBottom = findViewById(R.id.llBottom)
        tvTotalDuration = findViewById(R.id.tvTotalDuration)
        val ivBack = findViewById<ImageView>(R.id.btnBack)
        ivBack.setOnClickListener(this)
        val ivRefresh = findViewById<ImageView>(R.id.btnRefresh)
        ivRefresh.setOnClickListener(this)
        val addToContact = findViewById<ImageView>(R.id.rlAddUser)
        addToContact.setOnClickListener(this)
        val rlMail = findViewById<ImageView>(R.id.rlMail)
        rlMail.setOnClickListener(this)
        val rlCall = findViewById<ImageView>(R.id.rlCall)
        rlCall.setOnClickListener(this)
        val rlUpdate = findViewById<TextView>(R.id.rlUpdate)
        rlUpdate.setOnClickListener(this)
        dateLinearLayout = findViewById(R.id.dateLinearLayout)
        timeLinearLayout = findViewById(R.id.timeLinearLayout)
        etLeadStatus = findViewById(R.id.etLeadStatus)
        btnUpdate = findViewById(R.id.btnUpdate)
        btnUpdate!!.setOnClickListener(this)
        questionAnswerLayout = findViewById(R.id.questionAnswerLayout)
        tvQuestionAnswerTitle = findViewById(R.id.tvQuestionAnswerTitle)
        tvFollowUpTime = findViewById(R.id.tvFollowUpTime)
        tvFollowUpDate = findViewById(R.id.tvFollowUpDate)
        tvName = findViewById(R.id.tvName)
        tvEmail = findViewById(R.id.tvEmail)
        tvPhone = findViewById(R.id.tvPhone)
        tvSource = findViewById(R.id.tvSource)
        etNotes = findViewById(R.id.et_notes)
        fromDialLead = intent.getBooleanExtra("from_dial_lead", true)
        loadExistingLead = intent.getBooleanExtra("load_existing_lead", false)
        val leadIdToLoad = intent.getStringExtra("lead_id")
        if (leadIdToLoad != null) {
            exactLeadToLoad = leadIdToLoad
        }

        // Example: dial mode with a cached current lead shows that lead without a request.
        // load_existing_lead hides the refresh button but still clicks it in code, because
        // callOnClick runs the listener whatever the view's visibility, and this fetches lead_id.
        if (fromDialLead || loadExistingLead) {
            ivRefresh.visibility = View.VISIBLE
            if (loadExistingLead) {
                ivRefresh.visibility = View.GONE
            }
            findViewById<TextView>(R.id.rlUpdate).visibility = View.VISIBLE
            ivRefresh.isEnabled = true
            ivRefresh.isClickable = true
            if (ApiConstants.currentLead != null && !loadExistingLead) {
                progressBar!!.visibility = View.GONE
                dialLeadLayout!!.visibility = View.VISIBLE
                llBottom!!.visibility = View.VISIBLE
                setLeadData(ApiConstants.currentLead)
            } else {

                // When offline, all content stays hidden; the refresh click below runs the
                // btnRefresh branch of onClick, which checks connectivity again.
                if (NetworkCheck.isInternetAvailable(this)) {
                    progressBar!!.visibility = View.VISIBLE
                    dialLeadLayout!!.visibility = View.GONE
                    llBottom!!.visibility = View.GONE
                } else {
                    Toast.makeText(this, getString(R.string.internet_not_found), Toast.LENGTH_SHORT)
                        .show()
                    progressBar!!.visibility = View.GONE
                    dialLeadLayout!!.visibility = View.GONE
                    llBottom!!.visibility = View.GONE
                }
                Timber.e("New Loeaded-----")
                ivRefresh.callOnClick()
            }
        } else {
            ivRefresh.visibility = View.GONE
            ivRefresh.isEnabled = false
            ivRefresh.isClickable = false
            progressBar!!.visibility = View.GONE
            dialLeadLayout!!.visibility = View.VISIBLE
            llBottom!!.visibility = View.VISIBLE
            // The intent's lead_model extra is cast to Lead and shown as it is.
            val lead: Lead? = intent.getSerializableExtra("lead_model") as Lead
            if (lead != null) {
                setLeadData(lead)
            }
        }
        // Offers a choice between a stored WhatsApp template and a free message to the lead.
        findViewById<ImageView>(R.id.whatsappIv).setOnClickListener {
            showWhatsappChoiceOptions()
        }
    }

    /**
     * Dispatches clicks by view id; the date and time rows reach it only after setEnableViews has
     * registered them.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> {
                finish()
            }

            // The shared reload path: when online it hides the content and fetches, and
            // DialLeadFromServerObserver shows it again; when offline it shows a toast and leaves
            // everything hidden.
            R.id.btnRefresh -> {
                if (NetworkCheck.isInternetAvailable(this@DialLeadsActivity)) {
                    progressBar!!.visibility = View.VISIBLE
                    dialLeadLayout!!.visibility = View.GONE
                    llBottom!!.visibility = View.GONE
                    getDialLeadFromServer()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.internet_not_found),
                        Toast.LENGTH_SHORT
                    ).show()
                    progressBar!!.visibility = View.GONE
                    dialLeadLayout!!.visibility = View.GONE
                    llBottom!!.visibility = View.GONE
                }

            }

            // Runs the field checks, which show a toast for the first missing item.
            R.id.btnUpdate -> {
                checkUpdateFields()
            }

            R.id.dateLinearLayout -> {
                showDatePicker()
            }

            R.id.timeLinearLayout -> {
                showTimePicker()
            }
            // Adding a contact needs both a name and a number; the e-mail may be empty.
            R.id.rlAddUser -> {
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobileNumber)) {
                    addToContactList(this, name, mobileNumber, email)
                }
            }

            // Saves the lead as current before dialing. On Android M and later, READ_CALL_LOG is
            // requested first, and the permission result retries makeCall, which then checks
            // CALL_PHONE on its own.
            R.id.rlCall -> {
                if (!TextUtils.isEmpty(mobileNumber)) {

                    sharedPref?.currentLead = lead
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if ((ContextCompat.checkSelfPermission(
                                this@DialLeadsActivity,
                                Manifest.permission.READ_CALL_LOG
                            )) != PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                this@DialLeadsActivity,
                                arrayOf(
                                    Manifest.permission.READ_CALL_LOG
                                ),
                                READ_CALL_LOGS
                            )
                        } else {
                            makeCall(mobileNumber!!)
                        }
                    } else {

                        makeCall(mobileNumber!!)
                    }

                } else {
                    Toast.makeText(this@DialLeadsActivity, "Mobile number not found.", Toast.LENGTH_SHORT).show()
                }
            }

            // Both the cached templates and connectivity are needed before the template picker
            // opens.
            R.id.rlMail -> {
                if (AppConstant.emailTemplateList != null && AppConstant.emailTemplateList.size > 0) {
                    if (NetworkCheck.isInternetAvailable(this)) {
                        showEmailTemplateSelectDialog(AppConstant.emailTemplateList)
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.internet_not_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(this, "Email template not found", Toast.LENGTH_SHORT).show()
                }
            }

            // Opens CallStatusActivity for a result. FROM_DIAL_LEAD is added only in dial mode,
            // and onActivityResult closes this screen when it is not in dial mode.
            R.id.rlUpdate -> {
                val intent = Intent(this@DialLeadsActivity, CallStatusActivity::class.java)
                intent.putExtra("lead_model", lead)
                if (fromDialLead) {
                    intent.putExtra("FROM_DIAL_LEAD", true)
                }
                startActivityForResult(intent, CALL_STATUS_REQUST_CODE)
            }
        }
    }

    /**
     * The choice is matched on the item text, ignoring case: "existing" loads templates for
     * leadId, and "custom" opens WhatsApp for the lead's number with an empty body.
     */
    fun showWhatsappChoiceOptions() {
        val templates = arrayOf(
            "   Choose from existing template",
            "   Send a custom Whatsapp message"
        )

        CommonUtils.showListDialog(
            this,
            "Whatsapp Message", "Cancel",
            templates,
            { dialogInterface, i ->
                if (templates[i].contains("existing", true)) {
                    showWhatsappTemplateDialog()

                } else if (templates[i].contains("custom", true)) {
                    sendWhatsAppNow(lead?.mobileNumber.toString(), "")
                }
            }, WhatsappChoiceCallBack()
        )


    }

    /**
     * The cancelable progress dialog is passed to WhatsappTemplateObserver, which dismisses it
     * once the answer arrives.
     */
    fun showWhatsappTemplateDialog() {
        val dialog: ProgressDialog = ProgressDialog(this)
        dialog.setMessage(getString(R.string.please_wait))
        dialog.setCancelable(true)
        dialog.show()

        viewModel.getWhatsappTemplate(this, leadId.toString(), "")
            .observe(this, WhatsappTemplateObserver(dialog))

    }

    /**
     * Disable edit options.
     */
    private fun setDisableViews() {
        isEdit = false
        etNotes!!.isEnabled = false
        etLeadStatus!!.isEnabled = false
        dateLinearLayout!!.isClickable = false
        timeLinearLayout!!.isClickable = false
        btnUpdate!!.visibility = View.GONE

    }

    /**
     * Check edit fields.
     */
    private fun checkUpdateFields(): Boolean {
        if (NetworkCheck.isInternetAvailable(this)) {
            if (!TextUtils.isEmpty(etNotes!!.text.toString().trim())) {
                if (!TextUtils.isEmpty(etLeadStatus!!.text.toString().trim())) {
                    if (lead == null || lead!!.isFollowupReq!!) {
                        if (!TextUtils.isEmpty(date)) {
                            if (!TextUtils.isEmpty(time)) {
                                return true
                            } else {
                                Toast.makeText(
                                    this,
                                    "Please select follow up time",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                this,
                                "Please select follow up date",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        return true
                    }
                } else {
                    Toast.makeText(this, "Please enter lead status", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "Please enter notes", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, getString(R.string.internet_not_found), Toast.LENGTH_SHORT).show()
        }
        return false
    }


    /**
     * Show time picker.
     */
    private fun showTimePicker() {
        val calendar = Calendar.getInstance()
        val tpd = TimePickerDialog.newInstance(
            this@DialLeadsActivity,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            false
        )
        tpd.accentColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        tpd.show(fragmentManager, "Timepickerdialog")
    }

    /**
     * Show date picker.
     */
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(
            this@DialLeadsActivity,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        dpd.accentColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        dpd.show(fragmentManager, "Datepickerdialog")
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            // REQUEST_PERMISSION (CALL_PHONE, from makeCall) and READ_CALL_LOGS (from the call row)
            // are handled. Any granted entry retries the call with the current mobileNumber.
            REQUEST_PERMISSION, READ_CALL_LOGS -> run {
                // The retry uses mobileNumber, which the call row checks for emptiness before any
                // permission is requested.
                if ((grantResults).contains(PackageManager.PERMISSION_GRANTED)) {
                    makeCall(mobileNumber!!)
                }
            }
        }
    }

    /**
     * Update lead data.
     *
     * @param leadStatus     Lead status.
     * @param leadID         Lead id.
     * @param followUpDate   Follow up date.
     * @param notes          Notes.
     * @param isAutoRefresh  Whether to load the next lead after a successful update.
     */
    private fun updateDialLeadData(
        leadStatus: String, leadID: String, followUpDate: String,
        notes: String, isAutoRefresh: Boolean
    ) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.show()

        val stringRequest: StringRequest = DialLeadUpdateRequest(
            this,
            leadID,
            leadStatus,
            followUpDate,
            notes,
            isAutoRefresh,
            progressDialog, Request.Method.POST, "update-lead/", Response.Listener { response ->
                Log.d(TAG, "updateDialLeadData: response===>$response")
                // The body is parsed with Gson; a non-empty message is shown whatever the status,
                // and only status 1 counts as success.
                val result =
                    Gson().fromJson<UpdateLeadResponseModel>(response, UpdateLeadResponseModel::class.java)
                if (result != null) {
                    if (!TextUtils.isEmpty(result.message)) {
                        Toast.makeText(this@DialLeadsActivity, result.message, Toast.LENGTH_SHORT).show()
                    }
                    if (result.status == 1) {
                        AppUtil.hideKeyboard(this@DialLeadsActivity)
                        if (isAutoRefresh) {
                            if (NetworkCheck.isInternetAvailable(this@DialLeadsActivity)) {
                                progressBar!!.visibility = View.VISIBLE
                                dialLeadLayout!!.visibility = View.GONE
                                llBottom!!.visibility = View.GONE
                                getDialLeadFromServer()
                            } else {
                                Toast.makeText(
                                    this@DialLeadsActivity,
                                    getString(R.string.internet_not_found),
                                    Toast.LENGTH_SHORT
                                ).show()
                                progressBar!!.visibility = View.GONE
                                dialLeadLayout!!.visibility = View.GONE
                                llBottom!!.visibility = View.GONE
                            }
                        }
                    }
                }
                progressDialog.dismiss()
            }, Response.ErrorListener { error ->
                run {
                    progressDialog.dismiss()
                    // A failure without a network response shows a generic message; otherwise
                    // AppUtil picks a message from the HTTP status code.
                    if (error == null || error.networkResponse == null) {
                        Toast.makeText(
                            this@DialLeadsActivity,
                            getString(R.string.error_occurred),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        AppUtil.showErrorCodeMessage(this@DialLeadsActivity, error.networkResponse.statusCode)
                    }
                }
            })
        VolleyConnectivity.getInstance(this).addToRequestQueue(stringRequest, TAG)
    }

    /**
     * Make views enable option for edit.
     */
    private fun setEnableViews() {
        isEdit = true
        etNotes!!.isEnabled = true
        etLeadStatus!!.isEnabled = true
        dateLinearLayout!!.isClickable = true
        dateLinearLayout!!.setOnClickListener(this)
        timeLinearLayout!!.isClickable = true
        timeLinearLayout!!.setOnClickListener(this)
        btnUpdate!!.visibility = View.VISIBLE
        setLeadAdapter()

    }

    /**
     * Set lead status data to adapter.
     */
    fun setLeadAdapter() {
        if (leadStatusList != null && leadStatusList!!.size > 0) {
            val adapter = MyAutoCompleteAdapter(
                this@DialLeadsActivity,
                android.R.layout.simple_list_item_1, leadStatusList
            )
            etLeadStatus!!.setThreshold(1)
            etLeadStatus!!.setAdapter(adapter)
            etLeadStatus!!.addTextChangedListener(AutoCompleteTextWatcher(adapter))
        }

    }

    /**
     * Add to contacts.
     * @param name Name.
     * @param mobile Phone number.
     * @param email Email.
     */
    private fun addToContactList(context: Context, name: String?, mobile: String?, email: String?) {
        val addContact = Intent(ContactsContract.Intents.Insert.ACTION)
        addContact.type = ContactsContract.Contacts.CONTENT_TYPE
        addContact.putExtra(ContactsContract.Intents.Insert.NAME, name)
        addContact.putExtra(ContactsContract.Intents.Insert.PHONE, mobile)
        addContact.putExtra(ContactsContract.Intents.Insert.EMAIL, email)
        context.startActivity(addContact)
    }

    /**
     * Show email templates options dialog.
     * @param emailList Email list.
     */
    private fun showEmailTemplateSelectDialog(emailList: ArrayList<EmailTemplate>) {
        val templates: ArrayList<String?> = ArrayList()
        val size = emailList.size
        for (position in 0 until size) {
            val emailTemplate = emailList[position]
            templates.add(emailTemplate.templateName)
        }
        val builder = AlertDialog.Builder(this, R.style.DialogTheme)
        builder.setTitle("Select Email Template")
        builder.setCancelable(true)
        builder.setSingleChoiceItems(templates.toTypedArray(), 0, null)
        builder.setPositiveButton(getString(R.string.send_button)) { di: DialogInterface, _: Int ->
            di.dismiss()
            val listView = (di as AlertDialog).listView
            val selectedPosition = listView.checkedItemPosition
            val emailTemplate = emailList[selectedPosition]
            if (emailTemplate != null) {
                sendEmail(emailTemplate)
            }
        }
        builder.setNegativeButton(getString(R.string.cancel_button), EmailTemplateCancelListener)
        val dialog = builder.create()
        // A one-pixel light gray divider separates the template rows.
        val listView = dialog.listView
        if (listView != null) {
            listView.divider = ColorDrawable(Color.LTGRAY)
            listView.dividerHeight = 1
        }
        dialog.show()
    }

    /**
     * Send email.
     *
     * @param template emailTemplate.
     */
    private fun sendEmail(template: EmailTemplate) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.show()
        val userId = utility!!.userId
        val templateId = template.templateId!!
        viewModel.sendMail(this, leadId, userId, templateId)
            .observe(this, Observer { message ->
                when (message.state) {
                    BaseRepo.STATE.SUCCESS -> {
                        if (!TextUtils.isEmpty(message.message)) {
                            Toast.makeText(this@DialLeadsActivity, message.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                        progressDialog.dismiss()
                    }
                    BaseRepo.STATE.FAILURE -> {
                        if (!TextUtils.isEmpty(message.message)) {
                            Toast.makeText(this@DialLeadsActivity, message.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                        progressDialog.dismiss()
                    }
                    else -> {
                    }

                }
            })
    }


    /**
     * Clears the lead saved in sharedPref by setLeadData and the call row when this screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        sharedPref?.currentLead = null
    }


    override fun onRestart() {
        super.onRestart()

    }

    /**
     * For CallStatusActivity, this screen closes outside dial mode; in dial mode an OK result
     * whose refresh extra equals "refresh_lead", in any case, reloads through the refresh button.
     * Request code 1, from DemoFormActivity, reloads on OK as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CALL_STATUS_REQUST_CODE) {
            if (!fromDialLead) {
                finish()
            } else if (resultCode == RESULT_OK && data != null) {
                val isRefresh = data.getStringExtra("refresh")
                if (!TextUtils.isEmpty(isRefresh)) {
                    if (isRefresh.equals("refresh_lead", true)) {
                        // The content is hidden here and again by the refresh branch, which
                        // repeats the connectivity check.
                        if (NetworkCheck.isInternetAvailable(this@DialLeadsActivity)) {
                            progressBar!!.visibility = View.VISIBLE
                            dialLeadLayout!!.visibility = View.GONE
                            llBottom!!.visibility = View.GONE
                            Timber.e("On result called")

                            findViewById<ImageView>(R.id.btnRefresh).callOnClick()
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.internet_not_found),
                                Toast.LENGTH_SHORT
                            ).show()
                            progressBar!!.visibility = View.GONE
                            dialLeadLayout!!.visibility = View.GONE
                            llBottom!!.visibility = View.GONE
                        }
                    }
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            findViewById<ImageView>(R.id.btnRefresh).callOnClick()
        }
    }

    /**
     * DatePicker event call back.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        date = year.toString() + "-" + updateCount(monthOfYear + 1) + "-" +
                updateCount(
                    dayOfMonth
                )
        if (!TextUtils.isEmpty(date)) {
            tvFollowUpDate!!.text = date
        }
    }

    /**
     * Add 0 before days count.
     *
     * @param count Days count.
     */
    private fun updateCount(count: Int): String {
        var updatedCount = "" + count
        if (updatedCount.length == 1) {
            updatedCount = "0$updatedCount"
        }
        return updatedCount
    }

    /**
     * Time picker event call back.
     *
     * @param view       View.
     * @param hourOfDay  Time of day.
     * @param minute     Minute.
     * @param second     Second.
     */
    override fun onTimeSet(
        view: RadialPickerLayout, hourOfDay: Int, minute: Int, second: Int
    ) {
        time = (if (hourOfDay < 10) "0" else "") + hourOfDay +
                ":" + (if (minute < 10) "0$minute" else "" + minute)
        tvFollowUpTime!!.text = time
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Normalizes the number by removing spaces, the literal "+91" text and any remaining plus
     * signs, then keeps the last ten characters. Example: "+91 12345 67890" becomes "1234567890".
     * Without CALL_PHONE it asks for it and retries in onRequestPermissionsResult. With no stored
     * API key the user is logged out; otherwise the stored call type picks a cloud call or a
     * dialog that lets the user choose.
     */
    private fun makeCall(number: String) {
        val calledNumber = number.replace(" ", "").replace("+91", "").replace("+", "").takeLast(10)
        Timber.e("Called Number $calledNumber ")
        if ((PermissionChecker.checkSelfPermission(
                this@DialLeadsActivity,
                Manifest.permission.CALL_PHONE
            )) != PermissionChecker.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this@DialLeadsActivity, arrayOf(
                    Manifest.permission.CALL_PHONE
                ), REQUEST_PERMISSION
            )
        } else {
            if (sharedPref?.apikey != null) {
                // The call type is lowercased before it is compared, so "OT" and "ot" both go to
                // the cloud call.
                if (sharedPref?.callType?.toLowerCase().equals("ot")) {
                    // The broadcast service's lead is cleared before a cloud call; the normal-call
                    // fallback sets it back to this lead.
                    CallBroadcastService.setCurrentLead(null)
                    makeOTcall(
                        calledNumber,
                        lead?.leadId.toString(),
                        this@DialLeadsActivity,
                        object : BaseActivity.CallResponse {
                            override fun onCallSuccess() {
                                // Only a lead with a follow-up date that is present and not "None"
                                // marks the cloud call for a reload on resume.
                                if (!lead?.followUpDate.isNullOrEmpty() && lead?.followUpDate != "None") {
                                    isCalledThroughtOt = true
                                }
                            }

                            override fun makeNormalCall() {
                                CallBroadcastService.setCurrentLead(lead)
                                isCalledThroughtOt = false
                                val uri = Uri.fromParts("tel", calledNumber, null)
                                startActivity(Intent(Intent.ACTION_CALL, uri))
                            }
                        })
                } else {
                    val builder = AlertDialog.Builder(this@DialLeadsActivity)
                    builder.setTitle("Select call type")
                    builder.setItems(
                        arrayOf<CharSequence>("Normal Call",
                            "Cloud call"),
                        MakeCallClickListener(calledNumber)
                    )
                    val dialog = builder.create()
                    dialog.show()
                }
            } else {
                logoutUserFromApp(this@DialLeadsActivity)
            }
            Timber.e("Make cAll calling")
        }
    }

    /**
     * Returns true when no prompt is needed or none can be shown: below Android M, when this app
     * is already the default dialer, or when starting the change screen throws. Returns false
     * after launching the prompt.
     */
    private fun offerReplacingDefaultDialer(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        val  systemService : TelecomManager=  getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        if (systemService.getDefaultDialerPackage() != getPackageName()) {
            try {
                val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName())
                startActivity(intent)

            } catch (e: Exception) {
                e.printStackTrace()
                return true
            }
            return false
        } else {

            return true
        }
    }

    /**
     * In dial mode on Android M and later, a pending cloud-call flag reloads the lead through the
     * refresh button; setLeadData clears the flag once the new lead is shown.
     */
    override fun onResume() {
        if (fromDialLead && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(isCalledThroughtOt){
                val ivRefresh = findViewById<ImageView>(R.id.btnRefresh)
                ivRefresh.callOnClick()
            }
        }
        super.onResume()
    }

    /**
     * Shows a two-item list; AlertDismissClickListener acts only on the second item, "Cancel".
     */
    fun showAlert() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Set a title for alert dialog
        builder.setTitle("Confirmation...")


        // Specify the list items and the listener that receives the selection
        builder.setItems(arrayOf("Call lead ", "Cancel"),AlertDismissClickListener())


        // Create the alert dialog
        val dialog: AlertDialog = builder.create()

        // Finally, display the alert dialog
        dialog.show()
    }


    /**
     * Hands the number and body to CommonUtils.sendWhatsAppNow1 with this activity as the context.
     */
    fun sendWhatsAppNow(number: String, smsBody: String) {
        CommonUtils.sendWhatsAppNow1(this,number,smsBody)
    }

    /**
     * Looks up a getDefaultSim method on the telephony service object by reflection and invokes
     * it. A failed lookup, a failed call or a null result is caught and returns -1.
     */
    fun getDefaultSimmm(context: Context): Int {
        var simId = -1
        val manager = context.getSystemService(TELEPHONY_SERVICE)
        try {
            val mtd: Method = manager.javaClass.getMethod("getDefaultSim")
            mtd.setAccessible(true)
            simId = mtd.invoke(manager) as Int
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return simId
    }

    //observers class
    internal inner class DialLeadFromServerObserver : Observer<BaseRepo.ApiResponseHandler<RemoteLead>> {

        override fun onChanged(leadApiResponseHandler: BaseRepo.ApiResponseHandler<RemoteLead>) {
            if (leadApiResponseHandler.status) {
                val remoteLead = leadApiResponseHandler.data!!
                // A list the server leaves out becomes an empty one.
                val additionDataList = java.util.ArrayList(remoteLead.additionDataList.orEmpty().map {
                    LeadAdditionalDetails(it.answer, it.question)
                })

                val statuses = java.util.ArrayList(remoteLead.statuses.orEmpty().map { Status(it.status, it.is_followup_req, it.salesInsturctions) })


                val demoPackages = java.util.ArrayList(remoteLead.demoPackages.orEmpty().map { DemoPackages(it.id, it.name, it.brand_id, it.brand_name) })

                val newLead = com.tordaren.sales.data.local.models.Lead(
                    remoteLead.leadId!!
                    ,
                    remoteLead.brandId!!
                    ,
                    remoteLead.totalDuration
                    ,
                    remoteLead.followUpTime
                    ,
                    remoteLead.leadStatus, remoteLead.notes
                    ,
                    remoteLead.source, remoteLead.diagnostic_test_score, remoteLead.is_diagnostic_given, remoteLead.lead_summary, remoteLead.followUpDate, remoteLead.mobileNumber?.trim()
                    ,
                    remoteLead.leadUserId
                    ,
                    remoteLead.email
                    ,
                    remoteLead.name
                    ,
                    remoteLead.isFollowupReq
                    ,
                    remoteLead.callDuration
                    ,

                    remoteLead.expectedAmount, additionDataList, null, null, null, statuses, remoteLead.ieltsPurpose, remoteLead.examDate, remoteLead.demoStatus, remoteLead.crsScore,
                    remoteLead.purposes, demoPackages, false,
                    remoteLead.isDemoDone!!, remoteLead.trialClassStatus, remoteLead.segmentId, remoteLead.segmentName, "", "", "", "",
                    "", "", remoteLead.workshopDetails, remoteLead.escalationReason, remoteLead.timeToCall, remoteLead.notesToCounselor, remoteLead.escalationStatus, remoteLead.referredBy, remoteLead.isSourceVisible

                )
                // Only a lead loaded outside existing-lead mode becomes the cached ApiConstants
                // current lead, which initView can show again without a request.
                if (!loadExistingLead)
                    ApiConstants.setCurrentLead(newLead)

                setLeadData(newLead)
            } else {
                showErrorDialog(this@DialLeadsActivity, leadApiResponseHandler, ErrorCallBack())
            }
            // The progress bar is hidden after both outcomes; on failure the content stays hidden
            // behind the error dialog.
            progressBar!!.visibility = View.GONE
        }

        /**
         * Try again repeats the request with the current exactLeadToLoad; closing the dialog does
         * nothing.
         */
        private inner class ErrorCallBack : ErrorDialog.CallBack {
            override fun onTryAgainClick() {
                getDialLeadFromServer()
            }

            override fun onClosed() {
            }
        }
    }

    /**
     * Item 0 dials the number directly after passing the lead to CallBroadcastService, and item 1
     * starts a cloud call that falls back to a normal dial through OtCallResponse.
     */
    private inner class MakeCallClickListener(private val number: String?) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {

            when (which) {
                0 -> {
                    CallBroadcastService.setCurrentLead(lead)
                    startActivity(Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)))


                }

                1 -> {
                    makeOTcall(number, lead?.leadId.toString(), this@DialLeadsActivity, OtCallResponse())
                }
            }
        }

        /**
         * Mirrors the callback built inline in makeCall: success marks a reload only for a real
         * follow-up date, and the fallback dials normally with the lead set on the broadcast
         * service.
         */
        private inner class OtCallResponse : BaseActivity.CallResponse {
            override fun onCallSuccess() {
                if (!lead?.followUpDate.isNullOrEmpty() ) {
                    if (lead?.followUpDate!="None"){
                        isCalledThroughtOt = true
                    }

                }
            }

            override fun makeNormalCall() {
                CallBroadcastService.setCurrentLead(lead)
                isCalledThroughtOt = false
                startActivity(Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)))
            }
        }


    }

    //button click listner
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    /**
     * The first entry is labeled by isDemoLinkAllowed, and both of its labels run
     * checkIfDemoAllowed. The second entry opens the trial form for the lead directly.
     */
    internal inner class ShowChoiceDialogClickListener : View.OnClickListener {
        override fun onClick(view: View) {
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

    /**
     * A missing lead makes lead!! throw; the exception is caught and its message shown in a toast.
     */
    private inner class EscalationClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            try {

                EscalationDialog(this@DialLeadsActivity, lead!!, EscalationCallBack()).show()

            } catch (e: Exception) {
                Toast.makeText(this@DialLeadsActivity, e.message, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        private inner class EscalationCallBack : EscalationDialog.CallBack {
            override fun onClicked(reson: String, ttc: String, leadId: String) {
                // The exact lead is selected, so the refetch that follows the escalation's answer
                // loads the escalated lead.
                makeEscalationCall(reson, ttc, leadId)
                exactLeadToLoad = leadId
            }
        }

    }


    /**
     * Filters the adapter on every non-empty change; clearing the text does not filter again.
     */
    internal class AutoCompleteTextWatcher(private val adapter: MyAutoCompleteAdapter?) : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s))
                adapter?.filter?.filter(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override
        fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * Index 1 is the "Cancel" item of showAlert; other indexes do nothing here.
     */
    private class AlertDismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (which == 1) {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener set on the dialog also runs.
     */
    object EmailTemplateCancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }
    /**
     * The WhatsApp choice dialog needs a callback, and cancelling it has no effect here.
     */
    class WhatsappChoiceCallBack : CommonUtils.DialogCallback {


        override fun onCancel() {

        }
    }

    /**
     * A null answer or an empty template list shows "No Template found"; otherwise the template
     * list dialog opens. The progress dialog is dismissed in both cases.
     */
    internal inner class WhatsappTemplateObserver(private val progressDialog: ProgressDialog?) :
        Observer<BaseRepo.ApiResponseHandler<WhatsappTemplate>> {

        override fun onChanged(whatsappTemplateApiResponseHandler: BaseRepo.ApiResponseHandler<WhatsappTemplate>?) {
            val data = whatsappTemplateApiResponseHandler?.data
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
            progressDialog?.dismiss()
        }


        private inner class WhatsappTemplateCallBack : WhatsappTemplateListDialog.CallBack {
            override fun OnSkipclick() {

            }

            override fun onItemSelected(item: Spanned, position: Int) {
                // toString drops the Spanned styling, and each literal % becomes %25 before the
                // text is sent to the lead's number. Example: "50% off" becomes "50%25 off".
                val text = item.toString().replace("%","%25")
                Timber.e("WHATSAPP DATA $text")
                sendWhatsAppNow(lead?.mobileNumber.toString(), text)
            }
        }
    }
}
