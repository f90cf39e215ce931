/*
 * Pushes locally edited document pages and timesheets to the API as a background job. doWork first
 * loads every document and asks the page DAO for the pages waiting on them. It uploads each of
 * those pages, then each timesheet the timesheet DAO reports as waiting. A successful item is
 * marked Uploaded, saved and announced by posting ItemUploaded on the app event bus. A failing
 * item is reported to Firebase Crash and the loop moves on to the next one.
 */
package net.bravomex.pare.documents;

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import net.bravomex.pare.app.ApiClient;
import net.bravomex.pare.app.App;
import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.api.TextResponse;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentDao;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;
import net.bravomex.pare.documents.db.UploadStatus;
import net.bravomex.pare.timesheets.db.Timesheet;
import net.bravomex.pare.timesheets.db.TimesheetDao;

public class DocumentUploader extends BaseJob {

    /**
     * A null response leaves the page untouched. The status and the cleared values are set before
     * syncPageContent, so its own update, made only when the server returns page data, already
     * writes them. The final update saves them when no page data came back. If the re-download
     * throws, nothing is saved here and the exception reaches the caller.
     */
    public static void uploadPage(App app, Document document, DocumentPage page, DocumentPageDao pageDao) throws IOException, ApiClient.HttpException, SQLException {
        TextResponse uploaded = app.getApiClient().updateDocumentPage(document.getId(), page.getId(), page.getCurrentValues());
        if(uploaded != null){
            page.setUploadStatus(UploadStatus.Uploaded);
            page.setCurrentValues("");
            page.setTempValues("");
            DocumentsUpdater.syncPageContent(app.getApiClient(), document, page, pageDao);
            pageDao.update(page);
            app.getEventBus().post(UploadEvent.ItemUploaded);
        }
    }

    /**
     * Returns the raw response without changing the timesheet; uploadTimesheets marks it uploaded
     * only when the response is non-null.
     */
    public static TextResponse uploadTimesheet(App app, Timesheet timesheet) throws IOException, ApiClient.HttpException {
        return app.getApiClient().updateTimesheet(timesheet.getId(), timesheet.getValues());
    }

    @Override
    public void doWork() throws Throwable {
        DatabaseHelper helper = app.getDatabase();
        // Pages go first. A SQLException from either query is not caught here and ends the job, so
        // a failed page query also skips the timesheet pass.
        uploadPages(helper);
        uploadTimesheets(helper);
    }

    private void uploadPages(DatabaseHelper helper) throws SQLException {
        DocumentDao documentDao = helper.getDocumentDao();
        DocumentPageDao pageDao = helper.getDocumentPageDao();
        List<Document> documents = documentDao.queryForAll();
        List<DocumentPage> pages = pageDao.findWaitingForDocuments(documents);
        for(DocumentPage page:pages){
            try {
                uploadPage(app, page.getDocument(), page, pageDao);
            }
            catch (Throwable t){
                FirebaseCrash.report(t);
            }
        }
    }

    private void uploadTimesheets(DatabaseHelper helper) throws SQLException {
        TimesheetDao timesheetDao = helper.getTimesheetDao();
        List<Timesheet> timesheets = timesheetDao.findWaitingForUpload();
        for(Timesheet timesheet : timesheets){
            try {
                TextResponse uploaded = uploadTimesheet(app, timesheet);
                if(uploaded != null){
                    timesheet.setUploadStatus(UploadStatus.Uploaded);
                    timesheetDao.update(timesheet);
                    app.getEventBus().post(UploadEvent.ItemUploaded);
                }
            }
            catch (Throwable t){
                FirebaseCrash.report(t);
            }
        }
    }

    public enum UploadEvent {
        ItemUploaded
    }
}
