/*
 * Robolectric tests of the call-tracking path. Phone-state broadcasts reach CallBroadcastService,
 * a finished call is written to the local Room table of call durations, and that row is uploaded
 * to the stub backend. FakeCallLog is installed in every test, so the call that endCall adds is
 * the one the service sees. Tests wait until the server holds the call and no pending row is left,
 * which shows the row was both written and marked as uploaded. The tests also cover the boot and
 * daily-alarm receivers and the upload button and lists in CallRecordsActivity.
 */
package com.tordaren.sales

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.provider.CallLog
import android.telephony.TelephonyManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.data.local.models.CallDurationTable
import com.tordaren.sales.receivers.MyAlarmReceiver
import com.tordaren.sales.services.CallBroadcastService
import com.tordaren.sales.services.MainApplicationService
import com.tordaren.sales.ui.CallRecordsActivity
import com.tordaren.sales.ui.repo.LeadRepo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CallTrackingTest {

    private val app get() = RuntimeEnvironment.getApplication() as SalesApp
    /**
     * A new LeadRepo is built on every access; only its DAO is used.
     */
    private val dao get() = LeadRepo(app).appDatabase.callDurationTableDao()

    /** Room refuses the main thread. */
    private fun <T> offMain(block: () -> T): T {
        var result: T? = null
        Thread { result = block() }.apply { start(); join() }
        return result!!
    }

    /**
     * The test waits for this list to be empty as the sign that uploads have finished.
     */
    private fun rows() = offMain { dao.getUnUpdated(-1) }

    /** The call lands in the device's call log, then the phone goes off hook and back to idle. */
    private fun endCall(call: FakeCallLog.Call) {
        // The call is logged before the broadcasts, so it is already present when the idle state
        // arrives.
        FakeCallLog.calls.add(call)
        // Off-hook first and then idle marks the end of a call; sending them in the other order
        // would not describe a finished call.
        for (state in listOf(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE)) {
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
        }
    }

    @Before
    fun setUp() {
        Backend.reset()
        app.sharedPref.setUserID(1)
        FakeCallLog.install()
    }

    @Test
    fun aTrackedCallIsWrittenAndUploaded() {
        // Created before the lead is set and before any broadcast, so a running service receives
        // them.
        Robolectric.buildService(CallBroadcastService::class.java).create()
        CallBroadcastService.setCurrentLead(testLead(id = 101).apply { name = "Karan Mehta" })
        endCall(FakeCallLog.Call("9876500101", 1_700_000_000_000, 95, CallLog.Calls.OUTGOING_TYPE))
        // Both conditions are needed: the server has the call, and the local row has been marked
        // as uploaded.
        idleUntil { Backend.server.data.calls.isNotEmpty() && rows().isEmpty() }
        val call = Backend.server.data.calls.single()
        assertEquals(101, call.lead_id)
        assertEquals(95, call.duration)
        assertEquals("9876500101", call.phone_number)
        val row = offMain { dao.getLastId() }
        // The server record carries the id of the local row it came from.
        assertEquals(call.local_id, row)
    }

    @Test
    fun aLaterCallIsNoLongerTiedToTheDialledLead() {
        Robolectric.buildService(CallBroadcastService::class.java).create()
        CallBroadcastService.setCurrentLead(testLead(id = 101).apply { name = "Karan Mehta" })
        endCall(FakeCallLog.Call("9876500101", 1_700_000_000_000, 95, CallLog.Calls.OUTGOING_TYPE))
        idleUntil { Backend.server.data.calls.size == 1 && rows().isEmpty() }
        // A second, incoming call on another number arrives after the first upload; its name "Not
        // Lead" shows that the lead binding ended with the first call.
        endCall(FakeCallLog.Call("9111111111", 1_700_000_100_000, 20, CallLog.Calls.INCOMING_TYPE))
        idleUntil { Backend.server.data.calls.size == 2 && rows().isEmpty() }
        assertEquals(listOf("Karan Mehta", "Not Lead"), Backend.server.data.calls.map { it.name })
    }

    @Test
    fun theUpdateButtonUploadsARowAndTheServerRecordsAreListed() {
        // isUpdated is null, so the row counts as not yet uploaded.
        offMain { dao.add(CallDurationTable(duration = 40, isOutGoing = true, name = null, number = "9000000000", isUpdated = null, created_at = 1_700_000_000_000)) }
        val screen = Robolectric.setupActivity(CallRecordsActivity::class.java)
        val local = screen.findViewById<RecyclerView>(R.id.localCalls)
        idleUntil { local.row(0) != null }
        local.row(0)!!.findViewById<TextView>(R.id.btnUpdate).performClick()
        // The label for a row that has no lead ends with a space.
        idleUntil { local.row(0)?.findViewById<TextView>(R.id.uploaded_ornot_tv)?.text == "Not Lead " }
        assertEquals("Not Lead", Backend.server.data.calls.single().name)

        // A second screen is opened to check that the server list shows the uploaded record.
        val again = Robolectric.setupActivity(CallRecordsActivity::class.java)
        val server = again.findViewById<RecyclerView>(R.id.serverCalls)
        idleUntil { server.row(0)?.findViewById<TextView>(R.id.numberTv)?.text == "9000000000" }
    }

    @Test
    fun bootStartsTheServiceAndOutgoingCallsToast() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // With a condition that is always true, this simply idles the looper once.
        idleUntil { true }
        val started = shadowOf(app).nextStartedService
        assertEquals(MainApplicationService::class.java.name, started.component!!.className)
        // The user id is passed to the service as the string "1".
        assertEquals("1", started.getStringExtra("USER_ID"))

        app.sendBroadcast(Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "9876500101"))
        // An outgoing-call broadcast shows a toast with the dialled number.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Outgoing: 9876500101" }
    }

    @Test
    fun bootArmsTheDailySweepAgain() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleUntil { true }
        val sweep = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(MyAlarmReceiver::class.java.name, shadowOf(sweep.operation).savedIntent.component!!.className)
    }

    @Test
    fun theDailySweepUploadsWhatIsLeft() {
        MyAlarmReceiver.setAlarm(app)
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        // The first trigger is at least one day ahead, with 1000 ms allowed for the time spent in
        // the test.
        assertTrue(alarm.triggerAtTime >= SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY - 1000)

        offMain {
            dao.add(CallDurationTable(duration = 30, isOutGoing = true, name = "Karan Mehta", number = "9876500101", isUpdated = null, created_at = 1_700_000_000_000))
            dao.add(CallDurationTable(duration = 50, isOutGoing = false, name = null, number = "9111111111", isUpdated = null, created_at = 1_700_000_100_000))
        }
        // Sending the operation directly runs the sweep without waiting a day.
        alarm.operation!!.send()
        idleUntil { Backend.server.data.calls.size == 2 && rows().isEmpty() }
        // Compared as a set because the two rows may be uploaded in either order.
        assertEquals(setOf("Karan Mehta", "Not Lead"), Backend.server.data.calls.map { it.name }.toSet())
    }
}
