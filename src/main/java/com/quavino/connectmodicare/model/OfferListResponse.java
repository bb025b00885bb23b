/*
 * Models an offer list reply decoded by Gson: a status, a message, two page URLs and an oferlist
 * of offers. Each offer has a title, a short description, an audio URL and an imglist of images.
 * Gson fills every field through its @SerializedName key, and fields are read through getters;
 * absent keys stay null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferListResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("WebURL")
    @Expose
    private String webUrl;

    @SerializedName("ShareAllURL")
    @Expose
    private String shareAllUrl;

    @SerializedName("oferlist")
    @Expose
    private List<Offer> offers = null;

    public String getMessage() {
        return message;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public String getResponse() {
        return response;
    }

    /**
     * The getter name differs from its source: it returns the ShareAllURL value, and
     * getPreviousOffersUrl returns WebURL. Renaming either getter changes nothing the server
     * sends.
     */
    public String getAllOffersUrl() {
        return shareAllUrl;
    }

    public String getPreviousOffersUrl() {
        return webUrl;
    }

    public class Offer {
        @SerializedName("Title")
        @Expose
        private String title;

        @SerializedName("ShortDesc")
        @Expose
        private String shortDesc;

        /**
         * Null when imglist is absent; each OfferImage carries a name, a URL and a long
         * description.
         */
        @SerializedName("imglist")
        @Expose
        private List<OfferImage> images;

        @SerializedName("AudioUrl")
        @Expose
        private String audioUrl;

        public String getAudioUrl() {
            return audioUrl;
        }

        public List<OfferImage> getImages() {
            return images;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public String getTitle() {
            return title;
        }
    }

    public class OfferImage {

        @SerializedName("Name")
        @Expose
        private String name;

        @SerializedName("URL")
        @Expose
        private String url;

        @SerializedName("LongDescription")
        @Expose
        private String longDescription;

        public String getLongDescription() {
            return longDescription;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
