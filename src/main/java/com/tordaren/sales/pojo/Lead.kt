/*
 * Holds one lead as Gson reads it from JSON, mapping snake_case keys to Kotlin properties through
 * SerializedName. Most fields are nullable, so a key missing from the response stays null rather
 * than becoming a default such as 0. Four fields have non-null defaults instead. Lead is
 * Serializable, so it can be carried whole in a Bundle or Intent extra.
 */
package com.tordaren.sales.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tordaren.sales.adapter.WorkshopDatum
import java.io.Serializable

/**
 * Java serialization also walks the lists, so Statuses, DemoPackage, AdditionalDetail and
 * WorkshopDatum must also be Serializable, or writing a Lead that holds any of them throws
 * NotSerializableException.
 */
class Lead : Serializable {
    /**
     * The Gson provided by ApiServiceModule is built without excludeFieldsWithoutExposeAnnotation,
     * so with it these Expose marks filter no field.
     */
    @SerializedName("lead_id")
    @Expose
    var leadId: Int? = null

    @SerializedName("owner_id")
    @Expose
    var ownerId: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("mobile_number")
    @Expose
    var mobileNumber: String? = null

    @SerializedName("lead_user_id")
    @Expose
    var leadUserId: String? = null

    @SerializedName("source")
    @Expose
    var source: String? = null

    @SerializedName("referred_by")
    @Expose
    var referredBy: String? = null

    @SerializedName("lead_status")
    @Expose
    var leadStatus: String? = null

    @SerializedName("escalation_reason")
    @Expose
    var escalationReason: String? = null

    @SerializedName("escalation_status")
    @Expose
    var escalationStatus: String? = null

    @SerializedName("follow_up_date")
    @Expose
    var followUpDate: String? = null

    @SerializedName("follow_up_time")
    @Expose
    var followUpTime: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    /**
     * A non-null Kotlin Boolean compiles to a primitive, so a missing or null JSON value leaves it
     * false.
     */
    @SerializedName("is_followup_req")
    @Expose
    var isFollowupReq: Boolean = false

    @SerializedName("expected_amount")
    @Expose
    var expectedAmount: Int? = null

    @SerializedName("statuses")
    @Expose
    var statuses: ArrayList<Statuses>? = null

    @SerializedName("purposes")
    @Expose
    var purposes: ArrayList<String>? = null

    @SerializedName("demo_packages")
    @Expose
    var demoPackages: ArrayList<DemoPackage>? = null

    @SerializedName("notes_to_counselor")
    @Expose
    var notesToCounselor: String? = null

    @SerializedName("crs_score")
    @Expose
    var crsScore: String? = null

    @SerializedName("ielts_purpose")
    @Expose
    var ieltsPurpose: String? = null

    @SerializedName("exam_date")
    @Expose
    var examDate: String? = null

    @SerializedName("is_demo_pending")
    @Expose
    var demoPending: Boolean? = null

    @SerializedName("is_demo_done")
    @Expose
    var isDemoDone: Boolean? = null

    @SerializedName("demo_status")
    @Expose
    var demoStatus: String? = null

    @SerializedName("additional_details")
    @Expose
    var additionDataList: ArrayList<AdditionalDetail>? = null

    @SerializedName("is_diagnostic_given")
    @Expose
    var is_diagnostic_given: Boolean? = null

    @SerializedName("diagnostic_test_score")
    @Expose
    var diagnostic_test_score: Double? = null

    @SerializedName("segment_id")
    @Expose
    var segmentId: Int? = null

    @SerializedName("segment_name")
    @Expose
    var segmentName: String? = null

    @SerializedName("brand_id")
    @Expose
    var brandId: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("workshop_details")
    @Expose
    var workshopDetails: ArrayList<WorkshopDatum>? = null

    /**
     * Unlike the other keys, this one is written in CamelCase; Gson matches names exactly, so a
     * key such as call_duration would not fill it.
     */
    @SerializedName("CallDuration")
    @Expose
    var callDuration: Int? = null

    @SerializedName("time_to_call")
    @Expose
    var timeToCall: String? = null

    @SerializedName("total_duration")
    @Expose
    var totalDuration: Int? = null

    @SerializedName("modified_at")
    @Expose
    var modifiedAt: String? = null

    @SerializedName("is_source_visible")
    @Expose
    var isSourceVisible: Boolean = false


    /**
     * Gson runs the no-argument constructor, so this stays Not taken when the key is absent; an
     * explicit JSON null still overwrites it with null despite the non-null type.
     */
    @SerializedName("trial_class_status")
    @Expose
    var trialClassStatus: String = "Not taken"


    /**
     * The same default rule applies here: an absent key leaves a dash, not an empty string.
     */
    @SerializedName("lead_summary")
    @Expose
    var lead_summary: String = "-"

}
