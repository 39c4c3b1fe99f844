/*
 * Holds intent and bundle key strings shared between screens, plus static lead, lead status and
 * email template lists that any class can read or replace as process-wide shared state.
 */
package com.tordaren.sales.utility;

import com.tordaren.sales.pojo.EmailTemplate;
import com.tordaren.sales.pojo.Lead;
import com.tordaren.sales.pojo.LeadStatus;

import java.util.ArrayList;

public class AppConstant {

    public static final String KEY_LEAD_ID = "lead_id";
    public static final String REFRESH_LEAD = "refresh_lead";
    public static final String KEY_FROM_DIAL_LEAD = "from_dial_lead";
    public static final String KEY_REFRESH = "refresh";
    public static final String LEAD_MODEL = "lead_model";
    public static final String KEY_LOAD_EXISTING_LEAD = "load_existing_lead";
    public static final String NONE = "None";


    /**
     * These lists start null and stay null until some caller assigns them, so readers must check
     * before use.
     */
    public static ArrayList<Lead> leadList;
    public static ArrayList<LeadStatus> leadStatusList;
    public static ArrayList<EmailTemplate> emailTemplateList;

}
