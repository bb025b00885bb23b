/*
 * Models a product list reply decoded by Gson: a status, a message and a Prdlist of Product
 * entries. Each product carries ids, a name and an English name, MRP, DP, BV and PV values, a
 * unit, descriptions, an image and detail URLs. All are strings, filled by Gson through
 * @SerializedName keys and read only through getters. The same product values appear as getter
 * names on SimpleItem, such as getProductId, getProductMrp and getAmountType. Absent keys leave
 * fields null, the product list included.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The key Prdlist is case-sensitive. A null list means the key was missing or JSON null; an
     * empty array gives an empty list.
     */
    @SerializedName("Prdlist")
    @Expose
    private List<Product> products = null;

    public String getMessage() {
        return message;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getResponse() {
        return response;
    }

    public class Product {

        @SerializedName("ProductId")
        @Expose
        private String productId;

        @SerializedName("ProductName")
        @Expose
        private String productName;

        @SerializedName("ProductCode")
        @Expose
        private String productCode;

        @SerializedName("ProductBarcode")
        @Expose
        private String productBarcode;

        /**
         * Numeric-looking values such as ProductMRP, ProductDP, ProductBV, ProductBVPer and
         * ProductPV are stored as text. A JSON number 250 becomes the String "250", and callers
         * parse it when needed.
         */
        @SerializedName("ProductMRP")
        @Expose
        private String productMrp;

        @SerializedName("AmountType")
        @Expose
        private String amountType;

        /**
         * ProductNameEng is a separate key from ProductName; neither falls back to the other when
         * empty.
         */
        @SerializedName("ProductNameEng")
        @Expose
        private String productNameEng;

        @SerializedName("ProductDP")
        @Expose
        private String productDp;

        @SerializedName("IsProductShade")
        @Expose
        private String isProductShade;

        /**
         * This getter sits among the fields. Its position has no effect, since Gson reads the
         * fields by annotation key.
         */
        public String getIsProductShade() {
            return isProductShade;
        }

        @SerializedName("ProductBV")
        @Expose
        private String productBv;

        @SerializedName("ProductBVPer")
        @Expose
        private String productBvPer;

        @SerializedName("ProductPV")
        @Expose
        private String productPv;

        @SerializedName("ProductUNIT")
        @Expose
        private String productUnit;

        @SerializedName("ProductShortDesc")
        @Expose
        private String productShortDesc;

        @SerializedName("ProductDetailsUrlDesc")
        @Expose
        private String productDetailsUrlDesc;

        @SerializedName("ProductLongDesc")
        @Expose
        private String productLongDesc;

        /**
         * The key Productimage has a lower-case i, unlike the other Product keys; Gson matches it
         * exactly.
         */
        @SerializedName("Productimage")
        @Expose
        private String productImage;

        @SerializedName("ProductDetailsUrl")
        @Expose
        private String productDetailsUrl;

        public String getAmountType() {
            return amountType;
        }

        public String getProductBv() {
            return productBv;
        }

        public String getProductBvPer() {
            return productBvPer;
        }

        public String getProductBarcode() {
            return productBarcode;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getProductDp() {
            return productDp;
        }

        public String getProductDetailsUrl() {
            return productDetailsUrl;
        }

        public String getProductDetailsUrlDesc() {
            return productDetailsUrlDesc;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductLongDesc() {
            return productLongDesc;
        }

        public String getProductMrp() {
            return productMrp;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductNameEng() {
            return productNameEng;
        }

        public String getProductPv() {
            return productPv;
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
    }
}
