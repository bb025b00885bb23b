/*
 * Maps one dealer-list reply: a response string and a message, plus five optional arrays, each
 * decoded into its own inner class of store or centre records. Gson fills the annotated fields
 * from their JSON keys. The getters return the stored list objects themselves rather than copies,
 * so a caller that edits a list edits this response. Each record also carries one selection field
 * with no @SerializedName or @Expose, which only its own setter changes. A key missing from the
 * reply leaves its list null, while an empty array gives an empty list.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealerListResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("strlst")
    @Expose
    private List<DpStore> strList = null;
    @SerializedName("msclst")
    @Expose
    private List<MsclStore> mscList = null;
    @SerializedName("lifecenterlst")
    @Expose
    private List<LifeCenter> lifeCenterList = null;
    @SerializedName("superstrlst")
    @Expose
    private List<SuperStore> superStrList = null;
    @SerializedName("tfslist")
    @Expose
    private List<TfsStore> tfsList = null;

    public List<LifeCenter> getLifeCenterList() {
        return lifeCenterList;
    }

    public String getMessage() {
        return message;
    }

    public List<MsclStore> getMscList() {
        return mscList;
    }

    public String getResponse() {
        return response;
    }

    public List<DpStore> getStrList() {
        return strList;
    }

    public List<SuperStore> getSuperStrList() {
        return superStrList;
    }

    public List<TfsStore> getTfsList() {
        return tfsList;
    }

    /**
     * This is a non-static inner class, so every instance is bound to an enclosing
     * DealerListResponse. Unlike the other four record types, it reads lowercase keys and exposes
     * phone rather than email, weekly off or contact number.
     */
    public class DpStore{

        @SerializedName("dpname")
        @Expose
        private String dpName;
        @SerializedName("cityname")
        @Expose
        private String cityName;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("phone")
        @Expose
        private String phone;

        private String selectedDp;

        public String getAddress() {
            return address;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDpName() {
            return dpName;
        }

        public String getSelectedDp() {
            return selectedDp;
        }

        public String getPhone() {
            return phone;
        }

        public void setSelectedDp(String selectedDp) {
            this.selectedDp = selectedDp;
        }
    }

    /**
     * Reads the capitalised keys City, Address, WeeklyOff, EmailId and ContactNumber. SuperStore
     * and TfsStore map the same five keys but are separate types, so their lists cannot be mixed.
     */
    public class MsclStore{

        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("Address")
        @Expose
        private String address;
        @SerializedName("WeeklyOff")
        @Expose
        private String weeklyOff;
        @SerializedName("EmailId")
        @Expose
        private String emailId;
        @SerializedName("ContactNumber")
        @Expose
        private String contactNumber;

        private String selectedStore;

        public String getAddress() {
            return address;
        }

        /**
         * Returns city; this getter's name differs from the field and from the getCity used by
         * SuperStore and TfsStore.
         */
        public String getCityName() {
            return city;
        }

        /**
         * Returns contactNumber, just as getEmail below returns emailId.
         */
        public String getNumber() {
            return contactNumber;
        }

        public String getEmail() {
            return emailId;
        }

        /**
         * Reads the same selectedStore field that setIsSelected writes; it is null until set.
         */
        public String getIsSelected() {
            return selectedStore;
        }

        public String getWeeklyOff() {
            return weeklyOff;
        }

        public void setIsSelected(String selectedStore) {
            this.selectedStore = selectedStore;
        }
    }

    /**
     * Has the same fields and keys as MsclStore, but its getters are named after the fields.
     */
    public class SuperStore{

        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("Address")
        @Expose
        private String address;
        @SerializedName("WeeklyOff")
        @Expose
        private String weeklyOff;
        @SerializedName("EmailId")
        @Expose
        private String emailId;
        @SerializedName("ContactNumber")
        @Expose
        private String contactNumber;

        /**
         * This field has no JSON mapping and holds whatever setSelectedStore last stored; it is
         * null before the first call.
         */
        private String selectedStore;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public String getEmailId() {
            return emailId;
        }

        public String getSelectedStore() {
            return selectedStore;
        }

        public String getWeeklyOff() {
            return weeklyOff;
        }

        public void setSelectedStore(String selectedStore) {
            this.selectedStore = selectedStore;
        }
    }

    /**
     * A field-for-field match of SuperStore, read from the tfslist array instead.
     */
    public class TfsStore{

        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("Address")
        @Expose
        private String address;
        @SerializedName("WeeklyOff")
        @Expose
        private String weeklyOff;
        @SerializedName("EmailId")
        @Expose
        private String emailId;
        @SerializedName("ContactNumber")
        @Expose
        private String contactNumber;

        private String selectedStore;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public String getEmailId() {
            return emailId;
        }

        public String getSelectedStore() {
            return selectedStore;
        }

        public String getWeeklyOff() {
            return weeklyOff;
        }

        public void setSelectedStore(String selectedStore) {
            this.selectedStore = selectedStore;
        }
    }

    /**
     * Reads the MsclStore keys plus StateName, making it the only record in this reply that
     * carries a state.
     */
    public class LifeCenter{

        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("Address")
        @Expose
        private String address;
        @SerializedName("WeeklyOff")
        @Expose
        private String weeklyOff;
        @SerializedName("EmailId")
        @Expose
        private String emailId;
        @SerializedName("ContactNumber")
        @Expose
        private String contactNumber;
        @SerializedName("StateName")
        @Expose
        private String stateName;

        /**
         * An unmapped selection field, written by setSelected and read by getSelected; it is null
         * until set.
         */
        private String selectedCenter;

        public String getAddress() {
            return address;
        }

        public String getCityName() {
            return city;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public String getEmail() {
            return emailId;
        }

        public String getSelected() {
            return selectedCenter;
        }

        public String getStateName() {
            return stateName;
        }

        public String getWeeklyOff() {
            return weeklyOff;
        }

        public void setSelected(String selectedCenter) {
            this.selectedCenter = selectedCenter;
        }
    }
}
