/*
 * Database row for one evaluation, mapped to the Evaluation table with its string Id as primary
 * key. The no-argument constructor lets the ORM create an instance before it fills the columns.
 * The full constructor sets all five fields at once.
 */
package net.bravomex.pare.evaluations.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Evaluation")
public class Evaluation {
    @DatabaseField(columnName = "Id", id = true) private String id;
    @DatabaseField(columnName = "Title") private String title;
    @DatabaseField(columnName = "StartDate") private Date startDate;
    @DatabaseField(columnName = "EndDate") private Date endDate;
    /**
     * EvaluationDao's active filter is based on this column: rows whose Expiry is not later than
     * the current time are left out of its queries.
     */
    @DatabaseField(columnName = "Expiry") private Date expiry;

    public Evaluation() {
    }

    public Evaluation(String id, String title, Date startDate, Date endDate, Date expiry) {
        this.id = id;
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.expiry = expiry;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    public Date getEndDate() {
        return endDate;
    }
}
