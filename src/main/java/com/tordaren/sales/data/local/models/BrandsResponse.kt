package com.tordaren.sales.data.local.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of get-brands/; each brand is "<id>_<name>".
 */
data class BrandsResponse(
    @SerializedName("status")
    @Expose
    var status: Int,
    @SerializedName("brands")
    @Expose
    var brands: List<String>
)
