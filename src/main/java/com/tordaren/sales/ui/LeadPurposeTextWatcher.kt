/*
 * Feeds typed text into the autocomplete adapter's filter so purpose suggestions narrow as the
 * user types.
 */
package com.tordaren.sales.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.tordaren.sales.adapter.MyAutoCompleteAdapter
import timber.log.Timber

class LeadPurposeTextWatcher(private val purposeListAdapter: MyAutoCompleteAdapter) : TextWatcher{
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Empty text is skipped, so clearing the field does not refilter and the adapter keeps its
        // last results.
        if (TextUtils.isEmpty(s)) return
        Timber.e("On text change $s")
        purposeListAdapter.filter.filter(s)
    }

    override fun afterTextChanged(s: Editable) {}
}
