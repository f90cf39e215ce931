/*
 * DAO for static content rows that exposes the content of three rows with fixed ids.
 */
package net.bravomex.pare.documents.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class StaticDocumentDao extends BaseDaoImpl<StaticDocument, String> {
    public StaticDocumentDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, StaticDocument.class);
    }

    /**
     * Looks up the row by primary key and returns its content, or null when no row with that id
     * exists yet, so each public getter can return null.
     */
    private String getContentById(String id) throws SQLException {
        StaticDocument doc = queryForId(id);
        return doc == null ? null : doc.getContent();
    }

    public String getTopContent() throws SQLException {
        return getContentById("top");
    }

    public String getFooterContent() throws SQLException {
        return getContentById("footer");
    }

    public String getTimesheetContent() throws SQLException {
        return getContentById("timesheetStaticContent");
    }
}
