/*
 * Robolectric tests of the trial order and trial schedule forms against the StubServer that
 * Backend.reset returns. The order form is opened with only the lead extra. A successful order
 * creates a student on the server and starts the schedule form with the student, package and
 * contact extras. The schedule form needs a day pattern, language, slot and date, then an
 * availability check that fills the teacher spinner, then a teacher and a trainer message before
 * it posts. Each test keeps the form under test in a and checks the result through toasts and the
 * server's data.
 */
package com.tordaren.sales

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import java.net.ServerSocket

import androidx.appcompat.app.AlertDialog

import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.ui.TrialCreateOrderFormActivity
import com.tordaren.sales.ui.TrialScheduleFormActivity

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

import stubserver.Data
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class TrialFormsTest {

    private val app get() = RuntimeEnvironment.getApplication() as SalesApp
    private lateinit var server: StubServer
    /**
     * Replaced by each call to order or schedule, so it always holds the form opened most
     * recently.
     */
    private lateinit var a: Activity

    @Before
    fun setUp() {
        server = Backend.reset()
        app.sharedPref.setUserID(1)
    }

    /** Opened the way the demo/trial chooser opens it: lead_model only. */
    private fun order(lead: Lead) {
        // A plain activity makes the start, so the form is built from the intent exactly as it was
        // sent.
        val caller = Robolectric.setupActivity(Activity::class.java)
        caller.startActivity(Intent(caller, TrialCreateOrderFormActivity::class.java).putExtra("lead_model", lead))
        a = Robolectric.buildActivity(TrialCreateOrderFormActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun schedule(intent: Intent) {
        a = Robolectric.buildActivity(TrialScheduleFormActivity::class.java, intent).setup().get()
    }

    /** A student ordered for lead 101 on package 111, opened as the order form opens it. */
    private fun ordered(lead: Lead = testLead(id = 101)) = schedule(Intent(app, TrialScheduleFormActivity::class.java)
        .putExtra("lead_model", lead).putExtra("student_id", "1").putExtra("package_id", "111").also {
            // Runs while the intent is built, before the form is created. It matches the extras:
            // student 1 on package 111 for lead 101.
            server.data.students.add(Data.Student().apply { student_id = 1; lead_id = 101; user_id = 1; package_id = 111 })
        })

    private fun spinner(id: Int) = a.findViewById<Spinner>(id)
    private fun click(id: Int) = a.findViewById<View>(id).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Weekdays at 10 AM in English from Tuesday 2030-01-08. */
    private fun fillSlot(slot: String = "10 AM", language: String? = "English") {
        a.pick(R.id.spinner_days, "Weekdays")
        language?.let { a.pick(R.id.spinner_language, it) }
        a.pick(R.id.et_time_slot, slot)
        // The month is zero-based here, so 2030, 0 and 8 give 2030-01-08, the startdate the
        // scheduling test expects on the server.
        a.pickDate(a.findViewById(R.id.et_demo_class_date), "demo_date", 2030, 0, 8)
    }

    private fun checkTeachers() {
        click(R.id.checkTeacherAvailablity)
        // Position 0 of the teacher spinner is not a teacher, so a count above one means the check
        // has returned teachers.
        idleUntil { spinner(R.id.et_teacher_name).count > 1 }
    }

    @Test
    fun anOrderThenAScheduleReachTheServer() {
        order(testLead(id = 101))
        assertEquals("asha@example.com", a.findViewById<EditText>(R.id.et_email).text.toString())
        a.pick(R.id.spinner_brands, "IELTS")
        a.pick(R.id.et_course_pitched, "IELTS Academic")
        // The package list loads only after a brand and a course are picked.
        idleUntil { spinner(R.id.et_trial_pkg).count == 2 }
        a.pick(R.id.et_trial_pkg, "30 days")
        click(R.id.createOrderBtn)
        idleUntil { a.isFinishing }
        val next = shadowOf(a).nextStartedActivity
        // single() also proves that the order created exactly one student.
        val student = server.data.students.single()
        assertEquals(listOf(101, 1, 111, "Asha Rao", "9876543210"),
            listOf(student.lead_id, student.user_id, student.package_id, student.name, student.phone))
        assertEquals(TrialScheduleFormActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("${student.student_id}", "111", "Asha Rao", "asha@example.com", "9876543210"),
            listOf("student_id", "package_id", "name", "email", "phone").map { next.getStringExtra(it) })

        schedule(next)
        assertEquals("Asha Rao", a.findViewById<EditText>(R.id.et_name).text.toString())
        fillSlot()
        checkTeachers()
        a.pick(R.id.et_teacher_name, "arjun")
        a.findViewById<EditText>(R.id.et_msg_for_demo_trainer).setText("Weak in writing")
        click(R.id.createTrailBtn)
        idleUntil { a.isFinishing }
        assertEquals("Trail Scheduled created successfully", toast())
        // Weekdays starting on Tuesday 2030-01-08 give five days. The status id goes from 0 to 1
        // once the class is scheduled.
        assertEquals(listOf(1, "arjun.trainer@tordaren.example", "10 AM", "2030-01-08", "Weak in writing", 5),
            listOf(student.trialclassstatusid, student.teacher, student.slot, student.startdate, student.remarks, student.days.size))
        assertEquals("Scheduled", server.data.lead(101).trial_class_status)
    }

    @Test
    fun anOrderNeedsAPackageAndAFailureToastsTheMessage() {
        order(testLead(id = 101))
        click(R.id.createOrderBtn)
        // Refused on the form itself, because no package was picked.
        assertEquals("Please Select the trial package", toast())
        // A student already on lead 101 makes the server refuse the order. The form stays open,
        // and no second student appears.
        server.data.students.add(Data.Student().apply { student_id = 9; lead_id = 101; user_id = 1; package_id = 111 })
        a.pick(R.id.spinner_brands, "Fluent")
        a.pick(R.id.et_course_pitched, "Spoken English")
        a.pick(R.id.et_trial_pkg, "Pro")
        click(R.id.createOrderBtn)
        idleUntil { toast() == "A trial class is already booked for this lead" }
        assertFalse(a.isFinishing)
        assertEquals(1, server.data.students.size)
    }

    @Test
    fun availabilityListsFreeTeachersAndAnyPickClearsThem() {
        ordered()
        fillSlot()
        checkTeachers()
        val t = spinner(R.id.et_teacher_name)
        assertEquals(listOf("neha.trainer@tordaren.example|(Rating:4.7)|(active students:3)", "arjun.trainer@tordaren.example|(Rating:4.3)|(active students:5)"),
            (1 until t.count).map { t.getItemAtPosition(it) })
        // Changing the language, like changing the slot below, drops the teacher list back to its
        // placeholder, so a new check is needed.
        a.pick(R.id.spinner_language, "Tamil")
        assertEquals(1, t.count)
        checkTeachers()
        // Only arjun is listed for Tamil. take(5) compares just the start of the entry.
        assertEquals(listOf("arjun"), (1 until t.count).map { t.getItemAtPosition(it).toString().take(5) })
        a.pick(R.id.et_time_slot, "07 AM")
        assertEquals(1, t.count)
        click(R.id.checkTeacherAvailablity)
        // No trainer has the 07 AM slot, so the check shows a toast and the list stays at its
        // placeholder.
        idleUntil { toast() == "No trainer available on selected slot" }
        assertEquals(1, t.count)
    }

    @Test
    fun validationStopsAtTheFirstGapAndAFailedScheduleToasts() {
        ordered(testLead(id = 101).apply { name = "" })
        assertTrue(a.findViewById<EditText>(R.id.et_name).isEnabled)
        click(R.id.checkTeacherAvailablity)
        assertEquals("Please Enter the name", toast())
        // The create button checks the teacher first, so its toast appears even while the name is
        // still empty.
        click(R.id.createTrailBtn)
        assertEquals("Select the teacher", toast())
        a.findViewById<EditText>(R.id.et_name).setText("Karan Mehta")
        click(R.id.checkTeacherAvailablity)
        assertEquals("Please Select the Class timing", toast())
        fillSlot(language = null)
        click(R.id.checkTeacherAvailablity)
        assertEquals("Please Select the language", toast())
        fillSlot()
        checkTeachers()
        a.pick(R.id.et_teacher_name, "neha")
        click(R.id.createTrailBtn)
        assertEquals("Message for demo trainer missing", toast())
        a.findViewById<EditText>(R.id.et_msg_for_demo_trainer).setText("Evening batch")
        // After neha is picked, the first trainer loses the 10 AM slot. The server then rejects
        // the schedule, and the student's status id stays 0.
        server.data.trainers[0].slots.remove("10 AM")
        click(R.id.createTrailBtn)
        idleUntil { toast() == "Error Scheduling Trial class : The teacher is not free on that slot" }
        assertFalse(a.isFinishing)
        assertEquals(0, server.data.students.single().trialclassstatusid)
    }

    @Test
    fun aScheduleWithTheNetworkDownToastsAndStaysOpen() {
        ordered()
        fillSlot()
        checkTeachers()
        a.pick(R.id.et_teacher_name, "neha")
        a.findViewById<EditText>(R.id.et_msg_for_demo_trainer).setText("Evening batch")
        // ServerSocket(0) takes a free port and closes it at once, so connections to it are
        // refused. The finally block restores the StubServer URL for the tests that follow.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("sales.server", "http://127.0.0.1:$closedPort")
        try {
            click(R.id.createTrailBtn)
            idleUntil { toast()?.startsWith("Error Scheduling Trial class : Failed to connect") == true }
        } finally {
            System.setProperty("sales.server", server.url())
        }
        assertFalse(a.isFinishing)
    }

    @Test
    fun backAsksBeforeLeaving() {
        ordered()
        a.onBackPressed()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Warning!!!", d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertFalse(a.isFinishing)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button's handling runs on the main looper, so the looper is idled before
        // the test checks that the form is finishing.
        shadowOf(a.mainLooper).idle()
        assertTrue(a.isFinishing)
    }
}
