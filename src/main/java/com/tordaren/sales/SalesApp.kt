/*
 * Sets up process-wide objects when the app starts: the lazily built Dagger graph, one
 * shared-preferences helper, an S3 client for AP_SOUTHEAST_1, and a Timber tree. The class also
 * observes ProcessLifecycleOwner, so isAppBackground tracks whether any activity is started. Other
 * code reaches these through the application context, as BootReceiver does by casting to SalesApp.
 */
package com.tordaren.sales

import android.app.Application
import android.net.ConnectivityManager
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.google.gson.Gson
import com.tordaren.sales.di.component.ApplicationComponent
import com.tordaren.sales.di.component.DaggerApplicationComponent
import com.tordaren.sales.di.module.ApiServiceModule
import com.tordaren.sales.di.module.AppDatabaseModule
import com.tordaren.sales.pojo.CredJson
import com.tordaren.sales.utility.SharePrefUtility

import java.io.IOException
import java.nio.charset.Charset

import timber.log.Timber

class SalesApp : Application(), LifecycleObserver {

    /**
     * The graph is built on first access, which is the inject call in onCreate; both modules
     * receive this Application.
     */
    val component:ApplicationComponent by lazy {
        DaggerApplicationComponent.builder()
            .apiServiceModule(ApiServiceModule(this))
            .appDatabaseModule(AppDatabaseModule(this))
            .build()
    }
    lateinit var s3Client:AmazonS3Client
    /**
     * Starts as true, so the process counts as backgrounded until the first ON_START arrives.
     */
    var isAppBackground = true
    override fun onCreate() {
        super.onCreate()
        Timber.plant(CrashReportingTree());

        // Must run before any injected field of this class is read.
        component.inject(this)
        sharedPref = SharePrefUtility(this)
        // The same helper instance is stored in the top-level sharedPref of the ui.base package,
        // so code there shares one object with this class.
        com.tordaren.sales.ui.base.sharedPref = sharedPref

        val credJson = CredJson("AWS_ACCESS_KEY_PLACEHOLDER", "AWS_SECRET_KEY_PLACEHOLDER")
        // The S3 TransferUtility expects this handler to exist before transfers start.
        TransferNetworkLossHandler.getInstance(this);
        // key1 is used as the access key and key2 as the secret key.
        s3Client = AmazonS3Client(BasicAWSCredentials(credJson.key1, credJson.key2))
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1))


        // ProcessLifecycleOwner sends ON_START when the first activity starts and sends ON_STOP
        // after the last one stops, which drives the two handlers below.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onTerminate() {
        super.onTerminate()

    }

    /**
     * The buffer is sized from available() and filled with a single read. An IOException gives
     * null, and otherwise Gson maps the text onto CredJson.
     */
    fun loadJSONFromAsset(): CredJson? {
        val json: String
        try {
            val `is` = assets.open("cred_a.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return Gson().fromJson(json, CredJson::class.java)
    }

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPref: SharePrefUtility

    fun isInternetAvailable():Boolean {
        var connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        var activeNetworkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, so the result is then false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isAppBackground = true
        Log.d("MyApp", "App in background");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isAppBackground = false
        Log.d("MyApp", "App in foreground");
    }

    /**
     * Drops VERBOSE and DEBUG entries and writes the rest to logcat at their own priority, using
     * an empty tag when none is given.
     */
    private class CrashReportingTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }

            // Write straight to logcat; going through Timber here would re-enter this tree.
            Log.println(priority, tag ?: "", message)
            // A throwable's stack trace is written only for ERROR and WARN, so a throwable logged
            // at INFO or ASSERT shows just its message.
            if (t == null) {
            } else if (priority == Log.ERROR) {
                Log.println(priority, tag ?: "", Log.getStackTraceString(t))
            } else if (priority == Log.WARN) {
                Log.println(priority, tag ?: "", Log.getStackTraceString(t))
            }

        }
    }
}
