/*
 * Read-only Gson model of an email template's id and name.
 */
package com.tordaren.sales.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One email template of template-status-details/; send-mail/ takes its id.
 */
public class EmailTemplate {

    /**
     * Boxed, so an absent template_id reads as null rather than 0.
     */
    @SerializedName("template_id")
    @Expose
    private Integer templateId;
    @SerializedName("template_name")
    @Expose
    private String templateName;

    public Integer getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }
}
