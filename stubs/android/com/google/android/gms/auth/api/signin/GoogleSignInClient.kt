// Stand-in for Google sign-in's GoogleSignInClient (see GoogleSignIn for the sign-in intent).
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {
    /** The request to the account chooser, carrying the options it asks for. */
    fun getSignInIntent(): Intent = Intent(GoogleSignIn.ACTION_SIGN_IN)
        .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
        .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.isEmailRequested)

    /**
     * Clears signedIn and returns an already completed task, where the library's sign-out
     * completes asynchronously.
     */
    fun signOut(): Task<Void> {
        GoogleSignIn.signedIn = null
        return Tasks.forResult(null)
    }
}
