package com.tordaren.sales.data.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The common {status, message, data} envelope; status 1 means success. data is read-only, so T is
 * covariant: an ApiResponse<Any> is accepted where the consumers take ApiResponse<Any?>. data stays
 * nullable: a non-null T would let calls inside `data.apply { }` bind to T's members instead of the
 * caller's.
 */
data class ApiResponse<out T>(
    @SerializedName("status")
    @Expose
    var status: Int?,
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("data")
    @Expose
    val data: T?
)
