package net.bravomex.pare.timesheets.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import net.bravomex.pare.documents.db.UploadStatus;

/**
 * ORMLite row in the Timesheet table. These column names must match the strings TimesheetDao
 * uses in its queries: Id, StartDate, Expiry and UploadStatus.
 */
@DatabaseTable(tableName = "Timesheet")
public class Timesheet {
    @DatabaseField(columnName = "Id", id = true) private String id;
    @DatabaseField(columnName = "Title") private String title;
    @DatabaseField(columnName = "StartDate") private Date startDate;
    @DatabaseField(columnName = "EndDate") private Date endDate;
    @DatabaseField(columnName = "Expiry") private Date expiry;
    @DatabaseField(columnName = "Content") private String content;
    @DatabaseField(columnName = "Values") private String values;
    @DatabaseField(columnName = "UploadStatus") private UploadStatus uploadStatus;

    public Timesheet() {
        // ORM
    }

    public Timesheet(String id, String title, Date startDate, Date endDate, Date expiry) {
        this.id = id;
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.expiry = expiry;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
