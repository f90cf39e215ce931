/*
 * Maps a JSON response whose payload is a list of attachment entries; Gson fills each entry's
 * type, URL and last-updated number from the keys named in the annotations, and callers read them
 * only through getters.
 */
package net.bravomex.pare.documents.api;

import com.google.gson.annotations.SerializedName;

import net.bravomex.pare.app.ApiResponse;

import java.util.List;

/**
 * The api response containing a list of attachments.
 */
public class AttachmentListResponse extends ApiResponse<List<AttachmentListResponse.Attachment>> {
    public class Attachment {
        @SerializedName("type")
        private String type;
        @SerializedName("url")
        private String url;
        /**
         * Boxed rather than primitive, so a response without a last_updated key leaves this null
         * instead of zero.
         */
        @SerializedName("last_updated")
        private Long lastUpdated;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public Long getLastUpdated() {
            return lastUpdated;
        }
    }
}
