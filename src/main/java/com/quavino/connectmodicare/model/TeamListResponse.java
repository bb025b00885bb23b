/*
 * Maps a team-list reply: response and message strings, and a teamlist array decoded into
 * TeamMember records with id, name, state, city, mcano, address and contact fields. Several
 * getters are named differently from the fields they return, so check the field before relying on
 * a getter's name. The list and record getters return stored values unchanged.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamListResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("teamlist")
    @Expose
    private List<TeamMember> teamList = null;

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public List<TeamMember> getTeamList() {
        return teamList;
    }

    public class TeamMember{

        /**
         * The key Id fills teamId and the key name fills teamName; getTeamId and getName return
         * them.
         */
        @SerializedName("Id")
        @Expose
        private String teamId;
        @SerializedName("name")
        @Expose
        private String teamName;
        @SerializedName("stateid")
        @Expose
        private String stateId;
        @SerializedName("statename")
        @Expose
        private String stateName;
        @SerializedName("cityid")
        @Expose
        private String cityId;
        @SerializedName("cityname")
        @Expose
        private String cityName;
        @SerializedName("mcano")
        @Expose
        private String mcaNo;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("mobileno")
        @Expose
        private String mobileNo;
        @SerializedName("email")
        @Expose
        private String email;

        /**
         * An unmapped selection field, set through setSelectedTeam and null until then.
         */
        private String selectedTeam;

        public String getAddress() {
            return address;
        }

        public String getCityId() {
            return cityId;
        }

        /**
         * Returns cityName, while getCityId returns the separate cityid value.
         */
        public String getCity() {
            return cityName;
        }

        public String getEmail() {
            return email;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getSelectedTeam() {
            return selectedTeam;
        }

        /**
         * Returns mcaNo, which is read from the mcano key.
         */
        public String getConsultantNo() {
            return mcaNo;
        }

        public String getMobile() {
            return mobileNo;
        }

        public String getName() {
            return teamName;
        }

        public String getStateId() {
            return stateId;
        }

        /**
         * Returns stateName, while getStateId returns the stateid key's value.
         */
        public String getState() {
            return stateName;
        }

        public void setSelectedTeam(String selectedTeam) {
            this.selectedTeam = selectedTeam;
        }
    }
}
