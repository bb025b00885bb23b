/*
 * Models a news reply decoded by Gson: a status, a message and a newslist of NewsItem entries.
 * Each entry has two titles, a date, a description, an image URL, a document type and a name.
 * NewsDocument describes a document entry with a name, URL, type, comments and description. Gson
 * fills the fields by @SerializedName key, and the nested types expose getters only; absent keys
 * stay null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("newslist")
    @Expose
    private List<NewsItem> news = null;

    public String getMessage() {
        return message;
    }

    public List<NewsItem> getNews() {
        return news;
    }

    public String getResponse() {
        return response;
    }

    public class NewsItem {

        @SerializedName("NewsTitle1")
        @Expose
        private String newsTitle1;

        @SerializedName("NewsTitle2")
        @Expose
        private String newsTitle2;

        /**
         * NewsDate is kept as the raw string from the server; no date parsing happens here.
         */
        @SerializedName("NewsDate")
        @Expose
        private String newsDate;

        @SerializedName("NewsDescription")
        @Expose
        private String newsDescription;

        @SerializedName("ImageURL")
        @Expose
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * The getters for DocType and Name sit above their fields. Member order has no effect on
         * Gson, which matches by the annotation key.
         */
        public String getDocType() {
            return docType;
        }

        public String getName() {
            return name;
        }

        @SerializedName("DocType")
        @Expose
        private String docType;

        @SerializedName("Name")
        @Expose
        private String name;

        public String getNewsDate() {
            return newsDate;
        }

        public String getNewsDescription() {
            return newsDescription;
        }

        public String getNewsTitle1() {
            return newsTitle1;
        }

        public String getNewsTitle2() {
            return newsTitle2;
        }
    }

    /**
     * Its Name, DocType and NewsDescription keys match those in NewsItem, but it adds URL and
     * Comments and has no image or date.
     */
    public class NewsDocument {

        @SerializedName("Name")
        @Expose
        private String name;

        @SerializedName("URL")
        @Expose
        private String url;

        @SerializedName("DocType")
        @Expose
        private String docType;

        @SerializedName("Comments")
        @Expose
        private String comments;

        @SerializedName("NewsDescription")
        @Expose
        private String newsDescription;


        public String getComments() {
            return comments;
        }

        public String getDocType() {
            return docType;
        }

        public String getName() {
            return name;
        }

        public String getNewsDescription() {
            return newsDescription;
        }

        public String getUrl() {
            return url;
        }

    }
}
