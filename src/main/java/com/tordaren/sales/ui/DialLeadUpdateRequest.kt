/*
 * Sends a lead update as a Volley string request, with the response going to the listener or error
 * listener passed in. Volley calls getParams to form-encode the lead id, status, follow-up
 * date-time and notes as the request body.
 */
package com.tordaren.sales.ui

import android.app.ProgressDialog

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class DialLeadUpdateRequest(
    private val activity: DialLeadsActivity,
    private val leadId: String,
    private val leadStatus: String,
    private val followUpDateTime: String,
    private val notes: String,
    private val autoUpdate: Boolean,
    private val progressDialog: ProgressDialog,
    method: Int,
    url: String?,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) :
    StringRequest(method, url, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun  getParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["lead_id"] = leadId
        map["status"] = leadStatus
        map["follow_up_date_time"] = followUpDateTime
        map["notes"] = notes
        return map
    }

}
