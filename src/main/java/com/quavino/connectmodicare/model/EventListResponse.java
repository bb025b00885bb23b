/*
 * Maps an event-list reply whose three arrays, under smnrlist, todaylist and pastlist, all decode
 * to the same EventItem type, so code that handles one list handles all three. Gson fills the
 * annotated fields by exact key. A missing array leaves its list null, and the getters return the
 * lists themselves.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventListResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Each of these three lists is null when its key is absent and empty when the array is empty,
     * so callers must check for both.
     */
    @SerializedName("smnrlist")
    @Expose
    private List<EventItem> smnrList = null;
    @SerializedName("todaylist")
    @Expose
    private List<EventItem> todayList = null;
    @SerializedName("pastlist")
    @Expose
    private List<EventItem> pastList = null;

    public String getMessage() {
        return message;
    }

    public List<EventItem> getPastList() {
        return pastList;
    }

    public String getResponse() {
        return response;
    }

    public List<EventItem> getSmnrList() {
        return smnrList;
    }

    public List<EventItem> getTodayList() {
        return todayList;
    }

    /**
     * Every field is a String, including date and time, so any ordering or comparison by date
     * needs the caller to parse eventDate and eventTime first.
     */
    public class EventItem {

        @SerializedName("Eventdate")
        @Expose
        private String eventDate;
        @SerializedName("Eventtime")
        @Expose
        private String eventTime;
        @SerializedName("Category")
        @Expose
        private String category;
        /**
         * Gson matches the key eventadress by exact text, so changing its spelling or case here
         * leaves the field null for replies that use this key.
         */
        @SerializedName("eventadress")
        @Expose
        private String eventAddress;
        @SerializedName("Cityname")
        @Expose
        private String cityName;
        @SerializedName("Statename")
        @Expose
        private String stateName;
        @SerializedName("Contactno")
        @Expose
        private String contactNo;
        @SerializedName("eventpresenter")
        @Expose
        private String eventPresenter;

        /**
         * Unmapped; it is set only through setSelectedEvent and is null until then.
         */
        private String selectedEvent;

        public String getCategory() {
            return category;
        }

        public String getCityName() {
            return cityName;
        }

        public String getContactNo() {
            return contactNo;
        }

        public String getEventAddress() {
            return eventAddress;
        }

        public String getEventDate() {
            return eventDate;
        }

        public String getEventPresenter() {
            return eventPresenter;
        }

        public String getEventTime() {
            return eventTime;
        }

        public String getSelectedEvent() {
            return selectedEvent;
        }

        public String getStateName() {
            return stateName;
        }

        public void setSelectedEvent(String selectedEvent) {
            this.selectedEvent = selectedEvent;
        }
    }

}
