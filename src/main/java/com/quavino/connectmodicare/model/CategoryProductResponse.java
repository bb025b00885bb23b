/*
 * Models a category-with-products reply decoded by Gson: a status, a message and a catmodellist of
 * categories, each carrying its own list of ProductDetail entries. Data flows one way: from JSON
 * into private fields through @SerializedName keys, then out through getters; nothing here writes
 * back. Absent keys leave fields null, so both the category list and each category's product list
 * may be null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryProductResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The null initializer stands when catmodellist is missing; an empty JSON array yields an
     * empty list.
     */
    @SerializedName("catmodellist")
    @Expose
    private List<ProductCategory> categories = null;

    public List<ProductCategory> getCategories() {
        return categories;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public class ProductCategory {
        /**
         * The key spelling categroyproductlist must match the server exactly. Gson matches names
         * letter for letter and fills nothing on a mismatch.
         */
        @SerializedName("categroyproductlist")
        @Expose
        private List<ProductDetail> products;

        @SerializedName("CategoryId")
        @Expose
        private String categoryId;

        @SerializedName("CategoryName")
        @Expose
        private String categoryName;

        @SerializedName("ImagePath")
        @Expose
        private String imagePath;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<ProductDetail> getProducts() {
            return products;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    /**
     * Marked Serializable. As a non-static inner class, each instance also holds a hidden
     * reference to the CategoryProductResponse that encloses it.
     */
    public class ProductDetail implements Serializable {

        @SerializedName("ProductId")
        @Expose
        private String productId;

        @SerializedName("ProductName")
        @Expose
        private String productName;

        @SerializedName("ProductCode")
        @Expose
        private String productCode;

        /**
         * ProductMRP, ProductPV, ProductBV and ProductDP all arrive as text and stay unparsed; for
         * instance, a JSON number 120.5 is read into the String "120.5".
         */
        @SerializedName("ProductMRP")
        @Expose
        private String productMrp;

        @SerializedName("ProductPV")
        @Expose
        private String productPv;

        @SerializedName("ProductBV")
        @Expose
        private String productBv;

        @SerializedName("ProductDP")
        @Expose
        private String productDp;

        @SerializedName("ProductDetailsUrlDesc")
        @Expose
        private String productDetailsUrlDesc;

        /**
         * Two image-like keys exist, ProductImagePath and Path. Each is kept in its own field,
         * with no fallback between them.
         */
        @SerializedName("ProductImagePath")
        @Expose
        private String productImagePath;

        @SerializedName("Path")
        @Expose
        private String path;

        @SerializedName("ProductDetailsUrl")
        @Expose
        private String productDetailsUrl;

        @SerializedName("IsProductShade")
        @Expose
        private String isProductShade;

        @SerializedName("Author")
        @Expose
        private String author;

        public String getAuthor() {
            return author;
        }

        public String getIsProductShade() {
            return isProductShade;
        }

        public String getPath() {
            return path;
        }

        public String getProductBv() {
            return productBv;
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

        public String getProductImagePath() {
            return productImagePath;
        }

        public String getProductMrp() {
            return productMrp;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPv() {
            return productPv;
        }
    }
}
