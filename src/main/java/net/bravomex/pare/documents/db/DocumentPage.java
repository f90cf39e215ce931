/*
 * ORMLite entity for one page of a Document, keyed by a caller-supplied string id and linked to
 * its parent through the non-null DocumentId column. The Index column orders pages both in the
 * parent's pages collection and in DocumentPageDao lookups by index. Besides title, sub-heading
 * and content, a page holds current and temporary value strings and an UploadStatus that
 * DocumentPageDao counts and filters on.
 */
package net.bravomex.pare.documents.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Contains all the details of the pages in a pare document.
 */
@DatabaseTable(tableName = "DocumentPage")
public class DocumentPage {
    @DatabaseField(columnName = "Id", id = true)
    private String id;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "DocumentId")
    private Document document;

    @DatabaseField(columnName = "Title") private String title;
    @DatabaseField(columnName = "SubHeading") private String subHeading;
    /**
     * Defaults to 0 when the id-only constructor is used, so such a page sorts first unless the
     * index is set.
     */
    @DatabaseField(columnName = "Index") private int index;
    @DatabaseField(columnName = "Debug") private String debug;
    @DatabaseField(columnName = "Content") private String content;
    @DatabaseField(columnName = "CurrentValues") private String currentValues;
    @DatabaseField(columnName = "TempValues") private String tempValues;
    /**
     * This column name is lowercase, unlike the others, and any query on it must use exactly this
     * spelling.
     */
    @DatabaseField(columnName = "lastUpdated") private Date lastUpdated;
    /**
     * ORMLite stores the enum by constant name by default, so renaming an UploadStatus constant
     * orphans existing rows; a null status matches no WaitingForUpload query.
     */
    @DatabaseField(columnName = "UploadStatus") private UploadStatus uploadStatus;

    public DocumentPage() {
        // ORM
    }

    /**
     * Sets only the id; the document stays null and DocumentId is declared not null, so this
     * instance cannot be inserted as a new row as it stands.
     */
    public DocumentPage(String pageId) {
        this.id = pageId;
    }

    public DocumentPage(String id, Document document, String title, Date lastUpdated, int index) {
        this(id);
        this.document = document;
        this.title = title;
        this.lastUpdated = lastUpdated;
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public Document getDocument() {
        return document;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public String getContent() {
        return content;
    }

    public void setCurrentValues(String currentValues) {
        this.currentValues = currentValues;
    }

    public String getCurrentValues() {
        return currentValues;
    }

    public void setTempValues(String tempValues) {
        this.tempValues = tempValues;
    }

    public String getTempValues() {
        return tempValues;
    }
}
