package com.tordaren.sales.data.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One lead-log entry. recordings must be present (an empty list when there are none).
 */
data class LeadLogDatum(
    /**
     * The entry's id, sent back as last_lead_id to load the next page.
     */
    @SerializedName("id")
    @Expose
    var id: Int?,
    @SerializedName("name")
    @Expose
    var name: String?,
    @SerializedName("email")
    @Expose
    var email: String?,
    @SerializedName("phone")
    @Expose
    var phone: String?,
    @SerializedName("notes")
    @Expose
    var notes: String?,
    @SerializedName("prev_status")
    @Expose
    var prevStatus: String?,
    @SerializedName("status")
    @Expose
    var status: String?,
    @SerializedName("source")
    @Expose
    var source: String?,
    @SerializedName("talktime")
    @Expose
    var talktime: String?,
    @SerializedName("follow_up")
    @Expose
    var followUp: String?,
    @SerializedName("recordings")
    @Expose
    var recordings: List<Recording>
) {
    /**
     * callBy is the recorded call's duration in seconds.
     */
    data class Recording(
        @SerializedName("call_by")
        @Expose
        var callBy: Int
    )
}
