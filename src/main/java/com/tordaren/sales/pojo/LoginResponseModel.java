/*
 * Read-only Gson model of the login reply, exposing the status, the message and the user's id,
 * name, key, did and phone name through getters.
 */
package com.tordaren.sales.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login/: status 1 with the user's fields, otherwise status 0 and a message. userId is
 * an int, so a reply without user_id reads as 0.
 */
public class LoginResponseModel {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("name")
    @Expose
    private String userName;
    /**
     * The JSON key is camel-case apiKey, unlike the snake-case keys around it, while the Java
     * field and getter spell it apikey.
     */
    @SerializedName("apiKey")
    @Expose
    private String apikey;
    @SerializedName("did")
    @Expose
    private String did;
    @SerializedName("phone_name")
    @Expose
    private String phoneName;

    /**
     * status is boxed, so a reply without it yields null, and unboxing that null would throw.
     */
    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getApikey() {
        return apikey;
    }

    public String getDid() {
        return did;
    }

    public String getPhoneName() {
        return phoneName;
    }
}
