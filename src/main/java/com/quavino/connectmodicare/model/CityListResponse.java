/*
 * Models a city list reply decoded by Gson: a status, a message and a citylst of City entries,
 * each pairing a name with an id string. Getters only; keys absent from the JSON leave their
 * fields null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityListResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("citylst")
    @Expose
    private List<City> cities = null;

    public List<City> getCities() {
        return cities;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public class City {
        @SerializedName("CityName")
        @Expose
        private String cityName;
        /**
         * CityId stays a String, so callers comparing ids compare text, and "7" and "07" differ.
         */
        @SerializedName("CityId")
        @Expose
        private String cityId;

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
