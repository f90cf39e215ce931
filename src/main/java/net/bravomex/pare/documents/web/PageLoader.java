/*
 * Finds the document and page to show, plus the shared top and footer HTML around it, and
 * remembers the page as last viewed for the current user and document. AssessmentsActivity queues
 * it as a background job; doWork posts a PageLoadResult or PageNavigationTarget.Other on the event
 * bus. getContent calls loadPageState directly.
 */
package net.bravomex.pare.documents.web;

import android.content.SharedPreferences;

import java.sql.SQLException;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;
import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentDao;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;
import net.bravomex.pare.documents.db.StaticDocumentDao;
import net.bravomex.pare.profile.CurrentUser;

class PageLoader extends BaseJob {
    private final String documentId;
    private final String pageId;
    /**
     * -1 means no index. The index constructor leaves pageId null, and the id constructor sets
     * pageIndex to -1.
     */
    private final int pageIndex;

    PageLoader(String documentId, int pageIndex) {
        super(20);
        this.documentId = documentId;
        this.pageId = null;
        this.pageIndex = pageIndex;
    }

    PageLoader(String documentId, String pageId) {
        super(20);
        this.documentId = documentId;
        this.pageId = pageId;
        this.pageIndex = -1;
    }

    public static PageLoadResult loadPageState(App app, String documentId, String pageId, int pageIndex) throws SQLException {
        DatabaseHelper helper = app.getDatabase();
        DocumentDao documentDao = helper.getDocumentDao();
        DocumentPageDao pageDao = helper.getDocumentPageDao();
        StaticDocumentDao staticDocumentDao = helper.getStaticDocumentDao();

        PageLoadResult loadResult = null;
        Document document;

        if (documentId == null) {
            document = documentDao.findFirst();
        } else {
            document = documentDao.queryForId(documentId);
        }

        if (document != null) {
            CurrentUser user = CurrentUser.load(app);
            // The key joins the preference name, the user's email and the document id, so each
            // user and document keeps its own last viewed page.
            String prefKey = app.getString(R.string.key_pref_last_viewed_page) + user.getEmail() + document.getId();

            // Resolution order is: an index first, then the given id, then the saved last viewed
            // id, then the first page. For example, new PageLoader(docId, null) with nothing saved
            // opens the first page.
            if (pageIndex == -1 && pageId == null) {
                pageId = app.getPreferences().getString(prefKey, null);
            }

            DocumentPage page;

            if (pageIndex != -1) {
                page = pageDao.findByDocumentAndIndex(document, pageIndex);
            } else {
                if (pageId == null) {
                    page = document.getFirstPage();
                } else {
                    page = pageDao.queryForId(pageId);
                }
            }

            if (page != null) {
                String prefix = staticDocumentDao.getTopContent();
                String suffix = staticDocumentDao.getFooterContent();

                prefix = prefix == null ? "" : prefix;
                suffix = suffix == null ? "" : suffix;

                // apply writes the preference asynchronously, and only when a page was found.
                SharedPreferences.Editor editor = app.getPreferences().edit();
                editor.putString(prefKey, page.getId());
                editor.apply();

                loadResult = new PageLoadResult(document, page, prefix, suffix);

            }
        }

        // Returns null when either the document or the page is missing.
        return loadResult;
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        // Cancellation is reported like a failed load, which makes AssessmentsActivity finish.
        app.getEventBus().post(PageNavigationTarget.Other);
    }

    @Override
    public void doWork() throws Throwable {
        PageLoadResult result = loadPageState(app, documentId, pageId, pageIndex);
        if (result != null) {
            app.getEventBus().post(result);
        } else {
            app.getEventBus().post(PageNavigationTarget.Other);
        }
    }

    public enum PageNavigationTarget {
        Other
    }

    public static class PageLoadResult {
        private final Document document;
        private final DocumentPage page;
        private final String prefix;
        private final String suffix;

        public PageLoadResult(Document document, DocumentPage page, String prefix, String suffix) {
            this.document = document;
            this.page = page;
            this.prefix = prefix;
            this.suffix = suffix;
        }

        public Document getDocument() {
            return document;
        }

        DocumentPage getPage() {
            return page;
        }

        public String getPrefix() {
            return prefix;
        }

        String getSuffix() {
            return suffix;
        }
    }
}
