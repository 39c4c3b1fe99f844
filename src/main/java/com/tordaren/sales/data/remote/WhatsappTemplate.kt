package com.tordaren.sales.data.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * templates is a val so callers can smart-cast it after a null check.
 */
data class WhatsappTemplate(
    @SerializedName("status")
    @Expose
    var status: Int?,
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("templates")
    @Expose
    val templates: List<Template>?
) {
    /**
     * message is HTML.
     */
    data class Template(
        @SerializedName("template_name")
        @Expose
        var templateName: String?,
        @SerializedName("message")
        @Expose
        var message: String
    )
}
