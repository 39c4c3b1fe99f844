/*
 * Data class holding two mutable strings, key1 and key2, compared by value.
 */
package com.tordaren.sales.pojo

data class CredJson(
    var key1: String,
    var key2: String
)
