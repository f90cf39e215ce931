package net.bravomex.pare.timesheets.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import net.bravomex.pare.app.ApiResponse;

/**
 * API payload whose data is a list of timesheet items.
 */
public class TimesheetListResponse extends ApiResponse<List<TimesheetListResponse.TimesheetItem>> {

    public class TimesheetItem {
        @SerializedName("id") private String id;
        @SerializedName("title") private String title;
        @SerializedName("start_date") private Date startDate;
        @SerializedName("end_date") private Date endDate;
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
