/*
 * Serializable Gson holder of a demo package and its brand; each field stays null when its key is
 * absent.
 */
package com.tordaren.sales.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, since it travels inside Lead.
 */
class DemoPackage : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("brand_id")
    @Expose
    var brand_id: Int? = null

    @SerializedName("brand_name")
    @Expose
    var brand_name: String? = null
}
