/*
 * Bundles a mutable message and optional code with read-only, covariant payload data.
 */
package com.tordaren.sales.data.remote

data class ErrorAndMessageHandler<out T>(
    var message: String,
    var code: Int?,
    val apiData: T
)
