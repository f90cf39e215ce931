/*
 * ORMLite entity for one experience entry that belongs to a Document through the non-null
 * DocumentId foreign key; the parent's experiences collection loads these in StartDate order.
 */
package net.bravomex.pare.documents.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "DocumentExperience")
public class DocumentExperience {
    /**
     * Only the parent's id is stored; on load the Document object carries just that id, since no
     * auto refresh is requested.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "DocumentId") private Document document;
    /**
     * Assigned by the database on create, so a new instance holds 0 until then.
     */
    @DatabaseField(columnName = "Id", generatedId = true) private long id;
    @DatabaseField(columnName = "Title") private String title;
    @DatabaseField(columnName = "Experience") private String experience;
    @DatabaseField(columnName = "StartDate") private Date startDate;
    @DatabaseField(columnName = "EndDate") private Date endDate;

    public DocumentExperience() {
        // ORM
    }

    /**
     * Leaves the experience text and both dates null until their setters are called.
     */
    public DocumentExperience(Document document, String title) {
        this.document = document;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }
}
