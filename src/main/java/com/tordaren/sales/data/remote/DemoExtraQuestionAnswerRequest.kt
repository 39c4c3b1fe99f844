/*
 * Gson body that pairs one lead id and email with the answered questions.
 */
package com.tordaren.sales.data.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * JSON body of submit_feedback/counsellor/: the lead, the counsellor's email and the answers.
 */
data class DemoExtraQuestionAnswerRequest(
    @SerializedName("lead_id")
    @Expose
    var leadId: Int,
    @SerializedName("email")
    @Expose
    var email: String?,
    @SerializedName("answers")
    @Expose
    var answers: List<Response>
) {
    /**
     * Both question and answer are non-null strings, so each entry built in Kotlin carries both
     * keys.
     */
    data class Response(
        @SerializedName("question")
        @Expose
        var question: String,
        @SerializedName("answer")
        @Expose
        var answer: String
    )
}
