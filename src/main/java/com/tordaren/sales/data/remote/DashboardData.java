/*
 * Carries the dashboard values Gson reads from one JSON object, exposed through plain getters and
 * setters with no logic between them.
 */
package com.tordaren.sales.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardData {

    @SerializedName("apiKey")
    @Expose
    private String apiKey;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("call_type")
    @Expose
    private String callType;
    @SerializedName("total_talktime")
    @Expose
    private Integer totalTalktime;
    @SerializedName("total_sales")
    @Expose
    private Integer totalSales;
    /**
     * The sales target is kept as text while total_sales is numeric, so comparing the two requires
     * the caller to parse it first.
     */
    @SerializedName("current_sales_target")
    @Expose
    private String currentSalesTarget;
    /**
     * Starts false so an absent key reads as false; an explicit JSON null still replaces it with
     * null, so unboxing getDemoLinkAllowed() in a condition can throw NullPointerException.
     */
    @SerializedName("is_demo_link_allowed")
    @Expose
    private Boolean isDemoLinkAllowed=false;
    /**
     * Same default-false rule as the demo-link flag; the class offers a getter but no setter, so
     * after construction only parsing or reflection changes it.
     */
    @SerializedName("is_sprint_allowed")
    @Expose
    private Boolean isSprintAllowed=false;

    public String getCurrentSalesTarget() {
        return currentSalesTarget;
    }

    public void setCurrentSalesTarget(String currentSalesTarget) {
        this.currentSalesTarget = currentSalesTarget;
    }

    public Boolean getDemoLinkAllowed() {
        return isDemoLinkAllowed;
    }

    public Boolean getIsSprintAllowed() {
        return isSprintAllowed;
    }

    public void setDemoLinkAllowed(Boolean demoLinkAllowed) {
        isDemoLinkAllowed = demoLinkAllowed;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public Integer getTotalTalktime() {
        return totalTalktime;
    }

    public void setTotalTalktime(Integer totalTalktime) {
        this.totalTalktime = totalTalktime;
    }

    public Integer getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(Integer totalSales) {
        this.totalSales = totalSales;
    }

}
