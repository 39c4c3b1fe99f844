/*
 * Holds one counselor report row as Gson parses it: each field is filled from the JSON key in its
 * @SerializedName, and keys the class does not declare are skipped. Nothing here computes or
 * checks values, so any field whose key is missing or null stays null and must be null-checked
 * before unboxing.
 */
package com.tordaren.sales.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so Gson builds it through that constructor and
 * the field initializers run before the JSON values are copied in.
 */
public class CounselorReportDatum {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("total_leads")
    @Expose
    private Integer totalLeads;
    /**
     * Kept as text: Gson's string reading also accepts a JSON number here and stores its digits,
     * so 45.5 arrives as "45.5", and callers must parse it before doing arithmetic.
     */
    @SerializedName("percentage")
    @Expose
    private String percentage;
    @SerializedName("payable_hours")
    @Expose
    private Integer payableHours;
    @SerializedName("demo_present")
    @Expose
    private Integer demoPresent;
    /**
     * The lead, start and end times all stay as the server's strings; this class does no parsing
     * and no check that start comes before end.
     */
    @SerializedName("last_lead_time")
    @Expose
    private String lastLeadTime;
    /**
     * Elements are untyped, so Gson maps each one by its JSON shape: objects become maps, arrays
     * lists, strings String and numbers Double by default, so a 5 in the array reads back as 5.0.
     */
    @SerializedName("timings")
    @Expose
    private List<Object> timings = null;
    @SerializedName("sale")
    @Expose
    private Integer sale;
    @SerializedName("demos")
    @Expose
    private Integer demos;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("first_lead_time")
    @Expose
    private String firstLeadTime;
    @SerializedName("expected_sales")
    @Expose
    private Integer expectedSales;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("new_followups")
    @Expose
    private Integer newFollowups;
    /**
     * Declared Long unlike payableHours, which is Integer, so only this count accepts values
     * beyond the int range; a value with a nonzero fractional part fails parsing for either.
     */
    @SerializedName("working_hours")
    @Expose
    private Long workingHours;
    @SerializedName("followups")
    @Expose
    private Integer followups;
    @SerializedName("demos_confirmed")
    @Expose
    private Integer demosConfirmed;
    @SerializedName("new_confirmed_trial_class")
    @Expose
    private Integer newConfirmedTrialClass;
    @SerializedName("trial_class_first_present")
    @Expose
    private Integer trialClassFirstPresent;
    /**
     * Float here, while the dashboard payload reads the same key as Integer, so a talktime of 12.5
     * parses in this row but would make that class fail.
     */
    @SerializedName("total_talktime")
    @Expose
    private Float totalTalktime;
    /**
     * Left as Object, so its runtime type follows the JSON: an object becomes a map, an array a
     * list, and a missing or null key leaves null, so check with instanceof before casting.
     */
    @SerializedName("timesheet")
    @Expose
    private Object timesheet;

    public Float getTotalTalktime() {
        return totalTalktime;
    }

    public void setTotalTalktime(Float totalTalktime) {
        this.totalTalktime = totalTalktime;
    }

    public Integer getTrialClassFirstPresent() {
        return trialClassFirstPresent;
    }

    public void setTrialClassFirstPresent(Integer trialClassFirstPresent) {
        this.trialClassFirstPresent = trialClassFirstPresent;
    }

    public Integer getNewConfirmedTrialClass() {
        return newConfirmedTrialClass;
    }

    public void setNewConfirmedTrialClass(Integer newConfirmedTrialClass) {
        this.newConfirmedTrialClass = newConfirmedTrialClass;
    }

    public Integer getDemosConfirmed() {
        return demosConfirmed;
    }

    public void setDemosConfirmed(Integer demosConfirmed) {
        this.demosConfirmed = demosConfirmed;
    }

    public Integer getFollowups() {
        return followups;
    }

    public void setFollowups(Integer followups) {
        this.followups = followups;
    }

    public Long getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(Long workingHours) {
        this.workingHours = workingHours;
    }

    public Integer getNewFollowups() {
        return newFollowups;
    }

    public void setNewFollowups(Integer newFollowups) {
        this.newFollowups = newFollowups;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getExpectedSales() {
        return expectedSales;
    }

    public void setExpectedSales(Integer expectedSales) {
        this.expectedSales = expectedSales;
    }

    public Object getTimesheet() {
        return timesheet;
    }

    public void setTimesheet(Object timesheet) {
        this.timesheet = timesheet;
    }

    public List<Object> getTimings() {
        return timings;
    }

    public void setTimings(List<Object> timings) {
        this.timings = timings;
    }

    public Integer getSale() {
        return sale;
    }

    public void setSale(Integer sale) {
        this.sale = sale;
    }

    public Integer getDemos() {
        return demos;
    }

    public void setDemos(Integer demos) {
        this.demos = demos;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFirstLeadTime() {
        return firstLeadTime;
    }

    public void setFirstLeadTime(String firstLeadTime) {
        this.firstLeadTime = firstLeadTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getTotalLeads() {
        return totalLeads;
    }

    public void setTotalLeads(Integer totalLeads) {
        this.totalLeads = totalLeads;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public Integer getPayableHours() {
        return payableHours;
    }

    public void setPayableHours(Integer payableHours) {
        this.payableHours = payableHours;
    }

    public Integer getDemoPresent() {
        return demoPresent;
    }

    public void setDemoPresent(Integer demoPresent) {
        this.demoPresent = demoPresent;
    }

    public String getLastLeadTime() {
        return lastLeadTime;
    }

    public void setLastLeadTime(String lastLeadTime) {
        this.lastLeadTime = lastLeadTime;
    }

}
