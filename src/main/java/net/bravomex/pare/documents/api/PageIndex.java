package net.bravomex.pare.documents.api;

import com.google.gson.annotations.SerializedName;

import net.bravomex.pare.app.ApiResponse;

import java.util.List;

/**
 * An api response containing the overview of a particular PARE document.
 */
public class PageIndex extends ApiResponse<List<PageIndex.PageSummary>> {
    /**
     * Contains the basic details for a particular page.
     */
    public class PageSummary {
        /**
         * The fields come from the JSON keys shown. A key absent from the response leaves its
         * field null.
         */
        @SerializedName("page_id")
        private String pageId;
        @SerializedName("page_title")
        private String pageTitle;
        /**
         * This is a boxed Long, so a missing timestamp stays null rather than becoming zero.
         */
        @SerializedName("last_updated")
        private Long lastUpdated;

        public String getPageId() {
            return pageId;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public Long getLastUpdated() {
            return lastUpdated;
        }
    }
}
