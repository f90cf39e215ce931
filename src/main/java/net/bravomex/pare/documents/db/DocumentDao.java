/*
 * DAO for Document rows whose queryForAll override limits every "all" query to unexpired
 * documents, so findFirst only ever sees those.
 */
package net.bravomex.pare.documents.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DocumentDao extends BaseDaoImpl<Document, String> {
    public DocumentDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Document.class);
    }

    public Document findFirst() throws SQLException {
        List<Document> all = queryForAll();
        return all == null || all.isEmpty() ? null : all.get(0);
    }

    /**
     * Returns only documents that have not yet expired, latest expiry first.
     */
    @Override
    public List<Document> queryForAll() throws SQLException {
        QueryBuilder<Document, String> qb = queryBuilder();
        // Compared with the time of the call; rows with a null Expiry fail the comparison and are
        // left out.
        qb.where().gt("Expiry", new Date());
        // Ties on expiry are broken by title A to Z, so findFirst returns the latest-expiring
        // document, alphabetically first among equals.
        qb.orderBy("Expiry", false).orderBy("Title", true);
        return query(qb.prepare());
    }
}
