package com.tordaren.sales.data.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of counselor_sprint/create/ and mark_inactive/, in the same envelope as
 * SprintListResponse.
 */
data class CreateSprintResponse(
    @SerializedName("status")
    @Expose
    var status: String?,
    @SerializedName("msg")
    @Expose
    var msg: String?,
    @SerializedName("statusCode")
    @Expose
    var statusCode: Int?
)
