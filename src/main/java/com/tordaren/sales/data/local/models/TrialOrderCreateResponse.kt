package com.tordaren.sales.data.local.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the trial order (trialclass/): the new student's id and its package id, which the
 * schedule form takes as String extras.
 */
data class TrialOrderCreateResponse(
    @SerializedName("status")
    @Expose
    var status: String?,
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("student_id")
    @Expose
    var studentId: String?,
    @SerializedName("package_id")
    @Expose
    var packageId: String?
)
