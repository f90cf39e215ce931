/*
 * DAO for DocumentPage rows offering counts and lookups filtered by parent document, upload status
 * and page index. Foreign-key conditions take Document objects, which ORMLite turns into their
 * ids.
 */
package net.bravomex.pare.documents.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DocumentPageDao extends BaseDaoImpl<DocumentPage, String> {
    public DocumentPageDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, DocumentPage.class);
    }

    private QueryBuilder<DocumentPage, String> queryByDocument(Document document) throws SQLException {
        QueryBuilder<DocumentPage, String> qb = queryBuilder();
        qb.where().eq("DocumentId", document);
        return qb;
    }

    public long countWaitingForUpload() throws SQLException {
        QueryBuilder<DocumentPage, String> qb = queryBuilder();
        // countOf on a prepared query requires the builder to be in count mode, so this call must
        // come before prepare.
        qb.setCountOf(true);
        // Rows whose status is null or any other value are not counted.
        qb.where().eq("UploadStatus", UploadStatus.WaitingForUpload);
        return countOf(qb.prepare());
    }

    public long countByDocument(Document document) throws SQLException {
        QueryBuilder<DocumentPage, String> qb = queryByDocument(document);
        qb.setCountOf(true);
        return countOf(qb.prepare());
    }

    /**
     * Collects the ids of the given documents and matches pages in that set that are waiting for
     * upload; for documents "a" and "b" the condition is status WaitingForUpload and DocumentId in
     * ("a", "b").
     */
    public List<DocumentPage> findWaitingForDocuments(List<Document> documents) throws SQLException {
        List<String> ids = new ArrayList<String>(documents.size());
        for (Document document : documents) {
            ids.add(document.getId());
        }
        QueryBuilder<DocumentPage, String> qb = queryBuilder();
        qb.where()
                .eq("UploadStatus", UploadStatus.WaitingForUpload)
                .and()
                .in("DocumentId", ids);
        return query(qb.prepare());
    }

    public DocumentPage findByDocumentAndIndex(Document document, int index) throws SQLException {
        QueryBuilder<DocumentPage, String> qb = queryBuilder();
        // where() starts a new clause, so both conditions are set together
        qb.where().eq("DocumentId", document).and().eq("Index", index);

        // If several pages share the index, whichever row the query returns first wins.
        List<DocumentPage> pages = query(qb.prepare());
        // Null when the document has no page at that index.
        return pages.isEmpty() ? null : pages.get(0);
    }

}
