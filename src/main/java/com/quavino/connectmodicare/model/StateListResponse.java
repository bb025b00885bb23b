/*
 * Maps a state-list reply: response and message strings, and a statelst array decoded into
 * StateItem records, each holding an id and a name as Strings. The getters return the decoded
 * values unchanged, and the list stays null if the reply has no statelst key.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Same JSON shape as StateStoreListResponse, but the types are not interchangeable: a list of
 * StateItem cannot go where StateStoreListResponse.StateItem is expected.
 */
public class StateListResponse {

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

    /**
     * Non-static, so each StateItem belongs to an enclosing StateListResponse.
     */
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
