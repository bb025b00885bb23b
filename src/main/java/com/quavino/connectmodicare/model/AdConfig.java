/*
 * Holds an ad configuration decoded from a JSON reply: a response status and message, plus one
 * string for each Google and Facebook key. Gson fills the private fields by reflection through
 * each @SerializedName key. The class offers only getters, so an instance is read-only once built.
 * Any key absent from the JSON leaves its field null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdConfig {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("GoogleBanner")
    @Expose
    private String googleBanner;
    @SerializedName("GoogleInterstitial")
    @Expose
    private String googleInterstitial;
    @SerializedName("GoogleRewardedAdd")
    @Expose
    private String googleRewardedAdd;
    @SerializedName("FacebookBanner")
    @Expose
    private String facebookBanner;
    @SerializedName("FacebookInterstitial")
    @Expose
    private String facebookInterstitial;
    @SerializedName("FacebookBannerPriceList")
    @Expose
    private String facebookBannerPriceList;
    @SerializedName("FacebookBannerPrepareOrder")
    @Expose
    private String facebookBannerPrepareOrder;
    @SerializedName("FacebookBannerOfferlist")
    @Expose
    private String facebookBannerOfferlist;

    public String getFacebookBanner() {
        return facebookBanner;
    }

    /**
     * The getter says OfferList while the key is FacebookBannerOfferlist. Only the annotation
     * string has to match the server, and Gson matches it case-sensitively.
     */
    public String getFacebookBannerOfferList() {
        return facebookBannerOfferlist;
    }

    public String getFacebookBannerPrepareOrder() {
        return facebookBannerPrepareOrder;
    }

    public String getFacebookBannerPriceList() {
        return facebookBannerPriceList;
    }

    public String getFacebookInterstitial() {
        return facebookInterstitial;
    }

    public String getGoogleBanner() {
        return googleBanner;
    }

    public String getGoogleInterstitial() {
        return googleInterstitial;
    }

    public String getGoogleRewardedAdd() {
        return googleRewardedAdd;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }
}
