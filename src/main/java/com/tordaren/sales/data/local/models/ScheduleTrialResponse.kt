package com.tordaren.sales.data.local.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the trialclass/ operations create-schedule, cancel and student_delete; status
 * "success" on success, result holds the outcome or the error.
 */
data class ScheduleTrialResponse(
    @SerializedName("status")
    @Expose
    var status: String?,
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("result")
    @Expose
    var result: Any?
)
