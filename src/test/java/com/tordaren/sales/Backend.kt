package com.tordaren.sales

import android.os.Looper

import androidx.lifecycle.ViewModelProvider

import org.robolectric.Shadows.shadowOf

import stubserver.StubServer

/**
 * The backend stand-in (stubs/server), started once in this JVM; the app reaches it through the
 * sales.server setting. Each test starts from the seed.
 */
object Backend {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("sales.server", it.url()) }
    }

    fun reset(): StubServer {
        // The view models' factory is a static singleton: drop the one holding an earlier test's app.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        return server.also { it.reset() }
    }
}

/**
 * Runs the main looper until the condition holds: Rx answers arrive from other threads.
 */
fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        Thread.sleep(20)
    }
}
