/*
 * Maps the JSON payload that lists document summaries: Gson fills each summary from its serialized
 * keys, and each summary nests its own list of experience entries with titles and date ranges.
 * Once parsed, the objects are read-only, since only getters are exposed.
 */
package net.bravomex.pare.documents.api;

import com.google.gson.annotations.SerializedName;

import net.bravomex.pare.app.ApiResponse;

import java.util.Date;
import java.util.List;

/**
 * An api response containing the overviews of all the available PARE documents.
 */
public class DocumentListResponse extends ApiResponse<List<DocumentListResponse.DocumentSummary>> {
    /**
     * A summary of a particular pare document.
     * <p>
     * Contains the high level information regarding the contents of the pare
     * documents.
     */
    public class DocumentSummary {
        @SerializedName("id")
        private String documentId;
        @SerializedName("title")
        private String title;
        /**
         * Parsed straight into a Date by the Gson instance's date handling, whereas expiry below
         * stays a raw number, so the two arrive in different forms and expiry must be converted by
         * the caller.
         */
        @SerializedName("completed")
        private Date completed;
        @SerializedName("expiry")
        private Long expiry;
        /**
         * Left null when the response has no experience_details key, so callers should check
         * before iterating.
         */
        @SerializedName("experience_details")
        private List<ExperienceEntry> experienceDetails;

        public String getDocumentId() {
            return documentId;
        }

        public String getTitle() {
            return title;
        }

        public Date getCompleted() {
            return completed;
        }

        public Long getExpiry() {
            return expiry;
        }

        public List<ExperienceEntry> getExperienceDetails() {
            return experienceDetails;
        }

        /**
         * Inner class, so each entry is tied to an enclosing summary instance; it holds one titled
         * experience with a start and end date.
         */
        public class ExperienceEntry {
            @SerializedName("title")
            private String title;
            @SerializedName("experience")
            private String experience;
            @SerializedName("start_date")
            private Date startDate;
            @SerializedName("end_date")
            private Date endDate;

            public String getTitle() {
                return title;
            }

            public String getExperience() {
                return experience;
            }

            public Date getStartDate() {
                return startDate;
            }

            public Date getEndDate() {
                return endDate;
            }
        }
    }
}
