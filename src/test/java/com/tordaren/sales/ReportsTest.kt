/*
 * Robolectric tests that open each report screen from the MainActivity hub and check what it shows
 * against entries seeded into the StubServer's data. Every test starts from a reset backend with
 * user 1 stored. Lead-log entries are then seeded with log, which adds them straight to the
 * server's list, and a screen is opened with open, which clicks the hub button and builds the
 * activity from the intent that click started. Loading runs asynchronously, so the tests wait
 * through idleUntil before they read RecyclerView rows, toasts or dialogs.
 */
package com.tordaren.sales

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.provider.CallLog
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.ui.CallLogActivity
import com.tordaren.sales.ui.MainActivity
import com.tordaren.sales.ui.PerformanceActivity
import com.tordaren.sales.ui.counselor_report.CounselorReport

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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import stubserver.Data

import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    /**
     * A getter, so each access fetches the application Robolectric made for the current test; the
     * cast fails unless that application is a SalesApp.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SalesApp
    private val today = LocalDate.now()
    private lateinit var hub: MainActivity

    @Before
    fun setUp() {
        // Order matters: the backend is reset and user id 1 stored before the hub is created, so
        // the hub and every screen it opens start with that id and a known data set.
        Backend.reset()
        app.sharedPref.setUserID(1)
        hub = Robolectric.setupActivity(MainActivity::class.java)
    }

    /** A lead-log entry of user 1 as update-lead/ writes it, made [daysAgo] days ago at 10:00. */
    private fun log(leadId: Int, status: String, daysAgo: Long = 0, prevFollowUp: Boolean = false, followUp: String? = null,
                    seconds: Int = 0, amount: Int? = null, userId: Int = 1) = Backend.server.data.logs.add(Data.LogEntry().also {
        // Ids follow the list size, so the entries added after a reset are numbered 1, 2, 3 and so
        // on if the list starts empty. The name is read from the server's lead with that id.
        it.id = Backend.server.data.logs.size + 1; it.user_id = userId; it.lead_id = leadId; it.status = status
        it.name = Backend.server.data.lead(leadId).name; it.prev_status = "New"; it.prev_had_follow_up = prevFollowUp
        it.follow_up = followUp; it.call_duration = seconds; it.expected_amount = amount
        // The time is pinned to 10:00:00 in the JVM's zone and written with an xx offset such as
        // +0530, so any report's first-lead time reads 10:00:00 whatever the day.
        it.created_at = ZonedDateTime.now().minusDays(daysAgo).withHour(10).withMinute(0).withSecond(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssxx"))
    })

    /** Opens the screen behind a hub button the way the hub does. */
    private fun <T : Activity> open(button: Int, screen: Class<T>): T {
        // The click only queues the start intent in Robolectric. The screen is then built from
        // that intent and taken through create, start and resume by setup.
        hub.findViewById<View>(button).performClick()
        return Robolectric.buildActivity(screen, shadowOf(hub).nextStartedActivity).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Picks a date in the picker the button opened, as its OK does. */
    private fun pick(a: Activity, button: Int, tag: String, day: LocalDate) =
        a.pickDate(a.findViewById(button), tag, day.year, day.monthValue - 1, day.dayOfMonth)

    @Test
    fun counselorReportOpensOnTodayThenSearchesThePickedDays() {
        // Today has two entries of user 1, one of them a 120 s sale worth 5000. Yesterday has one
        // call-back with a follow-up date, which the report's first, today-only view leaves out.
        log(101, "Enrolled", seconds = 120, amount = 5000)
        log(102, "Not Interested", prevFollowUp = true)
        log(103, "Call Back", daysAgo = 1, followUp = "2030-01-02 10:30:00+0530")
        val report = open(R.id.btnReport, CounselorReport::class.java)
        val list = report.findViewById<RecyclerView>(R.id.report_recycler)
        idleUntil { list.row(0) != null }
        val day = list.row(0)!!
        assertEquals(today.toString(), day.text(R.id.tv_date))
        // Traced: 2 leads today, 1 Enrolled, 120 s shown as 2.0 minutes, 1 sale out of 2 gives
        // 50.0 percent, and the entries' 10:00 time is the first lead time.
        assertEquals("2", day.text(R.id.tv_total_leads))
        assertEquals("1", day.text(R.id.tv_sale))
        assertEquals("2.0", day.text(R.id.tv_total_talktime))
        assertEquals("5000", day.text(R.id.tv_expected_sales))
        assertEquals("1", day.text(R.id.tv_followups))
        assertEquals("50.0", day.text(R.id.tv_percentage))
        assertEquals("10:00:00", day.text(R.id.tv_first_lead_time))

        // Only the start moves back a day and the end stays on today. Rows come oldest first, so
        // row 0 is yesterday with its one new follow-up.
        pick(report, R.id.startDateLayout, "start_date", today.minusDays(1))
        report.findViewById<View>(R.id.searchBtn).performClick()
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(today.minusDays(1).toString(), list.row(0)!!.text(R.id.tv_date))
        assertEquals("1", list.row(0)!!.text(R.id.tv_new_followups))
    }

    @Test
    fun counselorReportErrorOffersARetry() {
        val report = open(R.id.btnReport, CounselorReport::class.java)
        val list = report.findViewById<RecyclerView>(R.id.report_recycler)
        // Even with no entries at all, the report shows one row, today's.
        idleUntil { list.adapter!!.itemCount == 1 }
        // A start two days back with an end three days back is an inverted range, which comes back
        // from the search as an error dialog.
        pick(report, R.id.startDateLayout, "start_date", today.minusDays(2))
        pick(report, R.id.endDateLayout, "end_date", today.minusDays(3))
        report.findViewById<View>(R.id.searchBtn).performClick()
        fun error() = ShadowDialog.getShownDialogs().filterIsInstance<ErrorDialog>().lastOrNull { it.isShowing }
        idleUntil { error() != null }
        assertEquals("The end date is before the start date", error()!!.findViewById<TextView>(R.id.tv_message).text.toString())
        // The end is corrected before the retry is clicked, so the retry searches with the
        // pickers' current dates: two days back to today gives three rows, oldest first.
        pick(report, R.id.endDateLayout, "end_date", today)
        error()!!.findViewById<View>(R.id.tv_update_now).performClick()
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals(today.minusDays(2).toString(), list.row(0)!!.text(R.id.tv_date))
    }

    @Test
    fun performanceCountsThePickedDays() {
        // Within the picked range of yesterday and today, lead 102 had a follow-up before turning
        // Not Interested and lead 105 did not, so they land in different columns. Lead 104's sale
        // is ten days old and falls outside the range, which leaves one sale.
        log(101, "Enrolled")
        log(102, "Not Interested", prevFollowUp = true)
        log(103, "Call Back", followUp = "2030-01-02 10:30:00+0530")
        log(105, "Not Interested", daysAgo = 1)
        log(104, "Enrolled", daysAgo = 10)
        val perf = open(R.id.btnPerformance, PerformanceActivity::class.java)
        pick(perf, R.id.rlStartDate, "Datepickerdialog", today.minusDays(1))
        pick(perf, R.id.rlEndDate, "Datepickerdialog", today)
        perf.findViewById<View>(R.id.btnSearch).performClick()
        // This is checked before any idling: the progress bar shows as soon as the search is sent,
        // and it is gone once the result layout appears.
        assertEquals(View.VISIBLE, perf.findViewById<View>(R.id.progressBar).visibility)
        idleUntil { perf.findViewById<View>(R.id.resultLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, perf.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(listOf("1", "1", "1", "0", "1"), listOf(R.id.tvNewFwp, R.id.tvNewNi, R.id.tvFwpToNi,
            R.id.tvTotalFutureFwps, R.id.tvNumberOfSales).map { perf.window.decorView.text(it) })
    }

    @Test
    fun performanceChecksItsDates() {
        val perf = open(R.id.btnPerformance, PerformanceActivity::class.java)
        perf.findViewById<View>(R.id.rlEndDate).performClick()
        assertEquals(app.getString(R.string.please_select_start_date), ShadowToast.getTextOfLatestToast())
        // No picker fragment was added, so the end date cannot be opened before a start is chosen.
        assertNull(perf.fragmentManager.findFragmentByTag("Datepickerdialog"))
        perf.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals("Please select start date", ShadowToast.getTextOfLatestToast())
        pick(perf, R.id.rlStartDate, "Datepickerdialog", today)
        perf.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals("Please select end date", ShadowToast.getTextOfLatestToast())
        // An end before the start is the server's to refuse.
        pick(perf, R.id.rlEndDate, "Datepickerdialog", today.minusDays(1))
        perf.findViewById<View>(R.id.btnSearch).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "The end date is before the start date" }
        // After the server refuses, neither the spinner nor a stale result stays on screen.
        assertEquals(View.GONE, perf.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.GONE, perf.findViewById<View>(R.id.resultLayout).visibility)
    }

    @Test
    fun callLogAsksForThePermissionThenListsTheCalls() {
        FakeCallLog.install()
        val at = 1700000000000L
        // The second call is a minute after the first, and the expected text lists the calls in
        // the order they were added.
        FakeCallLog.calls += FakeCallLog.Call("9876500101", at, 90, CallLog.Calls.OUTGOING_TYPE)
        FakeCallLog.calls += FakeCallLog.Call("9876500102", at + 60000, 0, CallLog.Calls.MISSED_TYPE)
        hub.findViewById<View>(R.id.btnCallLog).performClick()
        val asked = shadowOf(hub).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CALL_LOG), asked.requestedPermissions.toList())
        // getNextStartedActivity pops Robolectric's queue. This takes the permission request's
        // intent off, so the read after the grant gets the call-log screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(hub).nextStartedActivity.action)
        // Both Robolectric's grant and the callback are given, as on a device where the result
        // follows a real grant.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG)
        hub.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val calls = Robolectric.buildActivity(CallLogActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        // The expected text uses the platform line separator and Date.toString in the default
        // zone, so it matches wherever the test runs.
        val nl = System.lineSeparator()
        val sep = "---------------------------$nl"
        assertEquals(
            "Phone number 9876500101${nl}Call duration 90${nl}Call type Outgoing${nl}Call date ${Date(at)}$nl$sep" +
                "Phone number 9876500102${nl}Call duration 0${nl}Call type Missed${nl}Call date ${Date(at + 60000)}$nl$sep",
            calls.window.decorView.text(R.id.calllog)
        )
    }

    @Test
    fun leadLogListsTheUsersEntriesAndLoadsMore() {
        // User 1 gets 22 entries: 21 call-backs for lead 102, then one sale for lead 101 added
        // last. The user-2 entry must not appear.
        repeat(21) { log(102, "Call Back") }
        log(106, "New", userId = 2)
        log(101, "Enrolled", seconds = 30, followUp = "2030-01-02 10:30:00+0530")
        // A 90 s call record on lead 101. Together with the entry's 30 s it makes the 2 Min total,
        // and on its own it shows as 1:30 Min in the recordings list.
        Backend.server.data.calls.add(Data.CallRecord().also {
            it.id = 1; it.user_id = 1; it.lead_id = 101; it.duration = 90; it.created_at = System.currentTimeMillis()
        })
        val leadLog = open(R.id.btnLeadLog, com.tordaren.sales.ui.LeadLogActivity::class.java)
        val list = leadLog.findViewById<RecyclerView>(R.id.lead_log_recycler)
        // The first page holds 20 entries, and the lead 101 entry, added last, is at the top.
        idleUntil { list.adapter!!.itemCount == 20 }
        val first = list.row(0)!!
        assertEquals("Karan Mehta", first.text(R.id.item_name))
        assertEquals("Enrolled", first.text(R.id.item_status))
        assertEquals("Total : 2 Min", first.text(R.id.tvtotalDuration))
        // Only the prefix is checked, because the +0530 follow-up may fall on another day in the
        // test machine's zone.
        assertTrue(first.text(R.id.item_followdate).startsWith("2030-01-0"))
        val recordings = first.findViewById<RecyclerView>(R.id.log_recording_recycler)
        assertEquals("1:30 Min", recordings.row(0)!!.text(R.id.tvDuration))

        leadLog.findViewById<View>(R.id.btnLoadMore).performClick()
        // Load more appends the other two entries (20 + 2 = 22), and the list ends with a
        // call-back for lead 102.
        idleUntil { list.adapter!!.itemCount == 22 }
        assertEquals("Priya Shah", list.row(21)!!.text(R.id.item_name))
        leadLog.findViewById<View>(R.id.btnLoadMore).performClick()
        // A further load finds nothing, so it shows a toast and leaves the list as it was.
        idleUntil { ShadowToast.getTextOfLatestToast() == "No more entries" }
        assertEquals(22, list.adapter!!.itemCount)
    }
}
