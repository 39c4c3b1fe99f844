/*
 * Holds one selectable lead status, fixed at construction and read through getters.
 */
package com.tordaren.sales.data.local.models;

import java.io.Serializable;

/**
 * A lead status the counsellor can pick. Java, because callers read is_followup_req() as a method
 * next to the status and sales_insturctions properties. Serializable: it travels inside Lead.
 */
public class Status implements Serializable {

    private String status;
    /**
     * Boxed, so a status can be built without a flag.
     */
    private Boolean is_followup_req;
    private String sales_insturctions;

    public Status(String status, Boolean is_followup_req, String sales_insturctions) {
        this.status = status;
        this.is_followup_req = is_followup_req;
        this.sales_insturctions = sales_insturctions;
    }

    public String getStatus() {
        return status;
    }

    public String getSales_insturctions() {
        return sales_insturctions;
    }

    /**
     * A status without the flag needs no follow-up.
     */
    public boolean is_followup_req() {
        // Comparing with Boolean.TRUE avoids unboxing, so a null flag yields false rather than a
        // NullPointerException.
        return Boolean.TRUE.equals(is_followup_req);
    }
}
