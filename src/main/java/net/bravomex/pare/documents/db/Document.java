/*
 * ORMLite entity for one Document row, keyed by a caller-supplied string id, holding summary
 * fields plus two lazily loaded child collections: pages ordered by their Index column and
 * experience entries ordered by StartDate. The no-argument constructor serves the ORM; the others
 * build a row from an id alone or with title and dates before it is saved through DocumentDao.
 */
package net.bravomex.pare.documents.db;

import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * Contains the details for PARE document.
 * <p>Holds all the details summarising the document</p>
 */
@DatabaseTable(tableName = "Document")
public class Document {
    /**
     * The id is not generated, so every new Document must be given one before it is created.
     */
    @DatabaseField(columnName = "Id", id = true)
    private String id;

    @DatabaseField(columnName = "Title") private String title;
    @DatabaseField(columnName = "Completed") private Date completed;
    @DatabaseField(columnName = "Expiry") private Date expiry;
    @DatabaseField(columnName = "StaticContent") private String staticContents;
    @DatabaseField(columnName = "UpdatedOn") private Date updatedOn;

    /**
     * Because eager is false, each iteration runs a fresh database query, and iterators must be
     * closed to release the cursor.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "Index")
    private ForeignCollection<DocumentPage> pages;

    @ForeignCollectionField(eager = false, orderColumnName = "StartDate")
    private ForeignCollection<DocumentExperience> experiences;

    public Document() {
        // ORM
    }

    public Document(String id) {
        this.id = id;
    }

    public Document(String id, String title, Date completed, Date expiry) {
        this(id);
        this.title = title;
        this.completed = completed;
        this.expiry = expiry;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    public String getTitle() {
        return title;
    }

    public void setStaticContents(String staticContents) {
        this.staticContents = staticContents;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    public Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getStaticContents() {
        return staticContents;
    }

    public ForeignCollection<DocumentPage> getPages() {
        return pages;
    }

    public ForeignCollection<DocumentExperience> getExperiences() {
        return experiences;
    }

    /**
     * Opens a closeable iterator over the lazy pages collection and returns the first page in
     * Index order, closing the iterator in finally so the cursor is released on both the early
     * return and an exception. Returns null when the collection was never filled by the ORM (a
     * Document built by hand) or holds no pages.
     */
    public DocumentPage getFirstPage() throws SQLException {
        if (pages != null) {
            CloseableWrappedIterable<DocumentPage> wrappedIterable = pages.getWrappedIterable();
            try {
                Iterator<DocumentPage> iterator = wrappedIterable.iterator();
                if (iterator.hasNext()) {
                    return iterator.next();
                }
            } finally {
                wrappedIterable.close();
            }
        }
        return null;
    }

}
