/*
 * Maps a store-list reply: response and message strings, plus a strlst array decoded into
 * StoreItem id and name pairs. An absent strlst key leaves the list null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreListResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The same strlst key feeds DpStore in DealerListResponse; here it decodes to StoreItem, so
     * Gson keeps only StoreId and StoreName and skips other keys.
     */
    @SerializedName("strlst")
    @Expose
    private List<StoreItem> storeList = null;

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public List<StoreItem> getStoreList() {
        return storeList;
    }

    public class StoreItem{

        @SerializedName("StoreId")
        @Expose
        private String storeId;
        @SerializedName("StoreName")
        @Expose
        private String storeName;

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }
    }
}
