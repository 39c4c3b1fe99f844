/*
 * Holds one sales lead as a mutable, Java-serializable record: contact details, follow-up
 * schedule, status history, demo and workshop data, escalation fields, and "next" values that
 * default to empty strings.
 */
package com.tordaren.sales.data.local.models

import com.tordaren.sales.adapter.WorkshopDatum
import java.io.Serializable

/**
 * equals, hashCode and copy cover every constructor property, so changing any var on a Lead stored
 * in a hash-based collection breaks later lookups. Serialization succeeds only if the list
 * elements are Serializable at runtime. Because isDemoAllowed has a default but is followed by
 * required parameters, callers can skip it only with named arguments.
 */
data class Lead(
    var leadId: Int,
    var brandId: Int,
    var totalDuration: Int?,
    var followUpTime: String?,
    var leadStatus: String?,
    var notes: String?,
    var source: String?,
    var diagnostic_test_score: Double?,
    var is_diagnostic_test_given: Boolean?,
    var lead_summary: String?,
    var followUpDate: String?,
    var mobileNumber: String?,
    var leadUserId: String?,
    var email: String?,
    var name: String?,
    var isFollowupReq: Boolean?,
    var callDuration: Int?,
    var expectedAmount: Int?,
    var additionDataList: ArrayList<LeadAdditionalDetails>,
    var isDemoAllowed: Boolean? = null,
    var createdAt: String?,
    var modifiedAt: String?,
    var status: ArrayList<Status>,
    var ieltsPurpose: String?,
    var examDate: String?,
    var demoStatus: String?,
    var csrScore: String?,
    var ieltsPurposes: ArrayList<String>?,
    var demoPackages: ArrayList<DemoPackages>?,
    var isDemoPending: Boolean?,
    var isDemoDone: Boolean?,
    var trialClassStatus: String?,
    var segmentId: Int?,
    var segmentName:String?,
    var nextStatus: String = "",
    var nextNotes: String = "",
    var nextExpectedAmount: String = "",
    var nextCsrScore: String = "",
    var nextFollowUpDate: String = "",
    var nextFollowUpTime: String = "",
    var workshopDetails:List<WorkshopDatum>? = null,
    var escalationReason: String? = "",
    var timeToCall: String? = "",
    var notesToCounselor: String? = "",
    var escalationStatus: String? = "",
    var referredBy: String? = "",
    var isSourceVisible: Boolean = false
) : Serializable {
    // Being nested rather than inner, it holds no reference to a Lead and is created as
    // Lead.CourseBrands().
    class CourseBrands
}
