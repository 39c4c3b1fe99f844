// Stand-in for Google sign-in's GoogleSignInOptions: what the sign-in intent asks for.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(val serverClientId: String?, val isEmailRequested: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var email = options.isEmailRequested

        fun requestIdToken(serverClientId: String) = apply { this.serverClientId = serverClientId }

        fun requestEmail() = apply { email = true }

        fun build() = GoogleSignInOptions(serverClientId, email)
    }

    companion object {
        /**
         * Asks for nothing here, while the library's DEFAULT_SIGN_IN requests the user ID and
         * basic profile.
         */
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
