package com.tordaren.sales.data.local.models

import java.io.Serializable

/**
 * One question the lead answered, shown on the dial screen.
 */
data class LeadAdditionalDetails(
    var answer: String?,
    var question: String?
) : Serializable
