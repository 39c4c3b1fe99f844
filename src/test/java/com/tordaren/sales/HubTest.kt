/*
 * Robolectric tests of MainActivity, the hub, run against the backend that Backend.reset prepares.
 * They cover what the hub shows and saves after loading, its redirect to login when there is no
 * user, logout, and the sprint list. Each test resets the backend and the lists cached in
 * AppConstant, then sets user id 1 where a signed-in user is needed. Because the hub's loads
 * finish asynchronously, the tests wait on the UI or on shared state with idleUntil.
 */
package com.tordaren.sales

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.tordaren.sales.adapter.SprintListAdapter
import com.tordaren.sales.data.remote.ApiConstants
import com.tordaren.sales.ui.LoginActivity
import com.tordaren.sales.ui.MainActivity
import com.tordaren.sales.utility.AppConstant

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

import stubserver.Data

@RunWith(RobolectricTestRunner::class)
class HubTest {

    private val app get() = RuntimeEnvironment.getApplication() as SalesApp

    @Before
    fun setUp() {
        Backend.reset()
        // The lead status and email template lists live in static AppConstant fields; clearing
        // them keeps a previous test's values from satisfying this test's waits.
        AppConstant.leadStatusList = null
        AppConstant.emailTemplateList = null
    }

    @Test
    fun theHubShowsTheDashboardAndStoresWhatOnlyItSupplies() {
        app.sharedPref.setUserID(1)
        val hub = Robolectric.setupActivity(MainActivity::class.java)
        // Waits for both the sales target text and the lead statuses, which arrive separately,
        // before reading the saved preferences.
        idleUntil { hub.findViewById<TextView>(R.id.tvSalesTarget).text.contains("250000") && AppConstant.leadStatusList != null }
        assertEquals("ot", app.sharedPref.callType)
        assertEquals("apikey-asha-7f3c", app.sharedPref.apikey)
        assertEquals("9810000001", app.sharedPref.mobileNumber)
        assertTrue(app.sharedPref.isSprintEnable)
        assertEquals(Backend.server.data.lead_statuses.size, AppConstant.leadStatusList.size)
        // Email templates are waited for on their own, since they may still be loading after the
        // other checks pass.
        idleUntil { AppConstant.emailTemplateList?.size == Backend.server.data.email_templates.size }
    }

    @Test
    fun withNoUserItGoesToLogin() {
        // The activity is only created, with no user id set; in that state the hub is expected to
        // start login and finish.
        val hub = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
        assertTrue(hub.isFinishing)
    }

    @Test
    fun logoutClearsTheSession() {
        app.sharedPref.setUserID(1)
        ApiConstants.setCurrentLead(testLead())
        val hub = Robolectric.setupActivity(MainActivity::class.java)
        hub.findViewById<TextView>(R.id.btnLogout).performClick()
        val login = shadowOf(hub).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login intent must clear the task, so that Back can't return to the hub.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(0, app.sharedPref.userId)
        assertNull(ApiConstants.currentLead)
        assertNull(GoogleSignIn.signedIn)
    }

    @Test
    fun aSprintIsCreatedThenDisabled() {
        app.sharedPref.setUserID(1)
        // An ended sprint with no end time, whose row can't be timed.
        Backend.server.data.sprints.add(Data.Sprint().apply { sprintId = "1"; sprintDate = "2026-12-16"; sprintStartTime = "09:00 AM"; counselorActive = false
            salesAdminId = 1; salesAdminEmail = Backend.server.data.users.first { it.id == 1 }.email })
        val hub = Robolectric.setupActivity(MainActivity::class.java)
        hub.findViewById<EditText>(R.id.etSprintDate).setText("2026-12-16")
        hub.findViewById<EditText>(R.id.etSprintStart).setText("10:00 AM")
        hub.findViewById<EditText>(R.id.etSprintEnd).setText("11:30 AM")
        hub.findViewById<TextView>(R.id.btnCreateSprint).performClick()
        val list = hub.findViewById<RecyclerView>(R.id.sprintList)
        // Looked up again on every call rather than held, since the row can be rebound as server
        // replies arrive.
        fun row() = list.row(0)
        idleUntil { row()?.findViewById<TextView>(R.id.item_status)?.text == "Active" }
        // 10:00 AM to 11:30 AM is 90 minutes, shown as 1 Hour :30 Min.
        assertEquals("1 Hour :30 Min", row()!!.findViewById<TextView>(R.id.item_duration).text)
        // Bound again to the untimed sprint, the row keeps neither the duration nor the disable button.
        val adapter = list.adapter as SprintListAdapter
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0)!!, 1)
        assertEquals("-" to View.GONE, row()!!.findViewById<TextView>(R.id.item_duration).text to row()!!.findViewById<View>(R.id.btn_disable).visibility)
        // Bound back to position 0, so that the disable button again belongs to the newly created
        // sprint.
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0)!!, 0)
        row()!!.findViewById<TextView>(R.id.btn_disable).performClick()
        idleUntil { row()?.findViewById<TextView>(R.id.item_status)?.text == "Inactive" }
        // The created sprint is the second one on the server, hence id 2.
        assertEquals(false, Backend.server.data.sprints.first { it.sprintId == "2" }.counselorActive)
    }
}
