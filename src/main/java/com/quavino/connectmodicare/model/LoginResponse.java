/*
 * Gson fills the result flag, message and token from the login reply's keys resultflag, Message
 * and Token, matched by exact case; absent keys leave null fields.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("resultflag")
    @Expose
    private String resultFlag;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("Token")
    @Expose
    private String token;

    public String getMessage() {
        return message;
    }

    public String getResultFlag() {
        return resultFlag;
    }

    public String getToken() {
        return token;
    }
}
