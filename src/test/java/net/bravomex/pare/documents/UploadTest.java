/*
 * Checks that a document page and a timesheet left waiting for upload while the stub server is
 * down are counted in the dashboard's status snackbar, and are sent once the server comes back.
 * The rows are edited straight through their DAOs. The test then watches three things: the
 * snackbar text, the failures Robolectric captured in its log, and the values the stub server
 * recorded. failedUploads and status only read state, so they can be polled inside await.
 */
package net.bravomex.pare.documents;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;
import net.bravomex.pare.documents.db.UploadStatus;
import net.bravomex.pare.main.DashboardActivity;
import net.bravomex.pare.stubserver.StubApiServer;
import net.bravomex.pare.timesheets.db.Timesheet;
import net.bravomex.pare.timesheets.db.TimesheetDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class UploadTest extends AppTestCase {
    /**
     * These are compared as exact strings with what the stub server stored, so the whole JSON text
     * must come back unchanged.
     */
    private static final String PAGE_VALUES = "{\"ward\":\"7\"}";
    private static final String TIMESHEET_VALUES = "{\"mon\":\"8\"}";

    @Test
    public void waitingPageAndTimesheetAreSentWhenTheDashboardSyncsAgain() throws Exception {
        UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);

        // Saved while the server could not be reached, as UpdateDocumentTask and
        // TimesheetUpdater leave them when their own upload fails.
        int port = server.getPort();
        // The port is read before stopping, so the server started again later listens on the same
        // one.
        server.stop();
        DocumentPageDao pageDao = app.getDatabase().getDocumentPageDao();
        DocumentPage page = pageDao.queryForId("doc-1-p1");
        page.setCurrentValues(PAGE_VALUES);
        // The upload status is what marks the row as pending; the values set just before are what
        // the server must end up holding.
        page.setUploadStatus(UploadStatus.WaitingForUpload);
        pageDao.update(page);
        TimesheetDao timesheetDao = app.getDatabase().getTimesheetDao();
        Timesheet timesheet = timesheetDao.queryForId("ts-1");
        timesheet.setValues(TIMESHEET_VALUES);
        timesheet.setUploadStatus(UploadStatus.WaitingForUpload);
        timesheetDao.update(timesheet);

        // The dashboard's own sync fails to send them, and its status bar counts them.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        // Both conditions must hold: the count in the snackbar, and at least one logged failure
        // per item. This makes sure the failed sync has tried both items before the server
        // returns. It is ">=" because later syncs may log more failures.
        await(() -> status(dashboard) != null && status(dashboard).endsWith("1 page and 1 timesheet waiting to upload.")
                && failedUploads() >= 2);

        // The same data folder and port are used, so doc-1-p1 and ts-1 exist again for the upload
        // to target.
        server = StubApiServer.start(new File("stubs/server/data"), port);
        // Back on the dashboard: it reloads and syncs again.
        controller.pause().resume();
        // A null status means the snackbar is hidden; that only becomes true once nothing is left
        // waiting.
        await(() -> status(dashboard) == null
                && pageDao.countWaitingForUpload() == 0 && timesheetDao.countWaitingForUpload() == 0);
        assertEquals(PAGE_VALUES, server.getPageValues("doc-1", "doc-1-p1"));
        assertEquals(TIMESHEET_VALUES, server.getTimesheetValues("ts-1"));
        // Once sent, the page's pending values are cleared to an empty string, which is separate
        // from the server-side copy checked above.
        assertEquals("", pageDao.queryForId("doc-1-p1").getCurrentValues());
    }

    /** Upload failures the uploader reported (it reports each item's failure and goes on). */
    private static long failedUploads() {
        // This counts FirebaseCrash log entries whose throwable has any stack frame in
        // DocumentUploader, so one entry counts once per failed item.
        return ShadowLog.getLogsForTag("FirebaseCrash").stream().filter(log -> Arrays.stream(log.throwable.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals(DocumentUploader.class.getName()))).count();
    }

    /** The status snackbar's text, or null when it is not shown. */
    private static String status(DashboardActivity dashboard) {
        TextView text = (TextView) dashboard.findViewById(R.id.snackbar_text);
        // isShown also checks the ancestors, so a snackbar that is still attached but hidden reads
        // as null, the same as an absent one.
        return text == null || !text.isShown() ? null : text.getText().toString();
    }
}
