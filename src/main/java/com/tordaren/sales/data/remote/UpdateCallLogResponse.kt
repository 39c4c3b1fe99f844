package com.tordaren.sales.data.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tordaren.sales.data.local.models.CallDurationTable

/**
 * Reply of lead-call-recordings/: the calls already uploaded, as rows of the call table (its
 * field names are the JSON keys).
 */
data class UpdateCallLogResponse(
    @SerializedName("status")
    @Expose
    var status: Int?,
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("data")
    @Expose
    var data: List<CallDurationTable>?
)
