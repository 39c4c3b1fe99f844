/*
 * Gson model for a numeric status and a list of id-and-name strings under the packages key.
 */
package com.tordaren.sales.data.local.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of get-brand-courses/ and get-course-packages/; each entry is "<id>_<name>".
 */
data class CoursesResponse(
    @SerializedName("status")
    @Expose
    var status: Int,
    @SerializedName("packages")
    @Expose
    var packages: List<String>
) {
    /**
     * Package declares no members and carries no data.
     */
    class Package
}
