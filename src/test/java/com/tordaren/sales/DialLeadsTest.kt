/*
 * Robolectric tests of DialLeadsActivity, opened from the hub's dial button, from a follow-up
 * notification, or from search with a given lead. setUp resets the stub server, clears the static
 * current leads and the Firestore collections, and grants both call permissions. In the stub data,
 * user 1 dials lead 101 and user 2 dials lead 106; user 3 has no lead until 105 is assigned to
 * them. The tests cover binding, reloading, calls through the device or the cloud, WhatsApp and
 * mail templates, browser pages, escalation, the demo and trial forms, the CallStatus result and
 * the Firestore sprint pin.
 */
package com.tordaren.sales

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.FirebaseFirestore
import com.tordaren.sales.adapter.EscalationDialog
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.custom.WhatsappTemplateListDialog
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.data.remote.ApiConstants
import com.tordaren.sales.services.CallBroadcastService
import com.tordaren.sales.ui.CallStatusActivity
import com.tordaren.sales.ui.DemoFormActivity
import com.tordaren.sales.ui.DialLeadsActivity
import com.tordaren.sales.ui.MainActivity
import com.tordaren.sales.ui.MyLeadsActivity
import com.tordaren.sales.ui.TrialCreateOrderFormActivity
import com.tordaren.sales.utility.AppConstant

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class DialLeadsTest {

    private val app get() = RuntimeEnvironment.getApplication() as SalesApp
    private lateinit var server: StubServer
    /**
     * The order matters: the permission test grants index 0 for the first request and index 1 for
     * the second.
     */
    private val perms = arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE)

    @Before
    fun setUp() {
        server = Backend.reset()
        // These statics outlive activities, so without clearing them one test's lead would leak
        // into the next.
        ApiConstants.currentLead = null
        CallBroadcastService.setCurrentLead(null)
        FirebaseFirestore.getInstance().collections.clear()
        // Granted by default; the permission test denies them again.
        shadowOf(app).grantPermissions(*perms)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun Activity.shows(vararg views: Pair<Int, String>) = views.forEach { assertEquals(it.second, text(it.first)) }
    /**
     * Reads the lead id from the serialized Lead extra.
     */
    private fun Intent.lead() = (getSerializableExtra("lead_model") as Lead).leadId
    /**
     * Search mode: from_dial_lead is false and the given lead is shown as passed, with no refresh
     * button.
     */
    private fun search(lead: Lead) = open(Intent().putExtra("from_dial_lead", false).putExtra("lead_model", lead))
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * Waits until some activity has been started, then consumes it.
     */
    private fun awaitStarted(a: Activity) = idleUntil { shadowOf(a).peekNextStartedActivity() != null }.let { started(a) }
    private fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /** The hub's "Dial leads" button, after the dashboard has stored the user's settings. */
    private fun dial(user: Int, wait: Boolean = true): DialLeadsActivity {
        app.sharedPref.setUserID(user)
        val hub = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The dashboard stores the API key asynchronously; waiting for it ensures the hub has
        // saved the user's settings before dialling.
        idleUntil { app.sharedPref.apikey != null }
        hub.click(R.id.btnDialLeads)
        // The dial screen is opened with the very intent that the hub started.
        return open(started(hub), wait)
    }

    private fun open(intent: Intent, wait: Boolean = true) =
        Robolectric.buildActivity(DialLeadsActivity::class.java, intent).setup().get()
            .also { a -> if (wait) idleUntil { a.text(R.id.tvName).isNotEmpty() } }

    /** Clicks item i of the latest list dialog (framework or AppCompat). */
    private fun pick(i: Int) = ShadowDialog.getLatestDialog().let { if (it is AlertDialog) it.listView else (it as android.app.AlertDialog).listView }
        .performItemClick(null, i, i.toLong())

    /**
     * Renames the lead on the server and waits for the screen to show the new name, which proves
     * that run caused a reload.
     */
    private fun reloadsWith(a: Activity, run: () -> Unit) {
        server.data.lead(101).name = "Renamed"
        run()
        idleUntil { a.text(R.id.tvName) == "Renamed" }
    }

    @Test
    fun theHubAndTheNotificationLoadTheirLeadThenRefreshAndBackWork() {
        val a = dial(1)
        a.shows(R.id.tvName to "Karan Mehta", R.id.tvEmail to "karan.mehta@mail.example", R.id.tvPhone to "9876500101",
            R.id.tvSource to "IELTS website", R.id.etLeadStatus to "Interested", R.id.tvFollowUpDate to "2024-01-15",
            R.id.et_ielts_purpose to "Study abroad", R.id.tvDiagnosticTestScore to "6.5",
            R.id.tvLeadExpectedAmount to "18000", R.id.tv_trial_class_status to "Not taken")
        // The follow-up time is shown as HH:mm.
        assertTrue(a.text(R.id.tvFollowUpTime).matches(Regex("\\d\\d:\\d\\d")))
        assertEquals(2, a.findViewById<LinearLayout>(R.id.questionAnswerLayout).childCount)
        // Dialling from the hub caches the lead.
        assertEquals(101, ApiConstants.currentLead.leadId)
        reloadsWith(a) { a.click(R.id.btnRefresh) }
        a.click(R.id.btnBack)
        assertTrue(a.isFinishing)
        // An intent without extras shows the cached "Renamed" lead, not the server's newer name.
        server.data.lead(101).name = "Not fetched"
        assertEquals("Renamed", open(Intent(), wait = false).text(R.id.tvName))
        // The follow-up notification's lead, which does not replace the cached one.
        val note = open(Intent().putExtra("from_dial_lead", false).putExtra("load_existing_lead", true).putExtra("lead_id", "104"))
        assertEquals("Sneha Iyer" to 101, note.text(R.id.tvName) to ApiConstants.currentLead.leadId)
    }

    @Test
    fun workshopRowsAndMissingDetailsBind() {
        // With both detail lists null, the amount shows empty and the question layout is hidden.
        server.data.lead(106).apply { additional_details = null; demo_packages = null }
        val a = dial(2)
        a.shows(R.id.tvName to "Fatima Khan", R.id.tvLeadExpectedAmount to "")
        assertEquals(View.GONE, a.findViewById<View>(R.id.questionAnswerLayout).visibility)
        val row = a.findViewById<RecyclerView>(R.id.realschool_workshop_recycler).row(0)!!
        assertEquals("Salma Khan" to "Booked", row.text(R.id.item_parent_name) to row.text(R.id.item_workshop_status))
    }

    @Test
    fun aFailedLoadShowsTheErrorDialogWhoseTryAgainRetries() {
        val a = dial(3, wait = false)
        idleUntil { ShadowDialog.getLatestDialog() is ErrorDialog }
        assertEquals("No lead to dial right now", ShadowDialog.getLatestDialog().window!!.decorView.text(R.id.tv_message))
        // Assigning lead 105 to user 3 lets the retry from the error dialog succeed.
        server.data.lead(105).owner_id = 3
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_update_now).performClick()
        idleUntil { a.text(R.id.tvName) == "Rahul Das" }
    }

    @Test
    fun theCallAsksForPermissionsThenCallsThroughTheCloud() {
        shadowOf(app).denyPermissions(*perms)
        val a = dial(1)
        a.click(R.id.rlCall)
        // The first request uses code 90 and the second code 0; each is granted and its result
        // delivered before the next check.
        for ((i, code) in listOf(90, 0).withIndex()) {
            assertEquals(code, shadowOf(a).lastRequestedPermission.requestCode)
            shadowOf(app).grantPermissions(perms[i])
            a.onRequestPermissionsResult(code, arrayOf(perms[i]), intArrayOf(0))
        }
        toast("Call initiated, please wait for your phone to ring")
        val request = server.data.call_requests.single()
        assertEquals("ozontel" to 101, request.via to request.lead_id)
        // Drains every started intent; none of them dials, because the call went through the
        // cloud.
        assertTrue(generateSequence { started(a) }.none { it.action == Intent.ACTION_CALL })
    }

    @Test
    fun aFailedCloudCallFallsBackToANormalCall() {
        // User 3's cloud call fails, so the screen falls back to a tel: intent.
        server.data.lead(105).owner_id = 3
        val a = dial(3)
        a.click(R.id.rlCall)
        assertEquals(Intent.ACTION_CALL to "tel:9876500105", awaitStarted(a).let { it.action to it.dataString })
        // The dialled lead is handed to the tracking service, so the call will be tied to it.
        assertEquals(105, CallBroadcastService.lead!!.leadId)
    }

    @Test
    fun theChooserCallsNormallyOrThroughTheCloud() {
        val a = dial(2)
        a.click(R.id.rlCall)
        // Item 0 dials normally; item 1 sends a cloud call request.
        pick(0)
        assertEquals("tel:9876500106", started(a).dataString)
        assertEquals(106, CallBroadcastService.lead!!.leadId)
        a.click(R.id.rlCall)
        pick(1)
        idleUntil { server.data.call_requests.any { it.user_id == 2 && it.lead_id == 106 } }
    }

    @Test
    fun whatsappSendsATemplateOrACustomTextAndToastsWhenNoneFits() {
        // The HTML tags are removed, {name} is filled in, and the ampersand and hash survive URL
        // encoding.
        server.data.whatsapp_templates[1].message = "<p>Hi {name}, fees & dates #2</p>"
        val a = dial(1)
        a.click(R.id.whatsappIv)
        pick(0)
        idleUntil { ShadowDialog.getLatestDialog() is WhatsappTemplateListDialog }
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerList).row(0)!!.performClick()
        val sent = started(a).data!!
        assertEquals("api.whatsapp.com", sent.host)
        assertEquals("Hi Karan Mehta, fees & dates #2", sent.getQueryParameter("text")!!.trim())
        a.click(R.id.whatsappIv)
        pick(1)
        // The custom option sends an empty text.
        assertEquals("", started(a).data!!.getQueryParameter("text"))
        // No template fits a Not Reachable status, so picking item 0 only shows a toast.
        server.data.lead(101).lead_status = "Not Reachable"
        a.click(R.id.whatsappIv)
        pick(0)
        toast("No Template found")
    }

    @Test
    fun mailSendsThePickedTemplate() {
        val a = dial(1)
        idleUntil { AppConstant.emailTemplateList?.isNotEmpty() == true }
        a.click(R.id.rlMail)
        // Item 1 sends template 2.
        pick(1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        toast("Mail sent to karan.mehta@mail.example")
        assertEquals(2 to 101, server.data.mails.single().let { it.template_id to it.lead_id })
    }

    @Test
    fun contactsAndBrowserPagesOpenForTheLead() {
        val a = dial(1)
        a.click(R.id.rlAddUser)
        val contact = started(a)
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.action)
        assertEquals(listOf("Karan Mehta", "9876500101", "karan.mehta@mail.example"),
            listOf("name", "phone", "email").map { contact.getStringExtra(it) })
        // Each button opens a browser page carrying the lead id.
        mapOf(
            R.id.btnPaymentLink to "https://portal.example/create-payable-link/?lead_id=101",
            R.id.btnDemoDetails to "https://portal.example/lead-demo-details/?lead-id=101",
            R.id.btnTrialDetails to "https://portal.example/trial-class-student-summary/?lead=101"
        ).forEach { (id, page) -> a.click(id); assertEquals(page, started(a).dataString) }
    }

    @Test
    fun escalationIsStoredThenTheLeadReloads() {
        val a = dial(1)
        a.click(R.id.btnEscalate)
        (ShadowDialog.getLatestDialog() as EscalationDialog).run {
            findViewById<EditText>(R.id.etEscStatus).setText("Wants a senior counsellor")
            findViewById<EditText>(R.id.etEscTTC).setText("After 6 PM")
            findViewById<View>(R.id.btnSubmit).performClick()
        }
        // The escalation panel appears after the reload, with status Open.
        idleUntil { a.findViewById<View>(R.id.escalation_ll).visibility == View.VISIBLE }
        a.shows(R.id.et_esc_reason to "Wants a senior counsellor", R.id.et_time_to_call to "After 6 PM", R.id.et_esc_status to "Open")
        assertEquals("Wants a senior counsellor", server.data.lead(101).escalation_reason)
    }

    @Test
    fun theDemoItemOpensTheLinkOrTheFormAndTheTrialItemItsForm() {
        val ravi = dial(2)
        // User 2's demo item opens a link page instead of the form.
        ravi.click(R.id.createDemo)
        pick(0)
        assertEquals("https://portal.example/pre-demo-lead/106/link/", awaitStarted(ravi).dataString)

        // Cleared so that dialling user 1 does not start from user 2's cached lead.
        ApiConstants.currentLead = null
        val a = dial(1)
        a.click(R.id.createDemo)
        pick(0)
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        // The demo form is started for a result with request code 1 and the current lead.
        val form = shadowOf(a).nextStartedActivityForResult
        assertEquals(DemoFormActivity::class.java.name to 1, form.intent.component!!.className to form.requestCode)
        assertEquals(101, form.intent.lead())
        // RESULT_OK from the demo form reloads the lead.
        reloadsWith(a) { shadowOf(a).receiveResult(form.intent, Activity.RESULT_OK, Intent()) }
        a.click(R.id.createDemo)
        pick(1)
        val trial = started(a)
        assertEquals(TrialCreateOrderFormActivity::class.java.name, trial.component!!.className)
        assertEquals(101, trial.lead())
    }

    @Test
    fun fromSearchARefusedDemoShowsTheReasonAndOpensMyLeads() {
        app.sharedPref.setUserID(1)
        val a = search(testLead(103))
        assertEquals("Asha Rao", a.text(R.id.tvName))
        // Search mode hides the refresh button.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnRefresh).visibility)
        a.click(R.id.createDemo)
        pick(0)
        // A lead whose demo is refused shows the reason in a toast and then opens MyLeadsActivity.
        toast("A demo is already done for this lead")
        assertEquals(MyLeadsActivity::class.java.name, started(a).component!!.className)
    }

    @Test
    fun theOutcomeOpensCallStatusAndItsResultReloadsOrFinishes() {
        val a = dial(1)
        a.click(R.id.rlUpdate)
        val status = shadowOf(a).nextStartedActivityForResult
        // CallStatusActivity is started with request code 110 and the dial-mode flag.
        assertEquals(CallStatusActivity::class.java.name to 110, status.intent.component!!.className to status.requestCode)
        assertEquals(101, status.intent.lead())
        assertTrue(status.intent.getBooleanExtra("FROM_DIAL_LEAD", false))
        reloadsWith(a) {
            shadowOf(a).receiveResult(status.intent, Activity.RESULT_OK, Intent().putExtra("refresh", "refresh_lead"))
        }

        val search = search(testLead())
        search.click(R.id.rlUpdate)
        val other = shadowOf(search).nextStartedActivityForResult
        // In search mode the flag is absent, and any RESULT_OK finishes the screen.
        assertFalse(other.intent.hasExtra("FROM_DIAL_LEAD"))
        shadowOf(search).receiveResult(other.intent, Activity.RESULT_OK, Intent())
        assertTrue(search.isFinishing)
    }

    @Test
    fun theSprintPinLoadsItsLeadAndWithoutOneTheNext() {
        val a = dial(1)
        val doc = FirebaseFirestore.getInstance().collection("sprint_refresh_list").document("1")
        // An enabled pin with current_lead_id loads that lead live.
        doc.set(mapOf("is_enable" to true, "current_lead_id" to 104))
        idleUntil { a.text(R.id.tvName) == "Sneha Iyer" }
        // Without an id, the screen loads the next lead, which here is 101 again.
        doc.set(mapOf("is_enable" to true))
        idleUntil { a.text(R.id.tvName) == "Karan Mehta" }
    }
}
