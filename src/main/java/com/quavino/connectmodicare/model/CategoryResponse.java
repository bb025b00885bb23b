/*
 * Models a category reply decoded by Gson: a status, a message and a catlist of categories, each
 * with a name, an image URL and a litlist of titled download links. Only Gson writes the fields,
 * through their @SerializedName keys, and they are read through getters; absent keys stay null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("catlist")
    @Expose
    private List<Category> categories = null;

    public List<Category> getCategories() {
        return categories;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public class Category {

        @SerializedName("CatName")
        @Expose
        private String name;

        @SerializedName("CatImageURL")
        @Expose
        private String imageUrl;

        /**
         * Null when litlist is absent; each CategoryLink pairs a title with its downloadurl value.
         */
        @SerializedName("litlist")
        @Expose
        private List<CategoryLink> links;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public List<CategoryLink> getLinks() {
            return links;
        }
    }

    public class CategoryLink {
        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("downloadurl")
        @Expose
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
