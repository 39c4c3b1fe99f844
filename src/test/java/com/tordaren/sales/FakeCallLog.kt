/*
 * Serves the call log in Robolectric tests. install empties the shared calls list and registers
 * this provider under the call log authority, and tests then append Call rows. Each query builds a
 * fresh cursor from that list, so rows added later appear on the next query.
 */
package com.tordaren.sales

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CallLog

import org.robolectric.Robolectric

/**
 * The device's call log for tests: rows added here are what CallLog.Calls.CONTENT_URI returns,
 * newest last.
 */
class FakeCallLog : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // Projection, selection and arguments are ignored: every query gets these four columns and
        // every stored call.
        val columns = arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE)
        return MatrixCursor(columns).apply {
            // Any sort text containing DESC reverses the list to newest first.
            val ordered = if (sort?.contains("DESC", true) == true) calls.reversed() else calls
            ordered.forEach { addRow(arrayOf<Any>(it.number, it.date, it.duration, it.type)) }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    data class Call(val number: String, val date: Long, val duration: Long, val type: Int)

    companion object {
        val calls = ArrayList<Call>()

        fun install() {
            calls.clear()
            Robolectric.setupContentProvider(FakeCallLog::class.java, CallLog.AUTHORITY)
        }
    }
}
