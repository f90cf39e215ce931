/*
 * Maps one stored notification to a row of the ORMLite table "Notification", keyed by a string id;
 * NotificationDao sorts these rows by the created column and counts them by the read column.
 */
package net.bravomex.pare.notifications.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Notification")
public class Notification {

    @DatabaseField(columnName = "Id", id = true)
    private String id;

    @DatabaseField(columnName = "subject")
    private String subject;

    @DatabaseField(columnName = "text")
    private String text;

    @DatabaseField(columnName = "created")
    private Date created;

    @DatabaseField(columnName = "read")
    private boolean read;

    /**
     * Empty constructor that ORMLite uses when it builds an object from a row.
     */
    public Notification(){
    }

    public Notification(String id){
        this.id = id;
    }

    /**
     * Builds a new notification that always starts unread; the id becomes the row's primary key.
     */
    public Notification(String id, String subject, String text, Date created){
        this(id);

        this.subject = subject;
        this.text = text;
        this.created = created;
        this.read = false;
    }

    public String getId() {
        return id;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public void setCreated(final Date created) {
        this.created = created;
    }

    public void setRead(final boolean read) {
        this.read = read;
    }

    public String getSubject() {
        return subject;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Date getCreated() {
        return created;
    }

    public boolean isRead() {
        return read;
    }

}
