/*
 * Serializable holder of a demo package's id, name and brand, where every field may be null.
 */
package com.tordaren.sales.data.local.models

import java.io.Serializable

data class DemoPackages(
    var id: Int?,
    var name: String?,
    var brand_id: Int?,
    var brand_name: String?
) : Serializable
