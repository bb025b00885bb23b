/*
 * Gson fills the four String fields from a customer reply's JSON keys, matched by exact case, so
 * "resultflag" and "Message" must arrive spelled as annotated. A key that is absent leaves its
 * field null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerResponse {

    @SerializedName("resultflag")
    @Expose
    private String resultFlag;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("customerId")
    @Expose
    private String customerId;
    @SerializedName("Name")
    @Expose
    private String name;

    public String getCustomerId() {
        return customerId;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getResultFlag() {
        return resultFlag;
    }
}
