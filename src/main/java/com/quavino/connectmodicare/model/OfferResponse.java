/*
 * Maps an offer reply: a response string, an offer title and message, and a Prdlist array decoded
 * into OfferProduct records. getPrdList returns the decoded list itself, and it is null when the
 * key is absent.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("OfferTitle")
    @Expose
    private String offerTitle;
    @SerializedName("OfferMessage")
    @Expose
    private String offerMessage;
    @SerializedName("Prdlist")
    @Expose
    private List<OfferProduct> prdList = null;

    public String getOfferMessage() {
        return offerMessage;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public List<OfferProduct> getPrdList() {
        return prdList;
    }

    public String getResponse() {
        return response;
    }

    public class OfferProduct {

        @SerializedName("Offername")
        @Expose
        private String offerName;
        /**
         * Prices arrive as Strings, so the caller must parse productDp and productMrp before any
         * arithmetic; a missing key gives null, not zero.
         */
        @SerializedName("ProductDP")
        @Expose
        private String productDp;
        @SerializedName("ProductMRP")
        @Expose
        private String productMrp;
        /**
         * Kept as a String rather than a boolean, so callers compare its text; this class does not
         * fix its possible values.
         */
        @SerializedName("IsOfferApplicable")
        @Expose
        private String isOfferApplicable;

        /**
         * Unmapped; it is written by setOfferSelection and is null until then.
         */
        private String offerSelection;

        public String getIsOfferApplicable() {
            return isOfferApplicable;
        }

        public String getOfferSelection() {
            return offerSelection;
        }

        public String getOfferName() {
            return offerName;
        }

        public String getProductDp() {
            return productDp;
        }

        public String getProductMrp() {
            return productMrp;
        }

        public void setOfferSelection(String offerSelection) {
            this.offerSelection = offerSelection;
        }
    }
}
