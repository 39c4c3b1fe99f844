/*
 * Read-only Gson model of one demo row. Each getter returns the value Gson filled, or null when
 * the key was absent.
 */
package com.tordaren.sales.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of demo-listing/. demoId is also the paging cursor for the next page.
 */
public class DemoItem {

    /**
     * A boxed Integer, so an absent demo_id reads as null rather than 0, unlike the primitive
     * userId in LoginResponseModel.
     */
    @SerializedName("demo_id")
    @Expose
    private Integer demoId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("teachers_email")
    @Expose
    private String teachersEmail;
    @SerializedName("teachers_phone")
    @Expose
    private String teachersPhone;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    @SerializedName("demo_status")
    @Expose
    private String demoStatus;
    @SerializedName("package")
    @Expose
    private String _package;
    /**
     * Both timestamps stay as the server's text, and nothing here parses them.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("modified_at")
    @Expose
    private String modifiedAt;

    public Integer getDemoId() {
        return demoId;
    }

    public String getName() {
        return name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getTeachersEmail() {
        return teachersEmail;
    }

    public String getTeachersPhone() {
        return teachersPhone;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDemoStatus() {
        return demoStatus;
    }

    public String getPackage() {
        return _package;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }
}
