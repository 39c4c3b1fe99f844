/*
 * Robolectric tests of the hub's list screens (search, my leads, demos and trial classes), run
 * against the server returned by Backend.reset with user 1 signed in. open starts a screen from
 * the intent that the hub's button launched. The list, rows, row and scrollToEnd helpers lay the
 * RecyclerView out at a fixed size so that holders exist, wait for an exact item count, and scroll
 * to a position. Reaching the last row is what asks for the next page. Seeding helpers add leads,
 * demos and students to the server data under its lock before a screen loads them.
 */
package com.tordaren.sales

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.adapter.MyDemoAdapter
import com.tordaren.sales.adapter.MyLeadsAdapter
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.data.local.models.Lead
import com.tordaren.sales.ui.DemoListActivity
import com.tordaren.sales.ui.DialLeadsActivity
import com.tordaren.sales.ui.MainActivity
import com.tordaren.sales.ui.MyLeadsActivity
import com.tordaren.sales.ui.SearchActivity
import com.tordaren.sales.ui.TrialClassListActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

import stubserver.Data
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    private val app get() = RuntimeEnvironment.getApplication() as SalesApp
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Keeps the server so that seeding helpers and assertions can reach its data directly.
        server = Backend.reset()
        app.sharedPref.setUserID(1)
    }

    /** Clicks the hub's button and starts the screen with the intent it started. */
    private fun <T : Activity> open(button: Int, screen: Class<T>): T {
        val hub = Robolectric.setupActivity(MainActivity::class.java)
        hub.findViewById<View>(button).performClick()
        val intent = shadowOf(hub).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // Built from the started intent, so the screen receives exactly the extras the hub put in
        // it.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun Activity.list(id: Int = R.id.myLeadsListView) = findViewById<RecyclerView>(id).apply {
        // A fixed 1000 by 1500 measure and layout makes the RecyclerView create holders for its
        // visible rows, which row needs.
        measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(1500, EXACTLY))
        layout(0, 0, 1000, 1500)
    }

    /**
     * Waits for an exact item count, not a minimum.
     */
    private fun Activity.rows(n: Int, id: Int = R.id.myLeadsListView) = idleUntil { list(id).adapter!!.itemCount == n }

    private fun Activity.row(i: Int, id: Int = R.id.myLeadsListView): View {
        // Scrolls first and then lays out again so that the holder for i exists; a position that
        // is still not laid out fails on the !!.
        findViewById<RecyclerView>(id).scrollToPosition(i)
        return list(id).findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun Activity.scrollToEnd(id: Int = R.id.myLeadsListView) = row(list(id).adapter!!.itemCount - 1, id)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * Lead ids start at 1000 plus the current lead count, so repeated calls keep them distinct;
     * names are the given name followed by 0, 1 and so on.
     */
    private fun addLeads(n: Int, name: String, owner: Int?) = synchronized(server) {
        repeat(n) { i ->
            server.data.leads.add(Data.Lead().apply {
                lead_id = 1000 + server.data.leads.size; owner_id = owner; this.name = "$name $i"; is_demo_pending = false
            })
        }
    }

    @Test
    fun searchOpensOwnLeadsToastsOthersAndEditsUnowned() {
        // Lead 101 must still open in DialLeadsActivity even without demo packages.
        server.data.lead(101).demo_packages = null
        val a = open(R.id.btnSearch, SearchActivity::class.java)
        a.type(R.id.etEmail, "mail.example")
        a.findViewById<View>(R.id.btnSearch).performClick()
        // Eight leads match the email text. Row 0 is the user's own lead 101, so its edit button
        // is hidden.
        a.rows(8)
        assertEquals(View.GONE, a.row(0).findViewById<View>(R.id.editLeadButton).visibility)
        a.row(0).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(DialLeadsActivity::class.java.name, dial.component!!.className)
        // The default of true shows that the screen itself set from_dial_lead to false.
        assertFalse(dial.getBooleanExtra("from_dial_lead", true))
        assertEquals(101, (dial.getSerializableExtra("lead_model") as Lead).leadId)

        assertEquals("Fatima Khan", a.row(5).text(R.id.item_name))
        a.row(5).performClick()
        // Row 5 belongs to another user, so a tap toasts and starts nothing.
        assertEquals("This lead is not in your ownership", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)

        // Row 7 has no owner; its edit button opens the edit page for lead 108.
        val edit = a.row(7).findViewById<View>(R.id.editLeadButton)
        assertEquals(View.VISIBLE, edit.visibility)
        edit.performClick()
        assertEquals("https://sales.example/edit-lead/108/", shadowOf(a).nextStartedActivity.dataString)
    }

    @Test
    fun searchFiltersByPhoneAndFollowUpDate() {
        val a = open(R.id.btnSearch, SearchActivity::class.java)
        // A number written with a country code and spaces still finds the single lead.
        a.type(R.id.etPhone, "+91 98765 00101")
        a.findViewById<View>(R.id.btnSearch).performClick()
        a.rows(1)
        assertEquals("Karan Mehta", a.row(0).text(R.id.item_name))

        a.type(R.id.etPhone, "")
        // The picker's month is zero based, so month 0 is written as January: 2024-01-12.
        a.pickDate(a.findViewById(R.id.etFollowupsDatestart), "Datepickerdialog", 2024, 0, 12)
        assertEquals("2024-01-12", a.findViewById<TextView>(R.id.etFollowupsDatestart).text.toString())
        a.findViewById<View>(R.id.btnSearch).performClick()
        // The previous search also left one row, so the name check is what waits for the new
        // result.
        idleUntil { a.list().adapter!!.itemCount == 1 && a.row(0).text(R.id.item_name) == "Fatima Khan" }

        // The name is added while the date filter stays, which leaves no match; the empty result
        // toasts and hides the list.
        a.type(R.id.etName, "Nobody")
        a.findViewById<View>(R.id.btnSearch).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "No leads found." }
        a.rows(0)
        assertEquals(View.GONE, a.list().visibility)
    }

    @Test
    fun searchPagesByTheLastLeadIdEachTimeTheEndIsReached() {
        // With a first page of 15, the 35 leads need three pages, the last holding 5.
        addLeads(35, "Zed", 1)
        val a = open(R.id.btnSearch, SearchActivity::class.java)
        a.type(R.id.etName, "Zed")
        a.findViewById<View>(R.id.btnSearch).performClick()
        a.rows(15)
        // Pages arrive as the end is reached; a page keyed by anything but the last lead id repeats leads.
        idleUntil { a.scrollToEnd(); a.list().adapter!!.itemCount >= 35 }
        assertEquals(35, a.list().adapter!!.itemCount)
        assertEquals("Zed 34", a.row(34).text(R.id.item_name))
        // Scrolling to the end once everything has arrived must finish loading without adding rows
        // or hiding the list.
        a.scrollToEnd()
        idleUntil { !(a as SearchActivity).isDataLoading }
        assertEquals(35, a.list().adapter!!.itemCount)
        assertEquals(View.VISIBLE, a.list().visibility)

        // A new search starts from an empty list.
        a.type(R.id.etName, "Karan")
        a.findViewById<View>(R.id.btnSearch).performClick()
        a.rows(1)
    }

    @Test
    fun myLeadsListsTheUsersLeadsPagedAndOpensDialLeads() {
        // User 1 already has 5 seeded leads, so adding 12 gives 17 rows: 15 on the first page and
        // 2 after scrolling. The lead owned by user 2 never appears.
        addLeads(12, "Mine", 1)
        addLeads(1, "Ravis", 2)
        val a = open(R.id.btnMyLeads, MyLeadsActivity::class.java)
        a.rows(15)
        a.scrollToEnd()
        a.rows(17)
        assertEquals("Mine 11", a.row(16).text(R.id.item_name))
        a.row(1).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(DialLeadsActivity::class.java.name, dial.component!!.className)
        assertFalse(dial.getBooleanExtra("from_dial_lead", true))
        // Row 1 is the second seeded lead, 102.
        assertEquals(102, (dial.getSerializableExtra("lead_model") as Lead).leadId)
    }

    @Test
    fun aLeadRowShowsAndOpensOnlyTheLeadItHolds() {
        val a = open(R.id.btnMyLeads, MyLeadsActivity::class.java)
        a.rows(5)
        val adapter = a.list().adapter as MyLeadsAdapter
        // A lead put above moves the rows without a rebind; a tap opens the lead that its row shows.
        adapter.submitList(listOf(com.tordaren.sales.pojo.Lead().apply { leadId = 999; name = "New"; demoPending = false }) + adapter.currentList)
        a.rows(6)
        // With the new lead at the top, Karan's holder sits at position 1.
        val karan = a.list().findViewHolderForAdapterPosition(1)!!
        assertEquals("Karan Mehta", karan.itemView.text(R.id.item_name))
        karan.itemView.performClick()
        assertEquals(101, (shadowOf(a).nextStartedActivity.getSerializableExtra("lead_model") as Lead).leadId)
        // Bound again to a lead with no notes, the row shows none of Karan's.
        adapter.onBindViewHolder(karan, 2)
        assertEquals("Priya Shah" to "", karan.itemView.text(R.id.item_name) to karan.itemView.text(R.id.item_notes))
    }

    private fun addDemos(n: Int) = synchronized(server) {
        repeat(n) { i ->
            server.data.demos.add(Data.Demo().apply {
                demo_id = i + 1; lead_id = 101; user_id = 1; demo_status = "Scheduled"
                // created_at alternates between February 10 and 11, and date cycles through March
                // 1 to 3. Demo i therefore falls on February 10 + i % 2 and March 1 + i % 3.
                created_at = "2024-02-${10 + i % 2} 10:00:00+0530"; modified_at = created_at
                fields.putAll(mapOf("name" to "Demo $i", "phone" to "98700000$i", "email" to "demo$i@mail.example",
                    "teacher" to "neha.trainer@tordaren.example", "package" to "111", "date" to "2024-03-0${1 + i % 3}"))
                // Only the last demo, which is shown first, has remarks.
                if (i == 11) fields["remarks"] = "Weekends only"
            })
        }
    }

    @Test
    fun demoListPagesFiltersAndReachesTheTeacher() {
        addDemos(12)
        val a = open(R.id.btnDemoList, DemoListActivity::class.java)
        a.rows(10)
        // The first page holds 10 demos, newest first, so Demo 11 leads.
        assertEquals("Demo 11", a.row(0).text(R.id.item_name))
        a.scrollToEnd()
        a.rows(12)
        // Bound again to a demo with no remarks, the row shows none of the last demo's.
        assertEquals("Weekends only", a.row(0).text(R.id.item_notes))
        (a.list().adapter as MyDemoAdapter).onBindViewHolder(a.list().findViewHolderForAdapterPosition(0)!!, 1)
        assertEquals("Demo 10" to "", a.row(0).text(R.id.item_name) to a.row(0).text(R.id.item_notes))
        // Rebinding position 0 restores the row before its buttons are used.
        a.list().adapter!!.notifyItemChanged(0)

        a.row(0).findViewById<View>(R.id.iv_demo_teacher_call).performClick()
        // The call goes to the teacher's number, not to the demo's own phone field.
        assertEquals("tel:9820000011", shadowOf(a).nextStartedActivity.dataString)
        a.row(0).findViewById<View>(R.id.iv_demo_teacher_whatsapp).performClick()
        // The WhatsApp link puts +91 before the same number and sends empty text.
        assertEquals("https://api.whatsapp.com/send?phone=+919820000011&text=", shadowOf(a).nextStartedActivity.dataString)

        // Month arguments are zero based, so the filters are schedule date March 2 and created
        // date February 11. Only demos with i % 3 == 1 and i odd pass, which are Demo 1 and Demo
        // 7. Of those, only Demo 1 matches the name; Demo 10 and Demo 11 fail the dates.
        a.type(R.id.etName, "Demo 1")
        a.pickDate(a.findViewById(R.id.etScheduleDatet), "schedule", 2024, 2, 2)
        a.pickDate(a.findViewById(R.id.etCreateData), "create", 2024, 1, 11)
        a.findViewById<View>(R.id.rlSearch).performClick()
        a.rows(1)
        assertEquals("Demo 1", a.row(0).text(R.id.item_name))
    }

    @Test
    fun demoListErrorDialogRetries() {
        addDemos(2)
        val asha = server.data.users.first { it.id == 1 }
        // Without user 1 on the server, the demo request fails with Unknown user, which the screen
        // shows in an ErrorDialog.
        synchronized(server) { server.data.users.remove(asha) }
        val a = Robolectric.setupActivity(DemoListActivity::class.java)
        idleUntil { ShadowDialog.getLatestDialog() is ErrorDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Unknown user", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        synchronized(server) { server.data.users.add(asha) }
        // With the user back, the dialog's retry loads both demos.
        dialog.findViewById<View>(R.id.tv_update_now).performClick()
        a.rows(2)
    }

    private fun addStudents() = synchronized(server) {
        // Student 1 is scheduled (state 1) and student 2 is not (state 0).
        listOf(1 to 1, 2 to 0).forEach { (id, state) ->
            server.data.students.add(Data.Student().apply {
                student_id = id; lead_id = 100 + id; user_id = 1; package_id = 111; name = "Student $id"
                trialclassstatusid = state; trialclassstatus = if (state == 1) "Scheduled" else "Not scheduled"
            })
        }
    }

    private fun cancelWith(reason: String) {
        // The latest alert dialog's content view is taken as the reason field.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(reason)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles the main looper so that work posted by the button's click runs before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun trialClassesCancelDeleteAndDetails() {
        addStudents()
        val a = open(R.id.btnTrialList, TrialClassListActivity::class.java)
        val tl = R.id.mytrialListView
        a.rows(2, tl)
        // Row 0 is student 2, who is not scheduled, so it has no cancel button; row 1 is student
        // 1.
        assertEquals(View.GONE, a.row(0, tl).findViewById<View>(R.id.btn_cancel_class).visibility)
        a.row(1, tl).findViewById<View>(R.id.btn_class_details).performClick()
        assertEquals("https://portal.example/trial-class-student-summary/?student=1", shadowOf(a).nextStartedActivity.dataString)

        a.row(1, tl).findViewById<View>(R.id.btn_cancel_class).performClick()
        // Nine words, with extra spaces between some of them, are rejected as too few.
        cancelWith("one two  three   four five six seven eight nine")
        assertEquals("Reason at should have at least 10 words!!!", ShadowToast.getTextOfLatestToast())
        val reason = "The student has moved to another city and cannot attend classes"
        // An eleven-word reason is accepted and saved on student 1.
        cancelWith(reason)
        idleUntil { a.list(tl).adapter!!.itemCount == 2 && a.row(1, tl).text(R.id.item_trialstatus) == "Cancelled" }
        assertEquals(View.GONE, a.row(1, tl).findViewById<View>(R.id.btn_cancel_class).visibility)
        assertEquals(reason, server.data.students[0].cancellation_reason)

        // Deleting row 0 marks student 2 as deleted on the server and drops it from the list.
        a.row(0, tl).findViewById<View>(R.id.btn_delete_class).performClick()
        a.rows(1, tl)
        assertEquals("Student 1", a.row(0, tl).text(R.id.item_student_name))
        assertEquals("Deleted", server.data.students[1].studentstatus)
    }
}
