package com.tordaren.sales.data.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of submit_feedback/counsellor/; status is "success" like the questions call.
 */
data class DemoExtraQuestionAnswerResponse(
    @SerializedName("status")
    @Expose
    var status: String?,
    @SerializedName("message")
    @Expose
    var message: String?
)
