/*
 * Gson model for a response that carries a numeric status, a message, a list of email templates
 * and a list of lead statuses. Each field is bound to its JSON key by @SerializedName and marked
 * @Expose. The list fields start as null and keep that value when their key is absent.
 */
package com.tordaren.sales.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmailTemplateResponseModel {
    /**
     * Boxed Integer, so an absent status stays null and unboxing it into an int throws.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * These accessors for lead_status sit above the field declarations, and Gson matches by field,
     * so their position has no effect.
     */
    public ArrayList<LeadStatus> getLeadStatusList() {
        return leadStatusList;
    }

    public void setLeadStatusList(ArrayList<LeadStatus> leadStatusList) {
        this.leadStatusList = leadStatusList;
    }

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("email_template")
    @Expose
    private ArrayList<EmailTemplate> emailTemplate = null;

    /**
     * Filled from the lead_status key, reusing the LeadStatus model.
     */
    @SerializedName("lead_status")
    @Expose
    private ArrayList<LeadStatus> leadStatusList = null;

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

    public ArrayList<EmailTemplate> getEmailTemplate() {
        return emailTemplate;
    }

    public void setEmailTemplate(ArrayList<EmailTemplate> emailTemplate) {
        this.emailTemplate = emailTemplate;
    }

}
