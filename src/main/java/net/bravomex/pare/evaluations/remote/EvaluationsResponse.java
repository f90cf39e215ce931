/*
 * Shape of the evaluations API response: the ApiResponse payload is a list of EvaluationItem. Gson
 * fills each item's fields from the snake_case JSON keys named in @SerializedName.
 */
package net.bravomex.pare.evaluations.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import net.bravomex.pare.app.ApiResponse;

public class EvaluationsResponse extends ApiResponse<List<EvaluationsResponse.EvaluationItem>> {

    public class EvaluationItem {
        @SerializedName("id") private String id;
        @SerializedName("title") private String title;
        @SerializedName("start_date") private Date startDate;
        @SerializedName("end_date") private Date endDate;
        /**
         * Expiry arrives as a boxed Long number, unlike the Date-typed start and end dates, and
         * stays null when the key is absent.
         */
        @SerializedName("expiry") private Long expiry;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Date getStartDate() {
            return startDate;
        }

        public Date getEndDate() {
            return endDate;
        }

        public Long getExpiry() {
            return expiry;
        }
    }
}
