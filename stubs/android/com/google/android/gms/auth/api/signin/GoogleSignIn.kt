/*
 * Stand-in for Google sign-in's GoogleSignIn. There is no account chooser here: the sign-in intent
 * has the action ACTION_SIGN_IN (extras: the options' server client id and whether email is asked)
 * and is started for a result. The result intent, the chooser's answer, carries the account in the
 * extras "email" and "id_token"; getSignedInAccountFromIntent builds the account from them (and keeps
 * it as the signed-in account until signOut), or fails with an ApiException when "email" is missing.
 */
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_SERVER_CLIENT_ID = "server_client_id"
    const val EXTRA_REQUEST_EMAIL = "request_email"
    const val EXTRA_EMAIL = "email"
    const val EXTRA_ID_TOKEN = "id_token"

    /** The account signed in and not signed out since, or null. */
    var signedIn: GoogleSignInAccount? = null
        internal set

    /**
     * The activity is ignored; the library uses it as the client's context.
     */
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(EXTRA_EMAIL)
            ?: return Tasks.forException(ApiException(Status.RESULT_INTERNAL_ERROR))
        val account = GoogleSignInAccount(email, data.getStringExtra(EXTRA_ID_TOKEN))
        // Setting signedIn takes the place of the library's stored last account; there is no
        // getLastSignedInAccount here.
        signedIn = account
        return Tasks.forResult(account)
    }
}
