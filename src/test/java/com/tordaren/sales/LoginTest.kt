/*
 * Robolectric tests of LoginActivity's Google sign-in, device binding and update offer, and of the
 * view model's password check, with Google sign-in, Firestore and remote config driven from the
 * test. setUp resets the backend, empties Firestore, makes it reachable, sets the latest version
 * and fixes the device id. signIn clicks the Google button and answers the chooser's for-result
 * intent with an email and an id token. The tests then wait with idleUntil for the hub to open, a
 * toast or a dialog, and check the saved preferences, the Firestore users collection and the
 * signed-in account.
 */
package com.tordaren.sales

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.TextView

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordaren.sales.custom.AppUpdateDialog
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.ui.LoginActivity
import com.tordaren.sales.ui.LoginActivityViewModel
import com.tordaren.sales.ui.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val app get() = RuntimeEnvironment.getApplication() as SalesApp
    /**
     * The users collection of the Firestore instance, created empty if it is absent.
     */
    private val users get() = FirebaseFirestore.getInstance().collections.getOrPut("users") { LinkedHashMap() }

    @Before
    fun setUp() {
        Backend.reset()
        FirebaseFirestore.getInstance().collections.clear()
        FirebaseFirestore.getInstance().unreachable = null
        // The newer-version test raises this value by one to get the update offer.
        FirebaseRemoteConfig.server["latest_version"] = "100001"
        // The device id that a first sign-in binds in Firestore.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    private fun signIn(email: String, token: String): LoginActivity {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        activity.findViewById<android.view.View>(R.id.ll_google_plus).performClick()
        // The Google button must start the sign-in chooser for a result; it is answered below with
        // the given email and token.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, chooser.intent.action)
        shadowOf(activity).receiveResult(
            chooser.intent, Activity.RESULT_OK,
            Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token)
        )
        return activity
    }

    /**
     * Peeks, so the started intent stays queued for later checks.
     */
    private fun opensMain(activity: Activity) =
        shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name

    @Test
    fun googleSignInOnANewDeviceBindsItAndOpensMain() {
        val activity = signIn("asha@tordaren.example", "google-id-token-asha")
        idleUntil { opensMain(activity) }
        assertEquals(1, app.sharedPref.userId)
        assertEquals("Asha Verma", app.sharedPref.name)
        assertEquals("apikey-asha-7f3c", app.sharedPref.apikey)
        assertEquals("asha@tordaren.example", app.sharedPref.email)
        // A first sign-in on a device writes exactly one users entry, holding the user id as a
        // string and this device id.
        val entry = users.values.single()
        assertEquals("1", entry["user_id"])
        assertEquals("device-1", entry["device_id"])
        // The FCM token saved at launch reached the server with the login.
        assertTrue(app.sharedPref.fcmId.isNotEmpty())
    }

    @Test
    fun theBoundDeviceSignsInAgainAndAnotherIsRefused() {
        // User 1 is already bound to device-1, the id that setUp gives.
        FirebaseFirestore.getInstance().collection("users").document("a")
            .set(mapOf("user_id" to "1", "is_active" to true, "device_id" to "device-1"))
        val same = signIn("asha@tordaren.example", "google-id-token-asha")
        idleUntil { opensMain(same) }
        // Signing in again from the bound device adds no second entry.
        assertEquals(1, users.size)

        app.sharedPref.clearPreference()
        // After the session is cleared, the same account on device-2 is refused, signed out and
        // left without a user id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-2")
        val other = signIn("asha@tordaren.example", "google-id-token-asha")
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Already logged into another device") == true }
        assertFalse(opensMain(other))
        assertEquals(0, app.sharedPref.userId)
        assertNull(GoogleSignIn.signedIn)
    }

    @Test
    fun anUnreachableFirestoreSignsOutAndSaysWhy() {
        // With Firestore failing, sign-in shows this exception's message as a toast and signs out.
        FirebaseFirestore.getInstance().unreachable = IllegalStateException("Firestore can't be reached")
        val activity = signIn("asha@tordaren.example", "google-id-token-asha")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Firestore can't be reached" }
        assertFalse(opensMain(activity))
        assertEquals(0, app.sharedPref.userId)
        assertNull(GoogleSignIn.signedIn)
    }

    @Test
    fun anUnknownTokenShowsTheErrorDialog() {
        // A token the backend doesn't know brings up the ErrorDialog and a toast, and saves no
        // user.
        val activity = signIn("nobody@mail.example", "forged-token")
        idleUntil { ShadowDialog.getLatestDialog() is ErrorDialog }
        assertFalse(opensMain(activity))
        assertEquals(0, app.sharedPref.userId)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
    }

    @Test
    fun aCancelledChooserToasts() {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        activity.findViewById<android.view.View>(R.id.ll_google_plus).performClick()
        // A cancelled chooser with no data toasts a retry message.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Can Not sign in some error occured, please try again...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerOpensTheSignupPage() {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        activity.findViewById<android.view.View>(R.id.btnRegister).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://app.signup-portal.example/app-signup/", page.dataString)
    }

    @Test
    fun aNewerVersionOffersTheUpdateDownload() {
        FirebaseRemoteConfig.server["latest_version"] = "100002"
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        idleUntil { ShadowDialog.getLatestDialog() is AppUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("New Version Available", dialog.findViewById<TextView>(R.id.title).text.toString())
        dialog.findViewById<TextView>(R.id.tv_update_now).performClick()
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val download = shadowOf(downloads.getRequest(0))
        // The download's address is the message1 value from remote config.
        assertEquals(FirebaseRemoteConfig.server["message1"], download.uri.toString())

        // Another download's end, or this one's failure, starts no install; its success does.
        fun end(request: Long, status: Int, id: Long = request) {
            // Sets the status of the download at request, broadcasts completion for id (which
            // defaults to the same download), and idles the looper so the receiver runs.
            shadowOf(downloads.getRequest(request)).status = status
            login.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            shadowOf(login.mainLooper).idle()
        }
        // A success reported for a different download id is ignored.
        end(download.id, DownloadManager.STATUS_SUCCESSFUL, download.id + 1)
        end(download.id, DownloadManager.STATUS_FAILED)
        assertNull(shadowOf(login).nextStartedActivity)
        // After both, nothing is installed and the dialog stays open for another try.
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_update_now).performClick()
        // A second tap enqueues the next download, and its success starts the APK install.
        end(download.id + 1, DownloadManager.STATUS_SUCCESSFUL)
        assertEquals("application/vnd.android.package-archive", shadowOf(login).nextStartedActivity.type)
    }

    @Test
    fun loginCheckTakesEmailAndPassword() {
        // The view model's email and password check runs apart from the activity. ravi-pass-2 logs
        // in as user 2, and a wrong password returns a false status.
        val viewModel = LoginActivityViewModel(app)
        val ok = viewModel.loginCheck(app, "ravi@tordaren.example", "ravi-pass-2")
        val wrong = viewModel.loginCheck(app, "ravi@tordaren.example", "nope")
        idleUntil { ok.value != null && wrong.value != null }
        assertTrue(ok.value!!.status)
        assertEquals(2, ok.value!!.data!!.getUserId())
        assertFalse(wrong.value!!.status)
    }
}
