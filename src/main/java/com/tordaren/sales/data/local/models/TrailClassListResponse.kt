/*
 * Gson model of the trial-class list reply. result may be null; otherwise it holds one Result per
 * trial student. Each Result carries contact details, the trial's status both as text and as a
 * numeric id, its start date, slot and weekdays, the teacher, package, remarks, student status and
 * feedback. All schedule fields stay as the server's strings and are never parsed here, so any
 * date or time comparison needs its own parsing.
 */
package com.tordaren.sales.data.local.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of trialclass/ operation "list": status "success" and the counsellor's trial classes.
 */
data class TrailClassListResponse(
    @SerializedName("status")
    @Expose
    var status: String?,
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("result")
    @Expose
    var result: List<Result>?
) {
    /**
     * days and feedback must be present (empty lists when there are none).
     */
    data class Result(
        @SerializedName("studentid")
        @Expose
        var studentid: Int?,
        @SerializedName("studentname")
        @Expose
        var studentname: String?,
        @SerializedName("studentphone")
        @Expose
        var studentphone: String?,
        @SerializedName("studentemail")
        @Expose
        var studentemail: String?,
        @SerializedName("trialclassstatus")
        @Expose
        var trialclassstatus: String?,
        @SerializedName("trialclassstatusid")
        @Expose
        var trialclassstatusid: Int?,
        @SerializedName("startdate")
        @Expose
        var startdate: String?,
        @SerializedName("slot")
        @Expose
        var slot: String?,
        @SerializedName("days")
        @Expose
        var days: List<String>,
        @SerializedName("teacher")
        @Expose
        var teacher: String?,
        @SerializedName("package")
        @Expose
        var `package`: String?,
        @SerializedName("remarks")
        @Expose
        var remarks: String?,
        @SerializedName("studentstatus")
        @Expose
        var studentstatus: String?,
        @SerializedName("feedback")
        @Expose
        var feedback: List<Feedback>
    )

    /**
     * One feedback answer. Either field may be null, and rating is text, so it must be parsed
     * before any numeric comparison or average.
     */
    data class Feedback(
        @SerializedName("question")
        @Expose
        var question: String?,
        @SerializedName("rating")
        @Expose
        var rating: String?
    )
}
