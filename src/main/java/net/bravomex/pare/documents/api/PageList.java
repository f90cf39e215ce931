package net.bravomex.pare.documents.api;

import com.google.gson.annotations.SerializedName;

import net.bravomex.pare.app.ApiResponse;

import java.util.List;

/**
 * An api response containing the contents of a PARE document.
 */
public class PageList extends ApiResponse<List<PageList.Page>> {
    /**
     * Contains the basic details for a particular page.
     */
    public class Page {
        /**
         * Gson fills these fields by their serialized names. A key missing from the response
         * leaves its field null, so every getter here may return null.
         */
        @SerializedName("page_id")
        private String pageId;
        @SerializedName("sub_heading")
        private String subHeading;
        @SerializedName("content")
        private String content;
        @SerializedName("debug")
        private String debug;

        public String getPageId() {
            return pageId;
        }

        public String getSubHeading() {
            return subHeading;
        }

        public String getContent() {
            return content;
        }

        public String getDebug() {
            return debug;
        }
    }
}
