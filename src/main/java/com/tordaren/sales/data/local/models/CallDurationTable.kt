package com.tordaren.sales.data.local.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One tracked call. duration is in seconds, created_at in epoch milliseconds; isUpdated is null
 * until the upload, then true (uploaded) or false (no lead claimed it).
 */
@Entity
data class CallDurationTable(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var duration: Int,
    var isOutGoing: Boolean,
    var name: String?,
    var number: String?,
    var isUpdated: Boolean?,
    var created_at: Long
)
