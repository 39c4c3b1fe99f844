/*
 * A shared factory for a Lead with fixed contact details, used by the form tests; only the id,
 * status and source can be varied.
 */
package com.tordaren.sales

import com.tordaren.sales.data.local.models.Lead

/**
 * The name Asha Rao, the phone and the email are the values the trial-form tests expect on the
 * order form, on the created student and in the schedule form's extras.
 */
fun testLead(id: Int = 11, status: String? = "New", source: String? = "website") = Lead(
    leadId = id, brandId = 1, totalDuration = 0, followUpTime = null, leadStatus = status, notes = "",
    source = source, diagnostic_test_score = null, is_diagnostic_test_given = false, lead_summary = null,
    followUpDate = null, mobileNumber = "9876543210", leadUserId = "7", email = "asha@example.com",
    name = "Asha Rao", isFollowupReq = false, callDuration = 0, expectedAmount = null,
    additionDataList = ArrayList(), createdAt = null, modifiedAt = null, status = ArrayList(),
    ieltsPurpose = null, examDate = null, demoStatus = null, csrScore = null, ieltsPurposes = null,
    demoPackages = null, isDemoPending = false, isDemoDone = false, trialClassStatus = null,
    segmentId = null, segmentName = null
)
