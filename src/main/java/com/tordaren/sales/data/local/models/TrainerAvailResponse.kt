/*
 * Gson model of the trainer availability reply, with one Item per trainer.
 */
package com.tordaren.sales.data.local.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of slot-available-trial/: status "success" and the free trainers.
 */
data class TrainerAvailResponse(
    @SerializedName("status")
    @Expose
    var status: String?,
    @SerializedName("all")
    @Expose
    var all: List<Item>
) {
    /**
     * A trainer is identified only by email; rating is text, and activeStudents is null when the
     * key is absent.
     */
    data class Item(
        @SerializedName("email")
        @Expose
        var email: String?,
        @SerializedName("rating")
        @Expose
        var rating: String?,
        @SerializedName("active_students")
        @Expose
        var activeStudents: Int?
    )
}
