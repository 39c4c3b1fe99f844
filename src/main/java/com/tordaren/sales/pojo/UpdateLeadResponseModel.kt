/*
 * Gson holder of a status and a message, both null until filled.
 */
package com.tordaren.sales.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * {status, message} reply of update-lead/ and update-new-calllink/; status 1 means success.
 */
class UpdateLeadResponseModel {
    /**
     * Boxed Int, so a reply without status yields null rather than 0.
     */
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
