/*
 * Serializable Gson holder of one question and its answer, both null until Gson fills them.
 */
package com.tordaren.sales.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, since it travels inside Lead.
 */
class AdditionalDetail : Serializable {
    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("answer")
    @Expose
    var answer: String? = null
}
