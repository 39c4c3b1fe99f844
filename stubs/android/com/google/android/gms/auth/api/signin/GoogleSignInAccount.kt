// Stand-in for Google sign-in's GoogleSignInAccount.
package com.google.android.gms.auth.api.signin

/**
 * Holds only the email and ID token; the library's account also has an id, a display name and
 * more.
 */
class GoogleSignInAccount internal constructor(val email: String?, val idToken: String?)
