package com.tordaren.sales.adapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One workshop booking of a lead. Serializable, since it travels inside both Lead models. date is
 * in the follow-up date format; time holds at least one slot.
 */
data class WorkshopDatum(
    @SerializedName("parent_name")
    @Expose
    var parentName: String?,
    @SerializedName("parent_email")
    @Expose
    var parentEmail: String?,
    @SerializedName("parent_phone")
    @Expose
    var parentPhone: String?,
    @SerializedName("child_name")
    @Expose
    var childName: String?,
    @SerializedName("workshop")
    @Expose
    var workshop: String?,
    @SerializedName("date")
    @Expose
    var date: String?,
    @SerializedName("time")
    @Expose
    var time: List<String>,
    @SerializedName("trainer")
    @Expose
    var trainer: String?,
    @SerializedName("workshop_status")
    @Expose
    var workshopStatus: Boolean?
) : Serializable
