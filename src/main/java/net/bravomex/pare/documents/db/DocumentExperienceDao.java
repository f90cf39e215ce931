/*
 * DAO for experience rows that adds a bulk delete of every entry belonging to one document.
 */
package net.bravomex.pare.documents.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class DocumentExperienceDao extends BaseDaoImpl<DocumentExperience, Long> {
    public DocumentExperienceDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, DocumentExperience.class);
    }

    public void deleteByDocument(Document document) throws SQLException {
        DeleteBuilder<DocumentExperience, Long> db = deleteBuilder();
        // ORMLite compares the foreign column using the document's id, so the Document passed in
        // needs only its id set.
        db.where().eq("DocumentId", document);
        delete(db.prepare());
    }
}
