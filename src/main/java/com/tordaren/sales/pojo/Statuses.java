/*
 * Serializable model for one lead status: its name, whether it needs a followup and the sales
 * instructions shown for it. Gson binds the fields to their JSON keys, and the three-argument
 * constructor lets code build an instance directly. Being Serializable lets an instance be passed
 * through Java serialization.
 */
package com.tordaren.sales.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Statuses implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;


    /**
     * Boxed Boolean, so an absent key leaves null, and testing it directly in an if statement
     * would throw.
     */
    @SerializedName("is_followup_req")
    @Expose
    private Boolean is_followup_req;

    /**
     * The key is spelled sales_insturctions, and it must match the JSON exactly or the field stays
     * null.
     */
    @SerializedName("sales_insturctions")
    @Expose
    private String salesInsturctions;

    /**
     * No no-argument constructor is declared, so this is the only way to build an instance in
     * code.
     */
    public Statuses(String status, Boolean is_followup_req, String salesInsturctions) {
        this.status = status;
        this.is_followup_req = is_followup_req;
        this.salesInsturctions = salesInsturctions;
    }

    public String getStatus() {
        return status;
    }

    public Boolean getIs_followup_req() {
        return is_followup_req;
    }

    public void setIs_followup_req(Boolean is_followup_req) {
        this.is_followup_req = is_followup_req;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSalesInsturctions() {
        return salesInsturctions;
    }

    public void setSalesInsturctions(String salesInsturctions) {
        this.salesInsturctions = salesInsturctions;
    }
}
