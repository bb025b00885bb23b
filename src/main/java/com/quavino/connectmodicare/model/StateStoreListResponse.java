/*
 * Maps a reply with response and message strings and a statelst array of StateItem records, each
 * an id and a name read from StateId and StateName. A missing statelst key leaves the list null,
 * and getStateList returns the decoded list itself.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateStoreListResponse {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statelst")
    @Expose
    private List<StateItem> stateList = null;

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public List<StateItem> getStateList() {
        return stateList;
    }

    public class StateItem{

        @SerializedName("StateId")
        @Expose
        private String stateId;
        @SerializedName("StateName")
        @Expose
        private String stateName;

        public String getStateId() {
            return stateId;
        }

        public String getStateName() {
            return stateName;
        }
    }
}
