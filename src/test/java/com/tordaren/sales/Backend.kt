/*
 * Test helpers built around one stub server and Robolectric. Backend starts the server on first
 * use and resets it before each test. The extension functions drive widgets as a user would, then
 * drain the main looper so posted LiveData values and UI updates have landed before assertions
 * run.
 */
package com.tordaren.sales

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Spinner

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import org.robolectric.Shadows.shadowOf

import stubserver.StubServer

/**
 * The backend stand-in (stubs/server), started once in this JVM; the app reaches it through the
 * sales.server setting. Each test starts from the seed.
 */
object Backend {
    val server: StubServer by lazy {
        // Port 0 lets the system pick a free port. The sales.server property is set only when
        // server is first touched, so reset must run before the app reads the property.
        StubServer.start(0).also { System.setProperty("sales.server", it.url()) }
    }

    fun reset(): StubServer {
        // The view models' factory is a static singleton: drop the one holding an earlier test's app.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        // Clearing sInstance makes the next factory lookup create a new one for the current test's
        // application. The server is then reset and returned for chaining.
        return server.also { it.reset() }
    }
}

/**
 * Lays the list out and returns the row at adapter position i, or null while it has none.
 */
fun RecyclerView.row(i: Int): View? {
    // Measuring and laying out at 2000 by 20000 makes RecyclerView create holders for the rows
    // that fit. A row beyond that height, or one not yet loaded, returns null.
    measure(0, 0); layout(0, 0, 2000, 20000)
    return findViewHolderForAdapterPosition(i)?.itemView
}

/**
 * Picks a date in the picker that the field opens, as its OK does.
 */
fun Activity.pickDate(field: View, tag: String, y: Int, m: Int, d: Int) {
    field.performClick()
    // Runs the pending transaction so the dialog opened by the click can be found by its tag.
    fragmentManager.executePendingTransactions()
    val picker = fragmentManager.findFragmentByTag(tag) as DatePickerDialog
    picker.onDayOfMonthSelected(y, m, d)
    // The day is selected first, then OK is clicked so the date-set listener fires with that date.
    picker.view!!.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.ok).performClick()
    // Drains the main looper so work posted by the listener runs before the caller checks the
    // result.
    shadowOf(mainLooper).idle()
}

/**
 * Picks the first item after the hint row that contains item, once the spinner lists one.
 */
fun Activity.pick(id: Int, item: String = "") {
    val s = findViewById<Spinner>(id)
    // Items may load asynchronously, so this waits. Position 0 is the hint row and is skipped, and
    // the default "" matches the first real item.
    idleUntil { (1 until s.count).any { s.getItemAtPosition(it).toString().contains(item) } }
    // As a device does: the listener fires once, at layout (Robolectric's setSelection(int) fires it twice).
    s.setSelection((1 until s.count).first { s.getItemAtPosition(it).toString().contains(item) }, false)
    shadowOf(mainLooper).idle()
}

/**
 * Runs the main looper until the condition holds: Rx answers arrive from other threads.
 */
fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    // Polls every 20 ms. If the condition still fails after timeoutMs (10 s by default), an
    // AssertionError is thrown.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        Thread.sleep(20)
    }
}
