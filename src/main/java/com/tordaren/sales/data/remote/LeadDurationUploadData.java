/*
 * Bundles one call-duration record as a Gson-mapped object, built through its single
 * eight-argument constructor and written out under the keys declared here. The constructor copies
 * its arguments as given, without checks, and the app's build version is stamped in automatically.
 */
package com.tordaren.sales.data.remote;

import com.google.gson.annotations.Expose;
import com.tordaren.sales.BuildConfig;
import com.google.gson.annotations.SerializedName;

public class LeadDurationUploadData {
    @SerializedName("version")
    @Expose
    private Integer version=BuildConfig.VERSION_CODE;

    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("lead_id")
    @Expose
    private String lead_id;
    @SerializedName("s3url")
    @Expose
    private String s3url;
    @SerializedName("call_id")
    @Expose
    private Integer callId;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    /**
     * Duration and its date travel as strings, so their number or date format is whatever the
     * caller passed.
     */
    @SerializedName("call_duration")
    @Expose
    private String callDuration;
    @SerializedName("duration_date")
    @Expose
    private String durationDate;
    @SerializedName("id")
    @Expose
    private Integer id;

    public String getUser_id() {
        return user_id;
    }

    /**
     * No no-argument constructor exists, so every field is supplied up front; null arguments are
     * stored as null, and Gson leaves null fields out of its output unless the Gson instance
     * enables serializeNulls.
     */
    public LeadDurationUploadData(String user_id, String lead_id, String s3url, Integer callId, String phoneNumber, String callDuration, String durationDate,Integer id) {
        this.user_id = user_id;
        this.lead_id = lead_id;
        this.s3url = s3url;
        this.callId = callId;
        this.phoneNumber = phoneNumber;
        this.callDuration = callDuration;
        this.durationDate = durationDate;
        this.id=id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLead_id() {
        return lead_id;
    }

    public void setLead_id(String lead_id) {
        this.lead_id = lead_id;
    }

    public String getS3url() {
        return s3url;
    }

    public void setS3url(String s3url) {
        this.s3url = s3url;
    }

    public Integer getCallId() {
        return callId;
    }

    public void setCallId(Integer callId) {
        this.callId = callId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getDurationDate() {
        return durationDate;
    }

    public void setDurationDate(String durationDate) {
        this.durationDate = durationDate;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
