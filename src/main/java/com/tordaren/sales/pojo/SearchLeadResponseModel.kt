/*
 * Gson model of the search reply.
 */
package com.tordaren.sales.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of search-lead/: status 1 and one page of leads.
 */
class SearchLeadResponseModel {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Stays null when the reply has no leads key; the JSON name differs from the property name.
     */
    @SerializedName("leads")
    @Expose
    var leadList: ArrayList<Lead>? = null
}
