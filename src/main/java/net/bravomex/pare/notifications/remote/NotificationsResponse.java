/*
 * API response whose data is the list of notifications as the server sends them, parsed with Gson
 * into NotificationItem objects.
 */
package net.bravomex.pare.notifications.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import net.bravomex.pare.app.ApiResponse;

public class NotificationsResponse extends ApiResponse<List<NotificationsResponse.NotificationItem>> {

    public class NotificationItem {

        @SerializedName("id")
        private String id;
        @SerializedName("subject")
        private String subject;
        @SerializedName("text")
        private String text;
        /**
         * Arrives as text rather than a boolean; see isRead.
         */
        @SerializedName("read")
        private String read;
        @SerializedName("created")
        private Date created;

        public String getId() {
            return id;
        }

        public String getSubject() {
            return subject;
        }

        public String getText() {
            return text;
        }

        public Date getCreated() {
            return created;
        }

        /**
         * True only for the exact string "yes"; "Yes", "no" or a missing value all count as
         * unread.
         */
        public boolean isRead(){
            return "yes".equals(read);
        }

    }

}
