/*
 * Gson model for a performance report response, holding a status, a message, a lead user id and
 * several per-category counts. Every field is bound by @SerializedName and marked @Expose. The
 * counts are boxed Integers, so any key missing from the JSON leaves its field null. Code that
 * does arithmetic on them or assigns them to an int has to check for null first, or it will throw.
 */
package com.tordaren.sales.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PerformanceResponseModel {


    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * This and the next three counts split leads by new versus followup and by not interested
     * versus postponed or followup.
     */
    @SerializedName("new_not_interested")
    @Expose
    private Integer newNotInterested;

    @SerializedName("postponed_followups")
    @Expose
    private Integer postponedFollowups;

    @SerializedName("new_followup")
    @Expose
    private Integer newFollowup;

    @SerializedName("followups_not_interested")
    @Expose
    private Integer followupsNotInterested;

    /**
     * Kept as a String, unlike the numeric fields, so a numeric JSON value is read as its text
     * form.
     */
    @SerializedName("lead_user_id")
    @Expose
    private String leadUserId;

    /**
     * Null when total_sale_done is absent, which is different from a reported zero.
     */
    @SerializedName("total_sale_done")
    @Expose
    private Integer totalSaleDone;

    @SerializedName("message")
    @Expose
    private String message;

    public Integer getNewNotInterested() {
        return newNotInterested;
    }

    public void setNewNotInterested(Integer newNotInterested) {
        this.newNotInterested = newNotInterested;
    }

    public Integer getPostponedFollowups() {
        return postponedFollowups;
    }

    public void setPostponedFollowups(Integer postponedFollowups) {
        this.postponedFollowups = postponedFollowups;
    }

    public Integer getNewFollowup() {
        return newFollowup;
    }

    public void setNewFollowup(Integer newFollowup) {
        this.newFollowup = newFollowup;
    }

    public Integer getFollowupsNotInterested() {
        return followupsNotInterested;
    }

    public void setFollowupsNotInterested(Integer followupsNotInterested) {
        this.followupsNotInterested = followupsNotInterested;
    }

    public String getLeadUserId() {
        return leadUserId;
    }

    public void setLeadUserId(String leadUserId) {
        this.leadUserId = leadUserId;
    }

    public Integer getTotalSaleDone() {
        return totalSaleDone;
    }

    public void setTotalSaleDone(Integer totalSaleDone) {
        this.totalSaleDone = totalSaleDone;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
