/*
 * Gives Java callers a static SharedPrefAccess.getSharedPref() that returns the shared session
 * store, or null before it is set.
 */
@file:JvmName("SharedPrefAccess")

package com.tordaren.sales.ui.base

import com.tordaren.sales.utility.SharePrefUtility

fun getSharedPref(): SharePrefUtility? = sharedPref
