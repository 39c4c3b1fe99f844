/*
 * Wraps one Volley RequestQueue, created lazily by the synchronized getInstance. Every request URL
 * passes through a HurlStack rewriter before it is sent. addToRequestQueue tags each request, so
 * Volley's cancelAll(tag) can match it.
 */
package com.tordaren.sales.network

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley

import com.tordaren.sales.di.module.ApiServiceModule.Companion.BASE_URL

/**
 * One request queue for the app. Relative URLs resolve against the API's base URL; the system
 * property sales.server sends every request to that server instead, as the Retrofit client does.
 */
class VolleyConnectivity private constructor(context: Context) {

    /**
     * The queue lives as long as the singleton, so it takes the application context rather than an
     * activity. A URL without :// gets BASE_URL prepended.
     */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext, HurlStack(HurlStack.UrlRewriter { url ->
        val absolute = if (url.contains("://")) url else BASE_URL + url
        // The regex replaces only a lowercase scheme plus the host and port, up to the first
        // slash. A URL with an uppercase scheme is left unchanged. Trimming the property's
        // trailing slash keeps the path's own slash from being doubled.
        System.getProperty("sales.server")?.let { absolute.replaceFirst(Regex("^[a-z]+://[^/]+"), it.trimEnd('/')) } ?: absolute
    }))

    fun <T> addToRequestQueue(request: Request<T>, tag: String) {
        request.tag = tag
        requestQueue.add(request)
    }

    companion object {
        private var instance: VolleyConnectivity? = null

        @Synchronized
        fun getInstance(context: Context): VolleyConnectivity =
            instance ?: VolleyConnectivity(context).also { instance = it }
    }
}
