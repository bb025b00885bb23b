/*
 * Models a notification list reply decoded by Gson: a status, a message and a Notificationlst of
 * entries. Each entry has an id, title, description, message, date, read flag and image path, all
 * strings. Only Gson sets the fields, and they are read through getters; absent keys stay null.
 */
package com.quavino.connectmodicare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The key Notificationlst is case-sensitive; a reply using another casing leaves notifications
     * null.
     */
    @SerializedName("Notificationlst")
    @Expose
    private List<Notification> notifications = null;

    public String getMessage() {
        return message;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public String getResponse() {
        return response;
    }

    public class Notification {
        @SerializedName("Id")
        @Expose
        private String id;

        @SerializedName("Title")
        @Expose
        private String title;

        @SerializedName("Description")
        @Expose
        private String description;

        /**
         * Each Notification has its own Message key, separate from the top-level message of the
         * reply.
         */
        @SerializedName("Message")
        @Expose
        private String message;

        @SerializedName("NotificationDate")
        @Expose
        private String notificationDate;

        /**
         * IsRead is a string flag, compared as text rather than as a boolean.
         */
        @SerializedName("IsRead")
        @Expose
        private String isRead;

        @SerializedName("ImagePath")
        @Expose
        private String imagePath;

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getIsRead() {
            return isRead;
        }

        public String getMessage() {
            return message;
        }

        public String getNotificationDate() {
            return notificationDate;
        }

        public String getTitle() {
            return title;
        }
    }
}
