/*
 * Background job that saves a page's edited values and starts their upload, then reports the
 * outcome on the app event bus. doWork compares the new JSON with the page's stored values. Only
 * when they differ does it persist them, mark the page WaitingForUpload and pass it to
 * DocumentUploader. A cancelled job posts Failed instead of Success.
 */
package net.bravomex.pare.documents.web;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.documents.DocumentUploader;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;
import net.bravomex.pare.documents.db.UploadStatus;

class UpdateDocumentTask extends BaseJob {

    public enum UpdateResult {
        Success, Failed
    }

    private final String content;
    private final DocumentPage page;

    UpdateDocumentTask(DocumentPage page, String content) {
        super(20);

        this.page = page;
        this.content = content;
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        app.getEventBus().post(UpdateResult.Failed);
    }

    @Override
    public void doWork() throws Throwable {
        DocumentPageDao pageDao = app.getDatabase().getDocumentPageDao();

        // A null content is treated as an empty JSON object, so clearing a page still compares and
        // saves as "{}".
        String valuesJson = this.content == null ? "{}" : content;
        // Unchanged values skip the database write and the upload, but the job still ends by
        // posting Success.
        if (!valuesJson.equals(this.page.getCurrentValues())) {
            this.page.setCurrentValues(valuesJson);
            this.page.setUploadStatus(UploadStatus.WaitingForUpload);
            pageDao.update(this.page);

            DocumentUploader.uploadPage(app, this.page.getDocument(), this.page, pageDao);
        }

        app.getEventBus().post(UpdateResult.Success);
    }
}
