/*
 * Robolectric tests of DemoFormActivity against the stub backend. The form is started through
 * startActivityForResult with request code 1, and each test waits until the brand and slot
 * spinners have loaded. A test then picks brand, course and package, fills the common and
 * course-specific fields, answers the extra questions, checks teacher availability and submits.
 * The brand must come first, because picking it replaces the course spinner's adapter, and
 * teachers appear only after the availability check. Results are read from the server's demos and
 * feedback and from the lead's is_demo_pending flag.
 */
package com.tordaren.sales

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner

import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.ui.DemoFormActivity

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
class DemoFormTest {

    private val app get() = RuntimeEnvironment.getApplication() as SalesApp
    private lateinit var server: StubServer
    /**
     * Set by open; every helper reads it, so open must run first in each test.
     */
    private lateinit var a: DemoFormActivity

    @Before
    fun setUp() {
        server = Backend.reset()
        app.sharedPref.setUserID(1)
        app.sharedPref.email = "asha@tordaren.example"
    }

    /** Opened the way DialLeadsActivity opens it: lead_model, request 1. */
    private fun open(lead: Lead) {
        // A plain caller activity starts the form, so the form receives exactly the intent and
        // request code that startActivityForResult recorded.
        val caller = Robolectric.setupActivity(Activity::class.java)
        caller.startActivityForResult(Intent(caller, DemoFormActivity::class.java).putExtra("lead_model", lead), 1)
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(1, started.requestCode)
        a = Robolectric.buildActivity(DemoFormActivity::class.java, started.intent).setup().get()
        // A count above one means entries have loaded beyond the first; test noFreeTeacher shows
        // that a single-entry spinner holds only its placeholder.
        idleUntil { spinner(R.id.spinner_brands).count > 1 && spinner(R.id.et_time_slot).count > 1 }
    }

    private fun spinner(id: Int) = a.findViewById<Spinner>(id)
    private fun text(id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun click(id: Int) = a.findViewById<View>(id).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun rows(n: Int): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.demo_extra_question_list)
        // Waits until the list is visible, has n items and has a bound holder for each, so every
        // returned row has views to edit.
        idleUntil { rv.visibility == View.VISIBLE && rv.adapter!!.itemCount == n && (0 until n).all { rv.findViewHolderForAdapterPosition(it) != null } }
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Brand, course and package of a 10 AM demo on Tuesday 2030-01-08, then the common fields. */
    private fun fillCommon(brand: String, course: String, pkg: String) {
        // The old course adapter is kept so the test can wait until the brand choice has replaced
        // it.
        val fields = spinner(R.id.et_course_pitched).adapter
        a.pick(R.id.spinner_brands, brand)
        idleUntil { spinner(R.id.et_course_pitched).adapter !== fields }
        a.pick(R.id.et_course_pitched, course)
        a.pick(R.id.et_trial_pkg, pkg)
        a.pick(R.id.et_time_slot, "10 AM")
        // Month 0 is January, stored as 01.
        a.pickDate(a.findViewById(R.id.et_demo_class_date), "demo_date", 2030, 0, 8)
        a.pick(R.id.et_class_time, "Evening")
        a.pick(R.id.et_demo_platform, "Zoom")
        text(R.id.et_msg_for_demo_trainer, "Focus on writing")
        text(R.id.et_country, "India")
    }

    private fun fillIelts() {
        text(R.id.et_ielts_previous_score, "6.5")
        text(R.id.et_ielts_csr_value, "420")
        text(R.id.et_ielts_previous_attempts, "1")
        // Month 8 becomes 09 in the stored exam date.
        a.pickDate(a.findViewById(R.id.et_ielts_exam_date), "exam_date", 2030, 8, 1)
        a.pick(R.id.et_ielts_purpose, "Immigration")
        a.pick(R.id.et_ielts_demo_module, "Writing")
        a.pick(R.id.et_ielts_has_taken_exam, "No")
        a.pick(R.id.et_ielts_occupation, "Student")
    }

    private fun checkTeachers() {
        click(R.id.checkTeacherAvailablity)
        idleUntil { spinner(R.id.et_teacher_name).count > 1 }
    }

    @Test
    fun aDemoIsCreatedWithItsFieldsAndAnswers() {
        // The lead's source is sent later as the "course" field.
        open(testLead(id = 101, source = "IELTS website"))
        assertEquals("Asha Rao", a.findViewById<EditText>(R.id.et_name).text.toString())
        // The name comes from the lead, and the field cannot be edited.
        assertFalse(a.findViewById<EditText>(R.id.et_name).isEnabled)
        fillCommon("IELTS", "IELTS Academic", "30 days")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_ielts).visibility)
        fillIelts()
        val r = rows(3)
        // Selection 2 is the choice that reaches the server as "Writing".
        r[0].findViewById<Spinner>(R.id.demo_answer_choice).setSelection(2)
        r[1].findViewById<EditText>(R.id.demo_answer_shorttext).setText("7.5")
        // Rebound rows keep the answers given.
        a.findViewById<RecyclerView>(R.id.demo_extra_question_list).adapter!!.notifyDataSetChanged()
        rows(3)
        a.pickDate(r[2].findViewById(R.id.demo_answer_date), "2", 2030, 8, 1)
        checkTeachers()
        // Position 0 is the placeholder, so position 1 is the first free teacher.
        assertEquals("neha.trainer@tordaren.example", spinner(R.id.et_teacher_name).getItemAtPosition(1))
        // The teacher is picked by part of the label and sent as the full address.
        a.pick(R.id.et_teacher_name, "arjun")

        click(R.id.createDemoBtn)
        // Waits for both the finish and the posted answers, because they arrive separately.
        idleUntil { a.isFinishing && server.data.feedback.isNotEmpty() }
        assertEquals("Demo created successfully", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val demo = server.data.demos.single()
        assertFalse(demo.is_draft)
        // course_pitched joins the course id and name with an underscore, package is sent as an
        // id, and is_draft is the string "false".
        val sent = mapOf("lead_id" to "101", "slot" to "10 AM", "date" to "2030-01-08", "teacher" to "arjun.trainer@tordaren.example",
            "package" to "111", "user_id" to "1", "name" to "Asha Rao", "country" to "India", "course" to "IELTS website",
            "course_pitched" to "11_IELTS Academic", "will_join" to "Evening", "remarks" to "Focus on writing",
            "demo_platform" to "Zoom", "ielts_purpose" to "Immigration", "no_of_attempts" to "1", "module" to "Writing",
            "exam_date" to "2030-09-01", "occupation" to "Student", "previous_score" to "6.5", "crs_value" to "420", "is_draft" to "false")
        // Only the listed keys are compared; any other fields the form sends are ignored.
        assertEquals(sent, demo.fields.filterKeys { it in sent })
        // Creating the demo marks the lead as having a pending demo.
        assertEquals(true, server.data.lead(101).is_demo_pending)
        val answers = server.data.feedback.single().answers.toString()
        assertTrue(answers, listOf("\"Writing\"", "\"7.5\"", "\"2030-09-01\"").all { it in answers })
    }

    @Test
    fun aFailedDraftIsRetriedAsADraft() {
        // A lead that already has a pending demo makes the draft request fail, which opens the
        // ErrorDialog.
        server.data.lead(105).is_demo_pending = true
        open(testLead(id = 105, source = "Fluent English app"))
        fillCommon("Fluent", "Spoken English", "Basic")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_fluent).visibility)
        a.pick(R.id.et_fluent_purpose_course, "Daily")
        a.pick(R.id.et_fluent_tranning_earlier, "Yes")
        a.pick(R.id.et_fluent_profile, "Student")
        val r = rows(2)
        r[0].findViewById<EditText>(R.id.demo_answer_longtext).setText("For work")
        r[1].findViewById<Spinner>(R.id.demo_answer_choice).setSelection(1)

        click(R.id.createDemoDraftBtn)
        idleUntil { ShadowDialog.getLatestDialog() is ErrorDialog }
        assertTrue(server.data.demos.isEmpty())
        // The flag is cleared before the retry, so the retry from the error dialog succeeds.
        server.data.lead(105).is_demo_pending = false
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_update_now).performClick()
        idleUntil { a.isFinishing }
        assertEquals("Demo Draft created successfully", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val demo = server.data.demos.single()
        assertTrue(demo.is_draft)
        // With no teacher chosen, the placeholder text is sent.
        assertEquals("Select Teacher", demo.fields["teacher"])
        // The spinner's "Daily" is sent as its full label, and the earlier-training answer as
        // "Yes".
        assertEquals("Daily conversation" to "Yes", demo.fields["fluent_purpose"] to demo.fields["prev_training"])
        assertEquals(false, server.data.lead(105).is_demo_pending)
    }

    @Test
    fun validationStopsAtTheFirstGapAndAnswersAreRequired() {
        open(testLead(id = 101))
        // The teacher check fails first on a missing trial package.
        click(R.id.checkTeacherAvailablity)
        assertEquals("Please Select the Trial Package", toast())
        // Create fails first on a missing pitched course, so the checks stop at the first gap.
        click(R.id.createDemoBtn)
        assertEquals("Courses pitched missing", toast())
        fillCommon("IELTS", "IELTS Academic", "30 days")
        rows(3)
        click(R.id.createDemoDraftBtn)
        // A draft still requires the IELTS fields.
        assertEquals("Previous score missing", toast())
        fillIelts()
        click(R.id.createDemoDraftBtn)
        // Extra questions are required for drafts too.
        assertEquals("All extra questions are mandatory!!!", toast())
        // Even after all queued work runs, nothing has finished and nothing reached the server.
        shadowOf(a.mainLooper).idle()
        assertFalse(a.isFinishing)
        assertTrue(server.data.demos.isEmpty())
    }

    @Test
    fun noFreeTeacherToastsAndAnewSlotClearsTheList() {
        open(testLead(id = 101))
        fillCommon("IELTS", "IELTS Academic", "30 days")
        checkTeachers()
        // Changing the slot clears the teacher list down to its placeholder.
        a.pick(R.id.et_time_slot, "07 AM")
        assertEquals(1, spinner(R.id.et_teacher_name).count)
        click(R.id.checkTeacherAvailablity)
        // A slot with no free trainer only shows a toast, and the list stays empty.
        idleUntil { toast() == "No trainer available on selected slot" }
        assertEquals(1, spinner(R.id.et_teacher_name).count)
    }

    @Test
    fun editLeadOpensTheEditPageAndBackFinishes() {
        open(testLead(id = 101))
        click(R.id.editLeadButton)
        // A browser opens the lead's edit page, and a toast reminds the user to log in there.
        assertEquals("https://sales.company.example/edit-lead/101/", shadowOf(a).nextStartedActivity.dataString)
        assertEquals("First you need to be loggedin in Browser", toast())
        click(R.id.backIv)
        assertTrue(a.isFinishing)
    }
}
