package com.tordaren.sales.ui.base

import com.tordaren.sales.utility.SharePrefUtility

/**
 * The app-wide session store, set once in SalesApp.onCreate.
 */
var sharedPref: SharePrefUtility? = null
