/*
 * Maps a product shade reply: a response string, a title and a shadelist array decoded into
 * ShadeProduct records. Each record holds ids, names, prices, image fields and descriptions read
 * from mixed-case keys. Gson matches each key by exact text, so productname and ProductNameEng,
 * for example, fill separate fields, and a missing key leaves its field null. Each record also
 * holds one unmapped selection value, set through setSelectedShade.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductShadeResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * Null when the reply has no shadelist key; getShadeList returns this same list object.
     */
    @SerializedName("shadelist")
    @Expose
    private List<ShadeProduct> shadeList = null;

    public String getResponse() {
        return response;
    }

    public String getTitle() {
        return title;
    }

    public List<ShadeProduct> getShadeList() {
        return shadeList;
    }

    /**
     * This is a non-static inner class, so each ShadeProduct is tied to an enclosing
     * ProductShadeResponse instance.
     */
    public class ShadeProduct {

        @SerializedName("ProductId")
        @Expose
        private String productId;
        @SerializedName("productname")
        @Expose
        private String productName;
        @SerializedName("pcode")
        @Expose
        private String pcode;
        /**
         * mrp, dp, bv and pv are all Strings, so numeric use needs parsing and a null check, since
         * an absent key leaves null.
         */
        @SerializedName("mrp")
        @Expose
        private String mrp;
        @SerializedName("dp")
        @Expose
        private String dp;
        @SerializedName("bv")
        @Expose
        private String bv;
        @SerializedName("pv")
        @Expose
        private String pv;
        /**
         * shadeimage and productimage are separate keys, so one record can carry both images, or
         * either one may be null.
         */
        @SerializedName("shadeimage")
        @Expose
        private String shadeImage;
        @SerializedName("productimage")
        @Expose
        private String productImage;
        @SerializedName("ProductUNIT")
        @Expose
        private String productUnit;
        @SerializedName("ProductShortDesc")
        @Expose
        private String productShortDesc;
        @SerializedName("ProductLongDesc")
        @Expose
        private String productLongDesc;
        @SerializedName("ProductNameEng")
        @Expose
        private String productNameEng;

        private String selectedShade;

        public String getBv() {
            return bv;
        }

        public String getDp() {
            return dp;
        }

        public String getSelectedShade() {
            return selectedShade;
        }

        public String getMrp() {
            return mrp;
        }

        public String getPcode() {
            return pcode;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductLongDesc() {
            return productLongDesc;
        }

        public String getProductNameEng() {
            return productNameEng;
        }

        public String getProductShortDesc() {
            return productShortDesc;
        }

        public String getProductUnit() {
            return productUnit;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getProductName() {
            return productName;
        }

        public String getPv() {
            return pv;
        }

        public String getShadeImage() {
            return shadeImage;
        }

        public void setSelectedShade(String selectedShade) {
            this.selectedShade = selectedShade;
        }
    }

}
