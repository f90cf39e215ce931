/*
 * Loads a document together with its pages. The contents dialog calls the static
 * loadDocumentWithPages directly. As a queued job, doWork runs the same query and posts either the
 * DocumentWithPages or NavigationTarget.Other on the app's event bus. A cancelled job also posts
 * Other.
 */
package net.bravomex.pare.documents.web;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import net.bravomex.pare.app.App;
import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentDao;
import net.bravomex.pare.documents.db.DocumentPage;

public class DocumentPagesLoader extends BaseJob {
    private String documentId;

    static DocumentWithPages loadDocumentWithPages(App app, String documentId) throws SQLException {
        DocumentDao documentDao = app.getDatabase().getDocumentDao();
        Document document;

        // A null id selects the first document.
        if (documentId == null) {
            document = documentDao.findFirst();
        } else {
            document = documentDao.queryForId(documentId);
        }

        DocumentWithPages result = null;

        if (document != null) {
            // Copies the pages collection into a fixed-size list backed by an array, so callers
            // can get pages by position.
            DocumentPage[] array = new DocumentPage[document.getPages().size()];
            List<DocumentPage> pages = Arrays.asList(document.getPages().toArray(array));

            result = new DocumentWithPages(document, pages);
        }
        return result;
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        app.getEventBus().post(NavigationTarget.Other);
    }

    @Override
    public void doWork() throws Throwable {
        DocumentWithPages result = loadDocumentWithPages(app, documentId);
        if (result != null) {
            app.getEventBus().post(result);
        } else {
            app.getEventBus().post(NavigationTarget.Other);
        }
    }

    public enum NavigationTarget {
        Other
    }

    public static class DocumentWithPages {
        private final Document document;
        private final List<DocumentPage> pages;

        public DocumentWithPages(Document document, List<DocumentPage> pages) {
            this.document = document;
            this.pages = pages;
        }

        public List<DocumentPage> getPages() {
            return pages;
        }
    }
}
