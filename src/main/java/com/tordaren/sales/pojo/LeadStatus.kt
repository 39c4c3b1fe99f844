/*
 * Gson holder of a single status string, null when absent.
 */
package com.tordaren.sales.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeadStatus {
    @SerializedName("status")
    @Expose
    var status: String? = null
}
