/*
 * Common base for the app's activities. Each one gets dependency injection in onCreate, the shared
 * error dialog, cloud calling through the server with a fallback to the caller's own dialing,
 * logout, and a check for running services. The helpers take an activity or context argument but
 * observe LiveData against this activity's lifecycle.
 */
package com.tordaren.sales.ui.base

import android.app.Activity
import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.tordaren.sales.R
import com.tordaren.sales.SalesApp
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.data.remote.ApiConstants
import com.tordaren.sales.ui.LoginActivity
import com.tordaren.sales.ui.repo.LeadRepo

open class BaseActivity : AppCompatActivity() {

    /**
     * Reports the cloud-call outcome: onCallSuccess when the server accepted the call,
     * makeNormalCall in every other case.
     */
    interface CallResponse {
        fun onCallSuccess()
        fun makeNormalCall()
    }

    /**
     * Injection runs right after super.onCreate, so subclasses can use injected fields once their
     * own super call returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as SalesApp).component.inject(this)
    }

    fun showErrorDialog(context: Context, response: BaseRepo.ApiResponseHandler<*>, callBack: ErrorDialog.CallBack) {
        // Skipped while the activity is finishing, since a dialog then has no live window to
        // attach to.
        if (!isFinishing) ErrorDialog(context, response.errorTitle, response.message, true, callBack).show()
    }

    /**
     * Asks the server to place a cloud call to the lead; when it can't, the caller dials itself.
     */
    fun makeOTcall(number: String?, leadId: String, activity: Activity, callResponse: CallResponse) {
        val dialog = ProgressDialog(activity)
        dialog.setMessage(getString(R.string.please_wait))
        dialog.setCancelable(false)
        dialog.show()
        // Uses the stored user id, so getSharedPref() must return a session.
        LeadRepo(application).makeOTCallRequest(getSharedPref()!!.userId.toString(), leadId)
            .observe(this, Observer {
                dialog.dismiss()
                // Any status other than 1, including a null answer, takes the direct-dial path.
                if (it?.status == 1) {
                    Toast.makeText(activity, "Call initiated, please wait for your phone to ring", Toast.LENGTH_SHORT).show()
                    callResponse.onCallSuccess()
                } else {
                    Toast.makeText(activity, it?.message ?: "Cloud call failed, calling directly", Toast.LENGTH_SHORT).show()
                    callResponse.makeNormalCall()
                }
            })
    }

    fun logoutUserFromApp(activity: Activity) {
        // The session and current lead are cleared before the login screen starts, so it finds no
        // signed-in user.
        getSharedPref()?.clearPreference()
        ApiConstants.setCurrentLead(null)
        // Signing out of Google too makes the next Google login ask for an account instead of
        // reusing the last one.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()).signOut()
        // NEW_TASK with CLEAR_TASK drops every screen of the old session, so back can't return to
        // them.
        activity.startActivity(
            Intent(activity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }

    /**
     * Matches on class name across the running services. Since Android O this list covers only the
     * app's own services, which is all this check needs.
     */
    fun isMyServiceRunning(serviceClass: Class<*>, context: Context = this): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }
}
