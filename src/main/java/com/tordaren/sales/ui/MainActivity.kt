/*
 * After login, checks that a user id is stored, starts MainApplicationService if it is not
 * running, and wires each button to its screen. Every resume reloads the dashboard, which writes
 * the server's settings into the shared preferences and shows the totals. When sprints are
 * enabled, the dashboard also loads the sprint list through TrialClassListActivityViewModel, which
 * creates and disables sprints too. Each resume also refreshes the lead status list and the email
 * templates in AppConstant.
 */
package com.tordaren.sales.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.tordaren.sales.R
import com.tordaren.sales.adapter.SprintListAdapter
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.services.MainApplicationService
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.getSharedPref
import com.tordaren.sales.ui.counselor_report.CounselorReport
import com.tordaren.sales.ui.repo.LeadRepo
import com.tordaren.sales.utility.AppConstant

/**
 * The hub after login: the dashboard figures, the way into every screen, the sprints and logout.
 */
class MainActivity : BaseActivity(), SprintListAdapter.CallBack {

    private lateinit var leadRepo: LeadRepo
    private lateinit var sprintViewModel: TrialClassListActivityViewModel
    private lateinit var sprintAdapter: SprintListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A follow-up notification can open this screen after logout.
        if (getSharedPref()!!.userId <= 0) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            // Finishing inside onCreate means onResume never runs, so the lateinit fields below
            // are never read unset.
            return
        }
        setContentView(R.layout.activity_main)
        // Starts at most the one service instance. The USER_ID extra feeds its notification text.
        if (!isMyServiceRunning(MainApplicationService::class.java)) {
            ContextCompat.startForegroundService(this, Intent(this, MainApplicationService::class.java)
                .putExtra("USER_ID", getSharedPref()!!.userId.toString()))
        }
        leadRepo = LeadRepo(application)
        // Scoped to this activity, so sprint requests share one ViewModel across rotations.
        sprintViewModel = ViewModelProviders.of(this).get(TrialClassListActivityViewModel::class.java)

        // Each open call sets a click listener that starts the given screen with no extras.
        open(R.id.btnDialLeads, DialLeadsActivity::class.java)
        open(R.id.btnMyLeads, MyLeadsActivity::class.java)
        open(R.id.btnSearch, SearchActivity::class.java)
        open(R.id.btnDemoList, DemoListActivity::class.java)
        open(R.id.btnTrialList, TrialClassListActivity::class.java)
        open(R.id.btnReport, CounselorReport::class.java)
        open(R.id.btnPerformance, PerformanceActivity::class.java)
        open(R.id.btnCallRecords, CallRecordsActivity::class.java)
        open(R.id.btnLeadLog, LeadLogActivity::class.java)
        findViewById<Button>(R.id.btnCallLog).setOnClickListener { openCallLog() }
        findViewById<Button>(R.id.btnLogout).setOnClickListener { logoutUserFromApp(this) }

        sprintAdapter = SprintListAdapter(this, this)
        findViewById<RecyclerView>(R.id.sprintList).adapter = sprintAdapter
        // The order of these labels matters, because createSprint sends position + 1 as the sprint
        // type.
        findViewById<Spinner>(R.id.spinnerSprintType).adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1,
            listOf("New Leads", "Followup Leads", "Demo Present | followup Leads", "Demo Present | Not interested Leads")
        )
        findViewById<Button>(R.id.btnCreateSprint).setOnClickListener { createSprint() }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so settings changed on the server apply when the user returns
        // here.
        loadDashboard()
        val userId = getSharedPref()!!.userId
        leadRepo.leadStatusList(userId).observe(this, Observer {
            // Only a status of 1 replaces the cached list; any other answer keeps the previous
            // one.
            if (it?.status == 1) AppConstant.leadStatusList = it.data
        })
        // Refreshed on each resume along with the status list.
        leadRepo.getEmailData(this)
    }

    private fun open(buttonId: Int, screen: Class<*>) {
        findViewById<Button>(buttonId).setOnClickListener { startActivity(Intent(this, screen)) }
    }

    private fun loadDashboard() {
        val pref = getSharedPref()!!
        // Both the user id and fcmId come from the stored session.
        leadRepo.getDashboardData(pref.userId.toString(), pref.fcmId).observe(this, Observer {
            val dashboard = it.data?.data
            // Needs both a success status and a non-null payload. Otherwise the error dialog
            // offers a retry that repeats this whole load.
            if (it.status && dashboard != null) {
                // Only this call supplies these settings.
                pref.apikey = dashboard.apiKey
                // Missing values fall back to an empty string or false, so they overwrite earlier
                // values instead of keeping them.
                pref.callType = dashboard.callType ?: ""
                pref.isDemoLinkAllowed = dashboard.demoLinkAllowed ?: false
                pref.isSprintEnable = dashboard.isSprintAllowed ?: false
                pref.mobileNumber = dashboard.phoneNumber
                findViewById<TextView>(R.id.tvTalkTime).text = "Total talk time: ${dashboard.totalTalktime}"
                findViewById<TextView>(R.id.tvTotalSales).text = "Total sales: ${dashboard.totalSales}"
                findViewById<TextView>(R.id.tvSalesTarget).text = "Current sales target: ${dashboard.currentSalesTarget}"
                // The sprint section is shown and loaded only when the server allows sprints.
                findViewById<LinearLayout>(R.id.llSprint).visibility = if (pref.isSprintEnable) View.VISIBLE else View.GONE
                if (pref.isSprintEnable) loadSprints()
            } else {
                showErrorDialog(this, it, object : ErrorDialog.CallBack {
                    override fun onTryAgainClick() {
                        loadDashboard()
                    }

                    override fun onClosed() {}
                })
            }
        })
    }

    private fun loadSprints() {
        sprintViewModel.leadSprintData(this, 0).observe(this, Observer {
            // A null answer or missing sprints submits null and clears the list. Otherwise a fresh
            // copy is submitted.
            sprintAdapter.submitList(it?.data?.sprints?.let { sprints -> ArrayList(sprints) })
        })
    }

    private fun createSprint() {
        // Positions 0 to 3 map to types 1 to 4. For example, Followup Leads at position 1 sends
        // "2".
        val type = findViewById<Spinner>(R.id.spinnerSprintType).selectedItemPosition + 1
        // Date, start and end are sent as typed, with no checks here.
        sprintViewModel.createSprint(
            findViewById<EditText>(R.id.etSprintDate).text.toString(),
            findViewById<EditText>(R.id.etSprintStart).text.toString(),
            findViewById<EditText>(R.id.etSprintEnd).text.toString(),
            type.toString(), getSharedPref()!!.userId.toString(), this
        ).observe(this, Observer {
            // The list reloads whether or not the server accepted the sprint. A missing message
            // falls back to the generic error text.
            Toast.makeText(this, it?.msg ?: getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
            loadSprints()
        })
    }

    override fun disableSprint(sprintId: String) {
        // Called from SprintListAdapter. Like createSprint, it shows the result message and
        // reloads the list.
        sprintViewModel.sprintInactive(sprintId, getSharedPref()!!.userId.toString(), this).observe(this, Observer {
            Toast.makeText(this, it?.msg ?: getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
            loadSprints()
        })
    }

    /**
     * The call log is read from the device, which needs READ_CALL_LOG first.
     */
    private fun openCallLog() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, CallLogActivity::class.java))
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CALL_LOG), READ_CALL_LOG_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, as when the request is interrupted, gives null here and
        // opens nothing.
        if (requestCode == READ_CALL_LOG_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, CallLogActivity::class.java))
        }
    }

    companion object {
        /**
         * Lets onRequestPermissionsResult tell this request apart from others.
         */
        private const val READ_CALL_LOG_REQUEST = 21
    }
}
