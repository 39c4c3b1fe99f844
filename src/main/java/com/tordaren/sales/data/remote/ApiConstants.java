/*
 * Process-wide static slot for one Lead; setCurrentLead or a direct assignment replaces it for
 * every caller.
 */
package com.tordaren.sales.data.remote;

import com.tordaren.sales.data.local.models.Lead;

/**
 * The lead being dialled, with the call form's unsent draft; kept in memory only.
 */
public class ApiConstants {

    public static Lead currentLead;

    public static void setCurrentLead(Lead lead) {
        currentLead = lead;
    }
}
