/*
 * Holds broadcast action strings, each prefixed with the application ID so they are specific to
 * this app.
 */
package com.tordaren.sales.callrecorder;

import com.tordaren.sales.BuildConfig;

/**
 * Custom broadcast actions.
 */
public final class LocalBroadcastActions {
    public static String NEW_RECORDING_BROADCAST = BuildConfig.APPLICATION_ID + ".NEW_RECORDING_ACTION";

    public static String RECORDING_DELETED_BROADCAST = BuildConfig.APPLICATION_ID + ".RECORDING_DELETED_BROADCAST";
}
