/*
 * Robolectric tests of the app's launcher activity. Without a stored user it shows the Google
 * login layout. With a stored user id it starts MainActivity and finishes itself.
 */
package com.tordaren.sales

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout

import com.tordaren.sales.ui.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Finds the launcher through the package manager's launch intent, so the test follows whatever
     * activity the manifest marks as launcher, and builds it from that same intent.
     */
    private fun launch() = (RuntimeEnvironment.getApplication() as SalesApp).let { app ->
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        Robolectric.buildActivity(launcher, intent).setup().get()
    }

    @Test
    fun launcherShowsLoginLayout() {
        val activity = launch()
        assertTrue(RuntimeEnvironment.getApplication() is SalesApp)
        assertNotNull(activity.findViewById<LinearLayout>(R.id.ll_google_plus))
    }

    @Test
    fun storedUserGoesOnToMain() {
        (RuntimeEnvironment.getApplication() as SalesApp).sharedPref.setUserID(7)
        val activity = launch()
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
