/*
 * Robolectric tests that drive CallStatusActivity in dial mode against a stub backend that is
 * reset before every test. Each test seeds a lead from the stub server's data, stores it in
 * ApiConstants.currentLead, and opens the screen with a copy of it. The helpers then fill the form
 * through clicks that idle the main looper after each one. The tests check the stored lead, the
 * server's call logs, the activity's result intent and the alarms aimed at BootReceiver. Order
 * matters: a status must be picked before update goes through, and the WhatsApp choice dialog
 * exists only after the first update click.
 */
package com.tordaren.sales

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.adapter.StatusSearchDialog
import com.tordaren.sales.custom.WhatsappTemplateListDialog
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.data.local.models.Status
import com.tordaren.sales.data.remote.ApiConstants
import com.tordaren.sales.ui.CallStatusActivity
import com.tordaren.sales.ui.DemoFormActivity
import com.tordaren.sales.ui.DialLeadsActivity
import com.tordaren.sales.ui.DialLeadsActivityViewModel
import com.tordaren.sales.ui.MainActivity
import com.tordaren.sales.ui.TrialCreateOrderFormActivity
import com.tordaren.sales.utility.AppConstant
import com.tordaren.sales.utility.NotificationUtils
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import java.text.SimpleDateFormat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class CallStatusTest {

    /**
     * A getter, so every access reads the current Robolectric application; the cast holds because
     * the test application is SalesApp.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SalesApp
    /**
     * A getter, so each test reads the alarm shadow of its own fresh environment rather than one
     * captured earlier.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Runs first, because seedLead and every assertion read the data of the server this call
        // returns.
        server = Backend.reset()
        // Fixes the user, key and call type that every test starts from;
        // theEmailCallAndDemoRowsWork later switches callType mid-test to reach the other call
        // path.
        app.sharedPref.setUserID(1)
        app.sharedPref.apikey = "apikey-asha-7f3c"
        app.sharedPref.callType = "normal"
    }

    /** A seed lead as DialLeadsActivity holds it in ApiConstants.currentLead. */
    private fun seedLead(id: Int): Lead = server.data.lead(id).let { s ->
        testLead(id, s.lead_status, s.source).apply {
            // Purposes are copied into a new ArrayList only when present, so a lead without them
            // keeps null rather than an empty list.
            name = s.name; mobileNumber = s.mobile_number; notes = s.notes; ieltsPurposes = s.purposes?.let { ArrayList(it) }
            followUpDate = s.follow_up_date; followUpTime = s.follow_up_time
            // Every status on the server is attached, so the status dialog can filter over the
            // full set.
            status = ArrayList(server.data.lead_statuses.map { Status(it.status, it.is_followup_req, it.sales_insturctions) })
        }.also { ApiConstants.currentLead = it }
    }

    /** Opened as DialLeadsActivity's update row opens it in dial mode. */
    private fun open(lead: Lead) = Robolectric.buildActivity(CallStatusActivity::class.java,
        Intent(app, CallStatusActivity::class.java).putExtra("lead_model", lead.copy()).putExtra("FROM_DIAL_LEAD", true)).setup()

    /**
     * Runs all queued main-thread work, so dialogs, toasts and posted callbacks from a click exist
     * before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }

    /**
     * A list inside a dialog has no size under Robolectric, so it is measured and laid out at 1000
     * by 3000 pixels to create child views; only rows that fit are returned.
     */
    private fun firstRows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Filters the status dialog, picks its first row and returns the rows shown. */
    private fun pickStatus(a: Activity, filter: String): List<String> {
        click(a, R.id.etLeadStatus)
        val dialog = ShadowDialog.getLatestDialog() as StatusSearchDialog
        dialog.findViewById<EditText>(R.id.EditBox).setText(filter)
        val list = dialog.findViewById<RecyclerView>(R.id.List)
        // Waits until the adapter holds exactly the server statuses that contain the filter,
        // ignoring case; for "t" that is the three rows the first test expects.
        idleUntil { list.adapter!!.itemCount == server.data.lead_statuses.count { it.status.contains(filter, true) } }
        val rows = firstRows(list)
        // Clicking the first row writes that status into the screen's status field.
        rows[0].performClick()
        // The labels are read from the rows captured before the click, so the result lists what
        // the dialog showed.
        return rows.map { it.findViewById<TextView>(R.id.text).text.toString() }
    }

    /** Accepts the time the picker opens on; returns it as shown. */
    private fun pickTime(a: Activity): String {
        click(a, R.id.rlTime)
        (a.fragmentManager.findFragmentByTag("Timepickerdialog") as TimePickerDialog).run { notifyOnDateListener(); dismiss() }
        return text(a, R.id.tvTime)
    }

    /** Update, then the WhatsApp choice: its item, or -1 for Skip. */
    private fun updateWithWhatsapp(a: Activity, item: Int) {
        click(a, R.id.call_status_update_btn)
        val choice = ShadowAlertDialog.getLatestAlertDialog()
        // A negative item presses the Skip button; any other value clicks that list item through
        // the dialog's shadow.
        if (item < 0) choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() else shadowOf(choice).clickOnItem(item)
        idle()
    }

    /**
     * Only alarms whose PendingIntent targets BootReceiver count as follow-up reminders; any other
     * scheduled alarm is ignored.
     */
    private fun reminders() = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.component?.className == BootReceiver::class.java.name }

    @Test
    fun theOutcomeWithATemplateReachesTheServerAndSetsTheReminder() {
        val a = open(seedLead(101)).get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ielts_ll).visibility)
        // Filter "t" leaves three statuses and the first, Interested, is picked.
        assertEquals(listOf("Interested", "Not Interested", "Not Reachable"), pickStatus(a, "t"))
        // Months are zero-based here: 4 is stored as 05 in the follow-up date asserted below.
        a.pickDate(a.findViewById(R.id.rlDate), "followup", 2030, 4, 20)
        val time = pickTime(a)
        // Month 5 becomes 06 in the stored exam date.
        a.pickDate(a.findViewById(R.id.ielts_exam_date_ll), "exam_date", 2030, 5, 1)
        type(a, R.id.etNotes, "Asked for a demo")
        type(a, R.id.etExpectedAmount, "19000")
        type(a, R.id.et_ielts_csr_value, "455")
        type(a, R.id.et_ielts_purpose, "Immigration")
        // Item 0 asks for a template; the template list loads asynchronously, hence the wait that
        // follows.
        updateWithWhatsapp(a, 0)
        idleUntil { ShadowDialog.getLatestDialog() is WhatsappTemplateListDialog }
        firstRows(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerList))[0].performClick()
        // The WhatsApp link carries the number in international form and the template text filled
        // with the lead's name.
        assertTrue(shadowOf(a).nextStartedActivity.dataString!!.contains("phone=+919876500101&text=Hi Karan Mehta, shall I book"))
        // A second update click submits the form once the WhatsApp step is done.
        click(a, R.id.call_status_update_btn)
        idleUntil { a.isFinishing }

        // This result extra is what makes DialLeadsActivity reload its lead.
        assertEquals("refresh_lead", shadowOf(a).resultIntent.getStringExtra("refresh"))
        val l = server.data.lead(101)
        assertEquals("Interested", l.lead_status)
        assertTrue(l.follow_up_date.startsWith("2030-05-20 $time"))
        // The new note is put before the seeded notes, with a blank line between them.
        assertEquals("Asked for a demo\n\nWants band 7.5 before September.", l.notes)
        // The amount arrives as a number, while the score and exam date arrive as strings.
        assertEquals(listOf(19000, "455", "2030-06-01", "Immigration"), listOf(l.expected_amount, l.crs_score, l.exam_date, l.ielts_purpose))
        assertEquals("Interested" to 101, server.data.logs.last().let { it.status to it.lead_id })
        // A successful submit clears the cached current lead.
        assertNull(ApiConstants.currentLead)
        val due = SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-05-20 $time")!!.time
        // Exactly one reminder is set, five minutes (300000 ms) before the follow-up time.
        assertEquals(due - 5 * 60 * 1000, reminders().single().triggerAtTime)
    }

    @Test
    fun updateStopsAnEmptyStatusOrAMissingFollowUpAndSendsNoneWhenNoneIsNeeded() {
        val a = open(seedLead(102)).get()
        // The log count is recorded so the test can show that the two refused updates sent
        // nothing.
        val logs = server.data.logs.size
        click(a, R.id.call_status_update_btn)
        assertEquals("Please enter lead status", ShadowToast.getTextOfLatestToast())
        // A call-back status needs a follow-up, so update is refused while no date is set.
        pickStatus(a, "call back")
        click(a, R.id.call_status_update_btn)
        assertEquals("Please select follow up date", ShadowToast.getTextOfLatestToast())
        assertEquals(logs, server.data.logs.size)
        // A wrong-number status needs no follow-up; after Skip, the server stores the string
        // "None" and no reminder is scheduled.
        pickStatus(a, "wrong")
        updateWithWhatsapp(a, -1)
        idleUntil { a.isFinishing }
        assertEquals("Wrong Number" to "None", server.data.lead(102).let { it.lead_status to it.follow_up_date })
        assertTrue(reminders().isEmpty())
    }

    @Test
    fun theDraftSurvivesReopeningAndACustomWhatsappLetsUpdateSendIt() {
        val lead = seedLead(103)
        val first = open(lead)
        val time = first.get().let {
            pickStatus(it, "interested"); it.pickDate(it.findViewById(R.id.rlDate), "followup", 2031, 1, 3)
            type(it, R.id.etNotes, "Busy, call next month"); type(it, R.id.etExpectedAmount, "15000"); pickTime(it)
        }
        // The first screen is destroyed so the draft must be restored by a fresh instance.
        first.pause().stop().destroy()

        val b = open(lead).get()
        // Every field comes back from the draft, and pastNotes shows the seeded note.
        assertEquals(listOf("Interested", "2031-02-03", time, "Busy, call next month", "15000", "Call after his exam."),
            listOf(R.id.etLeadStatus, R.id.tvDate, R.id.tvTime, R.id.etNotes, R.id.etExpectedAmount, R.id.pastNotes).map { text(b, it) })
        // Item 1 is the custom message, which sends "-" as its text.
        updateWithWhatsapp(b, 1)
        assertTrue(shadowOf(b).nextStartedActivity.dataString!!.endsWith("phone=+919876500103&text=-"))
        click(b, R.id.call_status_update_btn)
        idleUntil { b.isFinishing }
        val l = server.data.lead(103)
        assertTrue(l.follow_up_date.startsWith("2031-02-03 $time"))
        // The draft note is put before the old one, and the amount is stored as the number 15000.
        assertEquals("Busy, call next month\n\nCall after his exam." to 15000, l.notes to l.expected_amount)
    }

    @Test
    fun eachLeadsReminderFiresIntoANotificationThatOpensThatLead() {
        // Two reminders are scheduled directly, without the screen, for two different leads.
        NotificationUtils.setDemoScheduledNotification(app, "2030-05-20 10:30", "101", "Karan Mehta", "9876500101", "Interested")
        NotificationUtils.setDemoScheduledNotification(app, "2030-05-21 16:00", "103", "Anil Rao", "9876500103", "Call Back")
        // Both alarms are fired; each notification is then looked up under its lead id.
        reminders().also { assertEquals(2, it.size) }.forEach { alarms.fireAlarm(it) }
        idle()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        for ((id, title) in listOf(101 to "Karan Mehta (9876500101) | 10:30", 103 to "Anil Rao (9876500103) | 16:00")) {
            val n = notifications.getNotification(id)
            assertEquals("FollowUp of $title", n.extras.getString(Notification.EXTRA_TITLE))
            // The content intent holds a back stack of two intents: the hub first, then the dial
            // screen.
            val (main, dial) = shadowOf(n.contentIntent).savedIntents
            assertEquals(MainActivity::class.java.name to DialLeadsActivity::class.java.name, main.component!!.className to dial.component!!.className)
            // The dial screen is told to load an existing lead, with the id passed as a string.
            assertEquals(true to "$id", dial.getBooleanExtra("load_existing_lead", false) to dial.getStringExtra("lead_id"))
        }
    }

    @Test
    fun theEmailCallAndDemoRowsWork() {
        // Email templates are loaded into AppConstant before the screen opens, because the send
        // row uses that list.
        DialLeadsActivityViewModel(app).getEmailData(app)
        idleUntil { AppConstant.emailTemplateList != null }
        val a = open(seedLead(102)).get()
        click(a, R.id.call_status_send_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { server.data.mails.isNotEmpty() }
        assertEquals(102 to 1, server.data.mails.single().let { it.lead_id to it.template_id })

        // With both permissions granted, the call row dials at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE)
        click(a, R.id.call_status_reset_btn)
        // Call type "normal" starts a tel: intent with the raw number.
        assertEquals("tel:9876500102", shadowOf(a).nextStartedActivity.dataString)
        // Any other call type sends a call request to the server instead of dialling.
        app.sharedPref.callType = "ot"
        click(a, R.id.call_status_reset_btn)
        idleUntil { server.data.call_requests.any { it.lead_id == 102 } }

        click(a, R.id.createDemo)
        // Item 0 opens the demo form, but asynchronously, so the test waits for it.
        ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(0) }
        idleUntil { shadowOf(a).peekNextStartedActivity()?.component?.className == DemoFormActivity::class.java.name }
        // Cleared so the next nextStartedActivity returns the trial form and not a leftover
        // intent.
        shadowOf(a).clearNextStartedActivities()
        click(a, R.id.createDemo)
        ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(1) }
        assertEquals(TrialCreateOrderFormActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
