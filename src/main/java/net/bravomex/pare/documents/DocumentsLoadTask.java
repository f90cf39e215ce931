/*
 * Background job that reads every Document from the app database and posts the list on the app's
 * event bus. Cancellation posts a failure value on the same bus instead. The list screen
 * subscribes to both events.
 */
package net.bravomex.pare.documents;

import java.util.List;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.documents.db.Document;

public class DocumentsLoadTask extends BaseJob {

    DocumentsLoadTask() {
        // The value 20 is handed to BaseJob; its effect is defined there.
        super(20);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Subscribers such as the list screen finish when this failure is posted.
        app.getEventBus().post(DocumentsLoadFailure.Other);
    }

    @Override
    public void doWork() throws Throwable {
        List<Document> documents = app.getDatabase().getDocumentDao().queryForAll();
        // The list may be empty; the subscriber treats empty and null alike.
        app.getEventBus().post(new DocumentsLoadedEvent(documents));
    }

    public enum DocumentsLoadFailure {
        Other
    }

    public static class DocumentsLoadedEvent{
        private final List<Document> documents;

        public DocumentsLoadedEvent(List<Document> documents) {
            this.documents = documents;
        }

        public List<Document> getDocuments() {
            return documents;
        }
    }

}
