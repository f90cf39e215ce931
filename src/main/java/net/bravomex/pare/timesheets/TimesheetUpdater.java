/*
 * Queued job that saves the page's JSON values for a timesheet, uploads it, and then posts
 * SaveResult.Success. A cancelled job posts SaveResult.Failed.
 */
package net.bravomex.pare.timesheets;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.documents.DocumentUploader;
import net.bravomex.pare.documents.db.UploadStatus;
import net.bravomex.pare.timesheets.db.Timesheet;
import net.bravomex.pare.timesheets.db.TimesheetDao;

public class TimesheetUpdater
    extends BaseJob {

    public enum SaveResult {
        Success,
        Failed
    }


    private final Timesheet timesheet;
    private final String valuesJson;


    TimesheetUpdater(Timesheet timesheet, String valuesJson) {
        super(20);
        this.timesheet = timesheet;
        this.valuesJson = valuesJson;
    }


    @Override
    protected void onCancel() {
        super.onCancel();
        app
            .getEventBus()
            .post(SaveResult.Failed);
    }

    @Override
    public void doWork()
        throws Throwable {
        TimesheetDao timesheetDao = app
            .getDatabase()
            .getTimesheetDao();
        // A null from the page is stored as "{}", the same value getInitialValues hands out for
        // empty values.
        String newJson = valuesJson == null
            ? "{}"
            : valuesJson;
        // Only store and upload when the values actually changed
        if (!newJson.equals(timesheet.getValues())) {
            timesheet.setValues(newJson);
            // The record is written as WaitingForUpload before uploading, so if the upload throws,
            // the stored row keeps the new values with that status; Uploaded is written only after
            // uploadTimesheet returns.
            timesheet.setUploadStatus(UploadStatus.WaitingForUpload);
            timesheetDao.update(timesheet);
            DocumentUploader.uploadTimesheet(app, timesheet);
            timesheet.setUploadStatus(UploadStatus.Uploaded);
            timesheetDao.update(timesheet);
        }
        // Success is posted even when the values were unchanged and nothing was written.
        app
            .getEventBus()
            .post(SaveResult.Success);
    }

}
