/*
 * ORMLite entity for one piece of static content (script, stylesheet, image or other), keyed by a
 * string id and carrying its text, type and two dates. The nested enum maps between the API's type
 * strings and the stored constants, and StaticDocumentDao reads content from rows with fixed ids.
 */
package net.bravomex.pare.documents.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "StaticDocument")
public class StaticDocument {
    public static enum StaticDocumentType {
        JS("javascript"),
        CSS("stylesheet"),
        Image("image"),
        /**
         * Catch-all that fromApiValue returns for any string no other constant claims.
         */
        Other("");

        private final String apiValue;

        StaticDocumentType(String apiValue) {
            this.apiValue = apiValue;
        }

        /**
         * Scans the constants in declaration order, calling equals on each constant's own value,
         * so a null argument matches none and falls through to Other; for example "stylesheet"
         * yields CSS and "font" yields Other.
         */
        public static StaticDocumentType fromApiValue(String apiValue) {
            for (StaticDocumentType staticDocumentType : StaticDocumentType.values()) {
                if (staticDocumentType.apiValue.equals(apiValue)) {
                    return staticDocumentType;
                }
            }
            return Other;
        }

        public String getApiValue() {
            return apiValue;
        }
    }

    @DatabaseField(id = true, columnName = "Id")
    private String id;

    /**
     * Stored by constant name, not by the API value, so renaming a constant breaks rows already
     * saved.
     */
    @DatabaseField(columnName = "Type")
    private StaticDocumentType type;

    @DatabaseField(columnName = "Content")
    private String content;

    @DatabaseField(columnName = "lastUpdated")
    private Date lastUpdated;

    @DatabaseField(columnName = "Debug")
    private String debug;

    @DatabaseField(columnName = "UpdatedOn")
    private Date updatedOn;


    public StaticDocument() {
        // ORM
    }

    public StaticDocument(String id) {
        this.id = id;
    }

    /**
     * Leaves debug and updatedOn null.
     */
    public StaticDocument(String id, StaticDocumentType type, String content,
                          Date lastUpdated) {
        this(id);
        this.content = content;
        this.type = type;
        this.lastUpdated = lastUpdated;
    }

    public StaticDocumentType getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setType(StaticDocumentType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Date getUpdatedOn() {
        return updatedOn;
    }
}
