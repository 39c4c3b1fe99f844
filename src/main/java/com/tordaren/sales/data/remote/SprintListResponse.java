/*
 * Models the paged sprint-list reply: an envelope with status, msg and statusCode wraps a Data
 * object holding paging counts and a list of Sprint entries, and each Sprint lists
 * SprintCounselorDetail entries for its counselors. Gson fills the whole tree in one pass by
 * following the field types from this class down into the inner classes. The nested types are
 * non-static inner classes, so building one by hand needs an enclosing instance, as in
 * response.new Data(). Getters return the stored objects themselves, and any level may be null
 * when its key is missing.
 */
package com.tordaren.sales.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * status and statusCode are read separately, one as text and one as Integer; nothing here ties
 * them together, so callers decide which one signals success.
 */
public class SprintListResponse {

    /**
     * Read as text, so a JSON number or boolean under status is kept as its string form.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the key is absent or null, so callers must check it before reaching getSprints().
     */
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("statusCode")
    @Expose
    private Integer statusCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Has no fields, so Gson keeps none of the content under connectedLeadDetails; the value must
     * still be a JSON object or null, since an array or plain value there makes parsing of the
     * entire response fail.
     */
    public class ConnectedLeadDetails {

    }

    /**
     * Paging wrapper: currentPage arrives as a string while the counts are Integers, so any paging
     * arithmetic needs currentPage parsed first.
     */
    public class Data {

        @SerializedName("total_sprint_count")
        @Expose
        private Integer totalSprintCount;
        @SerializedName("current_page")
        @Expose
        private String currentPage;
        /**
         * sprintCount and totalSprintCount are stored independently; nothing here checks that
         * either equals the size of sprints.
         */
        @SerializedName("sprint_count")
        @Expose
        private Integer sprintCount;
        /**
         * An absent or null key leaves this null while [] gives an empty list, so loops over it
         * must handle both.
         */
        @SerializedName("sprints")
        @Expose
        private List<Sprint> sprints = null;

        /**
         * Returns the stored list itself, so removing or sorting entries through it changes this
         * Data object.
         */
        public List<Sprint> getSprints() {
            return sprints;
        }

        public void setSprints(List<Sprint> sprints) {
            this.sprints = sprints;
        }

        public Integer getTotalSprintCount() {
            return totalSprintCount;
        }

        public void setTotalSprintCount(Integer totalSprintCount) {
            this.totalSprintCount = totalSprintCount;
        }

        public Integer getSprintCount() {
            return sprintCount;
        }

        public void setSprintCount(Integer sprintCount) {
            this.sprintCount = sprintCount;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(String currentPage) {
            this.currentPage = currentPage;
        }

    }

    /**
     * Empty like ConnectedLeadDetails: the dialedLeadDetails object is accepted, but none of its
     * content is kept.
     */
    public class DialedLeadDetails {


    }


    /**
     * One sprint entry; Gson creates one for each element of Data's sprints list.
     */
    public class Sprint {

        @SerializedName("connectToCounselorRatio")
        @Expose
        private Integer connectToCounselorRatio;
        /**
         * Integer timestamps and counts: a JSON number outside the int range or with a fractional
         * part makes Gson throw, which fails the whole response rather than just this field.
         */
        @SerializedName("createdAt")
        @Expose
        private Integer createdAt;
        /**
         * createdType and sprintType stay as raw Integer codes; this class does not map them to
         * meanings.
         */
        @SerializedName("createdType")
        @Expose
        private Integer createdType;
        @SerializedName("salesAdminEmail")
        @Expose
        private String salesAdminEmail;
        @SerializedName("salesAdminId")
        @Expose
        private Integer salesAdminId;
        @SerializedName("dialedLeadCount")
        @Expose
        private Integer dialedLeadCount;
        /**
         * Per-counselor entries, null when the key is absent; sprintCounselorCount is a separate
         * server value and is not derived from this list's size.
         */
        @SerializedName("sprintCounselorDetails")
        @Expose
        private List<SprintCounselorDetail> sprintCounselorDetails = null;
        @SerializedName("counselorTalktimeCount")
        @Expose
        private Integer counselorTalktimeCount;
        /**
         * disable, counselorActive and active are boxed Booleans that stay null when missing, so
         * if (getDisable()) throws NullPointerException in that case, while
         * Boolean.TRUE.equals(...) treats null as false.
         */
        @SerializedName("disable")
        @Expose
        private Boolean disable;
        /**
         * The sprint date and its start and end times remain strings exactly as sent; no parsing
         * or range check happens here.
         */
        @SerializedName("sprintDate")
        @Expose
        private String sprintDate;
        @SerializedName("counselorActive")
        @Expose
        private Boolean counselorActive;
        @SerializedName("sprintStartTime")
        @Expose
        private String sprintStartTime;
        /**
         * The three ratio fields are Integers taken straight from JSON; nothing here divides
         * counts to derive them, and a server ratio with decimals such as 1.5 fails parsing.
         */
        @SerializedName("dialToCounselorRatio")
        @Expose
        private Integer dialToCounselorRatio;
        @SerializedName("sprintCounselorCount")
        @Expose
        private Integer sprintCounselorCount;
        /**
         * Connected-dial count as sent; nothing here relates it to dialedLeadCount.
         */
        @SerializedName("dialLeadConnected")
        @Expose
        private Integer dialLeadConnected;
        @SerializedName("sprintEndTime")
        @Expose
        private String sprintEndTime;
        @SerializedName("talktimeToCounselorRatio")
        @Expose
        private Integer talktimeToCounselorRatio;
        @SerializedName("sprintType")
        @Expose
        private Integer sprintType;
        /**
         * sprintId is text while salesAdminId is an Integer; each keeps the JSON type it is
         * declared with, so comparing ids of these kinds needs conversion.
         */
        @SerializedName("sprintId")
        @Expose
        private String sprintId;
        @SerializedName("salesAdminName")
        @Expose
        private String salesAdminName;
        /**
         * Read from the key "active", as the counselor detail class reads its own.
         */
        @SerializedName("active")
        @Expose
        private Boolean active;

        public Integer getCounselorTalktimeCount() {
            return counselorTalktimeCount;
        }

        public void setCounselorTalktimeCount(Integer counselorTalktimeCount) {
            this.counselorTalktimeCount = counselorTalktimeCount;
        }

        public String getSprintStartTime() {
            return sprintStartTime;
        }

        public void setSprintStartTime(String sprintStartTime) {
            this.sprintStartTime = sprintStartTime;
        }



        public Integer getDialLeadConnected() {
            return dialLeadConnected;
        }

        public void setDialLeadConnected(Integer dialLeadConnected) {
            this.dialLeadConnected = dialLeadConnected;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        public Integer getSprintCounselorCount() {
            return sprintCounselorCount;
        }

        public void setSprintCounselorCount(Integer sprintCounselorCount) {
            this.sprintCounselorCount = sprintCounselorCount;
        }

        public Integer getSalesAdminId() {
            return salesAdminId;
        }

        public void setSalesAdminId(Integer salesAdminId) {
            this.salesAdminId = salesAdminId;
        }

        public String getSalesAdminEmail() {
            return salesAdminEmail;
        }

        public void setSalesAdminEmail(String salesAdminEmail) {
            this.salesAdminEmail = salesAdminEmail;
        }

        public Integer getCreatedType() {
            return createdType;
        }

        public void setCreatedType(Integer createdType) {
            this.createdType = createdType;
        }

        public Integer getConnectToCounselorRatio() {
            return connectToCounselorRatio;
        }

        public void setConnectToCounselorRatio(Integer connectToCounselorRatio) {
            this.connectToCounselorRatio = connectToCounselorRatio;
        }

        public String getSalesAdminName() {
            return salesAdminName;
        }

        public void setSalesAdminName(String salesAdminName) {
            this.salesAdminName = salesAdminName;
        }

        public Integer getDialedLeadCount() {
            return dialedLeadCount;
        }

        public void setDialedLeadCount(Integer dialedLeadCount) {
            this.dialedLeadCount = dialedLeadCount;
        }

        public String getSprintEndTime() {
            return sprintEndTime;
        }

        public void setSprintEndTime(String sprintEndTime) {
            this.sprintEndTime = sprintEndTime;
        }

        public Integer getSprintType() {
            return sprintType;
        }

        public void setSprintType(Integer sprintType) {
            this.sprintType = sprintType;
        }

        public Boolean getCounselorActive() {
            return counselorActive;
        }

        public void setCounselorActive(Boolean counselorActive) {
            this.counselorActive = counselorActive;
        }

        public List<SprintCounselorDetail> getSprintCounselorDetails() {
            return sprintCounselorDetails;
        }

        public void setSprintCounselorDetails(List<SprintCounselorDetail> sprintCounselorDetails) {
            this.sprintCounselorDetails = sprintCounselorDetails;
        }

        public Boolean getDisable() {
            return disable;
        }

        public void setDisable(Boolean disable) {
            this.disable = disable;
        }

        public Integer getDialToCounselorRatio() {
            return dialToCounselorRatio;
        }

        public void setDialToCounselorRatio(Integer dialToCounselorRatio) {
            this.dialToCounselorRatio = dialToCounselorRatio;
        }

        public Boolean getActive() {
            return active;
        }

        public void setActive(Boolean active) {
            this.active = active;
        }



        public String getSprintId() {
            return sprintId;
        }

        public void setSprintId(String sprintId) {
            this.sprintId = sprintId;
        }

        public Integer getTalktimeToCounselorRatio() {
            return talktimeToCounselorRatio;
        }

        public void setTalktimeToCounselorRatio(Integer talktimeToCounselorRatio) {
            this.talktimeToCounselorRatio = talktimeToCounselorRatio;
        }

        public String getSprintDate() {
            return sprintDate;
        }

        public void setSprintDate(String sprintDate) {
            this.sprintDate = sprintDate;
        }

    }
    /**
     * Per-counselor figures inside one sprint: the particularCounselorSprint counts are single
     * numbers while dialedLead and connectedLead hold raw entries, and nothing here checks that a
     * count matches its list's size.
     */
    public class SprintCounselorDetail {

        @SerializedName("particularCounselorSprintDialedLead")
        @Expose
        private Integer particularCounselorSprintDialedLead;
        /**
         * Typed as the empty DialedLeadDetails class, so only the presence of this object survives
         * parsing, not its fields.
         */
        @SerializedName("dialedLeadDetails")
        @Expose
        private DialedLeadDetails dialedLeadDetails;
        /**
         * Untyped list: each JSON element becomes a map, list, String, Boolean or Double by its
         * shape, so a lead id of 42 comes back as 42.0.
         */
        @SerializedName("dialedLead")
        @Expose
        private List<Object> dialedLead = null;
        @SerializedName("particularCounselorSprintTalkTime")
        @Expose
        private Integer particularCounselorSprintTalkTime;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("connectedLead")
        @Expose
        private List<Object> connectedLead = null;
        @SerializedName("particularCounselorSprintConnectedLead")
        @Expose
        private Integer particularCounselorSprintConnectedLead;
        /**
         * Read from the key "active", as the sprint's own flag is.
         */
        @SerializedName("active")
        @Expose
        private Boolean active;
        /**
         * lastCallAt and lastLeadUpdatedAt are Integers, so a time value beyond 2147483647 fails
         * parsing instead of being truncated.
         */
        @SerializedName("lastCallAt")
        @Expose
        private Integer lastCallAt;
        /**
         * Also an empty type: the object under connectedLeadDetails is matched by shape only, and
         * its fields are dropped.
         */
        @SerializedName("connectedLeadDetails")
        @Expose
        private ConnectedLeadDetails connectedLeadDetails;
        /**
         * Counselor id from JSON; the class does no lookup or uniqueness check, so duplicate ids
         * within a sprint are kept as separate entries.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("lastLeadUpdatedAt")
        @Expose
        private Integer lastLeadUpdatedAt;
        /**
         * Status of the latest call, stored as text; the class defines no set of allowed values.
         */
        @SerializedName("lastCallStatus")
        @Expose
        private String lastCallStatus;

        public String getLastCallStatus() {
            return lastCallStatus;
        }

        public void setLastCallStatus(String lastCallStatus) {
            this.lastCallStatus = lastCallStatus;
        }

        public Integer getLastLeadUpdatedAt() {
            return lastLeadUpdatedAt;
        }

        public void setLastLeadUpdatedAt(Integer lastLeadUpdatedAt) {
            this.lastLeadUpdatedAt = lastLeadUpdatedAt;
        }

        public DialedLeadDetails getDialedLeadDetails() {
            return dialedLeadDetails;
        }

        public void setDialedLeadDetails(DialedLeadDetails dialedLeadDetails) {
            this.dialedLeadDetails = dialedLeadDetails;
        }

        public Integer getParticularCounselorSprintDialedLead() {
            return particularCounselorSprintDialedLead;
        }

        public void setParticularCounselorSprintDialedLead(Integer particularCounselorSprintDialedLead) {
            this.particularCounselorSprintDialedLead = particularCounselorSprintDialedLead;
        }

        public Integer getLastCallAt() {
            return lastCallAt;
        }

        public void setLastCallAt(Integer lastCallAt) {
            this.lastCallAt = lastCallAt;
        }

        public ConnectedLeadDetails getConnectedLeadDetails() {
            return connectedLeadDetails;
        }

        public void setConnectedLeadDetails(ConnectedLeadDetails connectedLeadDetails) {
            this.connectedLeadDetails = connectedLeadDetails;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public Integer getParticularCounselorSprintTalkTime() {
            return particularCounselorSprintTalkTime;
        }

        public void setParticularCounselorSprintTalkTime(Integer particularCounselorSprintTalkTime) {
            this.particularCounselorSprintTalkTime = particularCounselorSprintTalkTime;
        }

        public List<Object> getDialedLead() {
            return dialedLead;
        }

        public void setDialedLead(List<Object> dialedLead) {
            this.dialedLead = dialedLead;
        }

        public Integer getParticularCounselorSprintConnectedLead() {
            return particularCounselorSprintConnectedLead;
        }

        public void setParticularCounselorSprintConnectedLead(Integer particularCounselorSprintConnectedLead) {
            this.particularCounselorSprintConnectedLead = particularCounselorSprintConnectedLead;
        }

        public Boolean getActive() {
            return active;
        }

        public void setActive(Boolean active) {
            this.active = active;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public List<Object> getConnectedLead() {
            return connectedLead;
        }

        /**
         * Stores the given list reference as is, so later changes made through that list show up
         * here.
         */
        public void setConnectedLead(List<Object> connectedLead) {
            this.connectedLead = connectedLead;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
