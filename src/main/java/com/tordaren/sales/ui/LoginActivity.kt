/*
 * Signs a user in with a Google account and a backend login, and admits them only when a Firestore
 * "users" record ties them to this device; it also checks Remote Config for a newer app version.
 * onCreate sends a user with a stored user id straight to MainActivity; otherwise it shows the
 * login layout, wires the buttons and starts the update check. Tapping the Google button launches
 * the sign-in intent, and onActivityResult passes the account to login, which sends the ID token
 * through the view model and then queries Firestore for an active record with that user id. A
 * matching device id, or no active record (in which case one is created), saves the profile, sets
 * the alarm and opens MainActivity. A different device id, a failed query or a rejected login
 * signs the Google client out instead.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tordaren.sales.BuildConfig
import com.tordaren.sales.R
import com.tordaren.sales.custom.AppUpdateDialog
import com.tordaren.sales.custom.ErrorDialog
import com.tordaren.sales.data.remote.ApiConstants
import com.tordaren.sales.network.NetworkCheck
import com.tordaren.sales.pojo.LoginResponseModel
import com.tordaren.sales.receivers.MyAlarmReceiver
import com.tordaren.sales.ui.base.BaseActivity
import com.tordaren.sales.ui.base.BaseRepo
import com.tordaren.sales.ui.base.getSharedPref
import com.tordaren.sales.utility.AppUtil
import com.tordaren.sales.utility.SharePrefUtility

import timber.log.Timber

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only inside the Remote Config completion listener, and only when a higher version
     * is published, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var appUpdateDialog: AppUpdateDialog
    private val TAG = "LoginActivity"
    lateinit var viewModel: LoginActivityViewModel
    private var etEmail: EditText? = null
    private var etPassword: EditText? = null
    lateinit var tm: TelephonyManager
    /**
     * Set first thing in onCreate, before any other member reads it, which is what the many !!
     * reads further down depend on.
     */
    var utility: SharePrefUtility? = null
    /**
     * Built in onCreate with an ID-token request; googleSignOut replaces it with a client built
     * from the same options.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    private var auth: FirebaseAuth? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        utility = SharePrefUtility(this)

        tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        // The token request is asynchronous and runs before the session check, so the FCM id is
        // saved to shared preferences whether or not the user is already logged in.
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            Timber.e("Token received")
            getSharedPref()!!.fcmId = it
        }
        // A stored user id above zero counts as an existing session. In that branch no layout is
        // set and viewModel is never created, so login, loginCall and the click handlers must not
        // run on that path. finish keeps this screen out of the back stack.
        if (utility!!.userId > 0) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            setContentView(R.layout.activity_login)
            // ViewModelProviders keeps the same view model across configuration changes; both
            // login paths depend on this field being set here.
            viewModel = ViewModelProviders.of(this).get(LoginActivityViewModel::class.java)
            init()
            checkAppUpdate()
        }
    }

    private fun init() {
        // Only the Google layout routes through this activity's onClick; the register button has
        // its own listener.
        findViewById<LinearLayout>(R.id.ll_google_plus).setOnClickListener(this)

        findViewById<AppCompatButton>(R.id.btnRegister).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the sign-up page in whatever app handles ACTION_VIEW, usually a browser,
                // and leaves this screen in place.
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.signup-portal.example/app-signup/"))
                startActivity(intent)
            }

        })
    }

    /**
     * Only the Google layout id is matched; any other view that uses this listener does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_google_plus -> {
                signIn()
            }
        }
    }
    private fun signIn() {
        val signInIntent: Intent = googleSignInClient.getSignInIntent()
        // The chosen account comes back through onActivityResult under this request code.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Exchanges the Google ID token for the backend profile, then uses Firestore to decide whether
     * this device may use that account.
     */
    private fun login(acct: GoogleSignInAccount) {
        // The dialog cannot be cancelled, so input is blocked until the first result arrives.
        val dialog = ProgressDialog(this)
        dialog.setMessage(getString(R.string.please_wait))
        dialog.setCancelable(false)
        dialog.show()
        // The ID token is present because the sign-in options asked for it with requestIdToken;
        // the !! throws if it is ever null. The observer is tied to this activity's lifecycle.
        viewModel.login(this, acct.idToken!!).observe(this, object : Observer<BaseRepo.ApiResponseHandler<LoginResponseModel>> {
            override fun onChanged(liveDataResult: BaseRepo.ApiResponseHandler<LoginResponseModel>) {
                dialog.dismiss()

                // The current lead is cleared before the result is checked, so even a failed login
                // resets it.
                ApiConstants.setCurrentLead(null)
                Timber.e("Login Started," + liveDataResult.data?.getUserId())
                // With no data the method returns with no message and no sign-out; the dialog is
                // already gone and the user stays on this screen.
                if (liveDataResult.data == null) return
                if (liveDataResult.status) {
                    // run this query against users table to check if user's active status is true or not
                    var db = Firebase.firestore
                    var docRef = db.collection("users")
                    // ANDROID_ID is the device identifier that gets compared with, or written to,
                    // the record's device_id field.
                    val android_id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID)
                    Timber.e("device id " + android_id)
                    // user_id is stored as text, so the numeric id is turned into a string first;
                    // for example, id 42 matches "42". Inactive records are filtered out, so a
                    // user with only inactive records takes the new-record branch.
                    val docIdRef: Task<QuerySnapshot> = docRef.whereEqualTo("user_id",liveDataResult.data!!.getUserId().toString()).whereEqualTo("is_active",true).get()
                    docIdRef.addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                        override fun onSuccess(snapshot: QuerySnapshot) {
                            // When several active records match, only the first one returned is
                            // checked.
                            if (snapshot.documents != null && !snapshot.documents.isEmpty()) {
                                // User already have a active entry in db and the document is snapshot.documents.get(0)
                                Log.d(TAG, "DocumentSnapshot data: " + snapshot.documents.get(0))
                                val deviceId = snapshot.documents.get(0).get("device_id")
                                // A record without device_id gives null, whose toString is "null",
                                // so it is treated as a different device.
                                if(deviceId.toString() == android_id){
                                    // same device as registered in firestore table
                                    utility!!.setUserID(liveDataResult.data!!.getUserId())
                                    utility!!.name = liveDataResult.data!!.getUserName()
                                    utility!!.email = acct.email
                                    utility!!.apikey = liveDataResult.data!!.getApikey()
                                    utility!!.did = liveDataResult.data!!.getDid()
                                    utility!!.phoneName = liveDataResult.data!!.getPhoneName()
                                    MyAlarmReceiver.setAlarm(this@LoginActivity)
                                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                                    finish()
                                }else{
                                    // different device as registered in firestore table --> go to start
                                    googleSignInClient.signOut()
                                    // The user stays on this screen after being signed out of
                                    // Google, so another attempt starts from the account chooser.
                                    Toast.makeText(getApplicationContext(), "Already logged into another device, Kindly contact your manager", Toast.LENGTH_LONG).show()
                                }
                            } else {
                                Log.d(TAG, "No such document.")
                                // User doesnt have a entry in db we need to add a new entry in the firestore db
                                utility!!.setUserID(liveDataResult.data!!.getUserId())
                                utility!!.name = liveDataResult.data!!.getUserName()
                                utility!!.email = acct.email
                                utility!!.apikey = liveDataResult.data!!.getApikey()
                                utility!!.did = liveDataResult.data!!.getDid()
                                utility!!.phoneName = liveDataResult.data!!.getPhoneName()
                                // Holds the fields that the lookup above filters and compares:
                                // user_id as text, is_active true and device_id.
                                val data: MutableMap<String, Any?> = HashMap()
                                var android_id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID)
                                data["user_id"] = liveDataResult.data!!.getUserId().toString()
                                data["name"] = liveDataResult.data!!.getUserName().toString()
                                data["is_active"] = true
                                data["email"] = acct.email
                                data["device_id"] = android_id.toString()
                                Timber.e("Device id - " + android_id)
                                // The write is asynchronous; the activity moves on to MainActivity
                                // without waiting for it to finish.
                                docRef.add(data).addOnSuccessListener(object : OnSuccessListener<DocumentReference> {
                                    override fun onSuccess(documentReference: DocumentReference?) {
                                        Log.e(TAG,"login: successfully added doc")
                                    }
                                });
                                // Same ending as the matching-device branch: the alarm is set,
                                // then MainActivity replaces this screen.
                                MyAlarmReceiver.setAlarm(this@LoginActivity)
                                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                                finish()
                            }
                        }
                    })
                    // A failed lookup signs out and says why, so the user can sign in again.
                    docIdRef.addOnFailureListener { e ->
                        googleSignInClient.signOut()
                        Toast.makeText(getApplicationContext(), e.message, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Both callbacks are empty, so closing the dialog or choosing to try again
                    // only dismisses it.
                    showErrorDialog(this@LoginActivity,liveDataResult,object : ErrorDialog.CallBack{
                        override fun onTryAgainClick(){

                        }
                        override fun onClosed() {
                        }

                    })
                    Toast.makeText(this@LoginActivity, liveDataResult.message, Toast.LENGTH_SHORT).show()
                    // Signing out means the next tap on the Google button asks for an account
                    // again instead of reusing the rejected one.
                    googleSignInClient.signOut()
                }
            }
        })
    }
    /**
     * Logs in with the typed email and password. Unlike login, it does no Firestore device check
     * and sets no alarm, and it saves the trimmed typed email rather than a Google account email.
     */
    private fun loginCall() {
        val et_email = etEmail!!.text.toString().trim()
        val et_pass = etPassword!!.text.toString().trim()

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.show()
        viewModel.loginCheck(this, et_email, et_pass).observe(this, object : Observer<BaseRepo.ApiResponseHandler<LoginResponseModel>> {
            override fun onChanged(liveDataResult: BaseRepo.ApiResponseHandler<LoginResponseModel>) {
                progressDialog.dismiss()

                ApiConstants.setCurrentLead(null)
                // As in login, a result with no data ends here after the dialog is dismissed.
                if (liveDataResult.data == null) return

                if (liveDataResult.status) {
                    utility!!.setUserID(liveDataResult.data!!.getUserId())
                    utility!!.name = liveDataResult.data!!.getUserName()
                    utility!!.email = et_email
                    utility!!.apikey = liveDataResult.data!!.getApikey()
                    utility!!.did = liveDataResult.data!!.getDid()
                    utility!!.phoneName = liveDataResult.data!!.getPhoneName()
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    finish()
                }else{
                    showErrorDialog(this@LoginActivity,liveDataResult,object : ErrorDialog.CallBack{
                        override fun onTryAgainClick(){

                        }

                        override fun onClosed() {

                        }


                    })
                }
            }
        });
    }

    /**
     * Checks in order: network, then empty email, email format, then empty password. The first
     * failure sets an error or shows a toast and returns false; true is returned only when every
     * check passes.
     */
    private fun checkFields(): Boolean {
        if (!NetworkCheck.isInternetAvailable(this)) {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show()
        } else if (TextUtils.isEmpty(etEmail!!.text.toString())) {
            etEmail!!.error = "Please enter email."
            etEmail!!.requestFocus()
            etEmail!!.isFocusable = true
        } else if (!AppUtil.isValidEmail(etEmail!!.text.toString())) {
            etEmail!!.error = "Please enter valid email."
            etEmail!!.requestFocus()
            etEmail!!.isFocusable = true
        } else if (TextUtils.isEmpty(etPassword!!.text.toString())) {
            etPassword!!.error = "Please enter password."
            etPassword!!.requestFocus()
            etPassword!!.isFocusable = true
        } else return true
        return false
    }
    /**
     * Remote Config parameter keys read by checkAppUpdate through getValue.
     */
    private val UPDATE_KEY_TITLE = "update_title"
    private val UPDATE_KEY_DESCRIPTION = "update_description"
    private val UPDATE_KEY_LATEST_VERSION = "latest_version"
    private val RC_IS_ALLOWED = "is_allow"
    private val RC_MESSAGE_1 = "message1"
    private val RC_MESSAGE_2 = "message2"
    private val CALL_UPDATE_DURATION = "call_update_duration"
    private val CALL_UPDATE_COUNT = "call_update_count"

    fun checkAppUpdate() {
        // Defaults exist only for title, description, latest version, count and duration;
        // is_allow, message1 and message2 have none, so getValue returns "" for them when nothing
        // is published.
        val defaultMap: HashMap<String, Any> = HashMap()
        defaultMap.put(
            UPDATE_KEY_TITLE,
            "New Version Available"
        )
        defaultMap.put(
            UPDATE_KEY_DESCRIPTION,
            "Looks like you have an older version of the app.Please update to get latest features and best experience."
        )
        // Stored as text so that the later toInt works on both a remote and a default value.
        defaultMap.put(UPDATE_KEY_LATEST_VERSION, "" + BuildConfig.VERSION_CODE)
        defaultMap.put(CALL_UPDATE_COUNT, 1)
        defaultMap.put(CALL_UPDATE_DURATION, 60000)


        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()
        // Both calls are asynchronous; the fetch below is issued right after them without waiting.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(defaultMap)

        val onFetched = object : OnCompleteListener<Boolean> {

            override fun onComplete(task: Task<Boolean>) {
                if (task.isSuccessful) {

                    val update_title =
                        getValue(
                            UPDATE_KEY_TITLE,
                            defaultMap
                        )
                    val update_description =
                        getValue(
                            UPDATE_KEY_DESCRIPTION,
                            defaultMap
                        )
                    // toInt throws NumberFormatException if the published latest_version is not a
                    // whole number.
                    val update_latest_version = getValue(
                        UPDATE_KEY_LATEST_VERSION,
                        defaultMap
                    ).toInt()
                    val is_allow =
                        getValue(
                            RC_IS_ALLOWED,
                            defaultMap
                        )
                    val message_1 =
                        getValue(
                            RC_MESSAGE_1,
                            defaultMap
                        )
                    val message_2 =
                        getValue(
                            RC_MESSAGE_2,
                            defaultMap
                        )
                    val call_update_count =
                        getValue(
                            CALL_UPDATE_COUNT,
                            defaultMap
                        )
                    val call_update_duration =
                        getValue(
                            CALL_UPDATE_DURATION,
                            defaultMap
                        )
                    // These two values are saved after every successful fetch, whether or not the
                    // dialog is shown; for example, with nothing published they are 1 and 60000.
                    getSharedPref()!!.call_update_count = call_update_count.toInt()
                    getSharedPref()!!.call_update_duration = call_update_duration.toInt()
                    Timber.e("is_allow : " + is_allow + " , message_1 : " + message_1 + " , message_2 : " + message_2)
                    // The default latest_version is this app's version code, which equals this
                    // threshold. The dialog appears only when the remote value is higher.
                    if (update_latest_version > BuildConfig.VERSION_CODE) {
                        appUpdateDialog = AppUpdateDialog(
                            this@LoginActivity,
                            update_title,
                            update_description,
                            true,
                            message_1
                        )
                        // The dialog can be dismissed unless is_allow is exactly "true". With no
                        // published value, is_allow is "", so the dialog stays cancelable.
                        appUpdateDialog.setCancelable(!is_allow.equals("true"))
                        appUpdateDialog.show()
                        // The window size is set after show so that the dialog spans the full
                        // screen width.
                        appUpdateDialog.window!!.setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
            }
        }
        // The zero minimum fetch interval forces a fresh fetch. The values are read in the
        // completion listener above, once they are active.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(onFetched)

    }

    /**
     * An empty remote string falls back to the default map entry, as text; a key with no default
     * gives "".
     */
    fun getValue(parameterKey: String, defaultMap: HashMap<String, Any>): String {
        var value: String = mFirebaseRemoteConfig.getString(parameterKey)
        if (TextUtils.isEmpty(value))
            value = defaultMap[parameterKey]?.toString() ?: ""
        return value
    }

    companion object {
        /**
         * Request code that onActivityResult uses to recognise the Google sign-in result.
         */
        private val RC_SIGN_IN = 9001
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
     // Results for other request codes are passed to super and otherwise ignored.
     if(requestCode == RC_SIGN_IN) {
         if(resultCode == RESULT_OK){
             // Any result other than RESULT_OK shows a toast and never reaches the account lookup.
             val task = GoogleSignIn.getSignedInAccountFromIntent(data)
             try {
                 // Google Sign In was successful
                 val account = task.getResult(ApiException::class.java)!!
                 login(account)
                 Timber.e("login called")
             } catch (e: ApiException) {
                 // Google Sign In failed
                 Log.w(TAG, "Google sign in failed", e)
             }
         }else{
             Toast.makeText(this, "Can Not sign in some error occured, please try again...", Toast.LENGTH_SHORT).show()
         }
         }
    }
    /**
     * Builds a fresh client with the same options as onCreate, stores it in the field, and then
     * signs it out.
     */
    private fun googleSignOut() {
        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        googleSignInClient.signOut()

    }
}
