/*
 * Loads one timesheet together with three shared static texts and publishes them on the app's
 * event bus. loadDetails does the database work and is static, so TimesheetActivity.getContent can
 * call it directly, while doWork runs it as a queued job. doWork posts either the TimesheetDetails
 * or LoadError.Other. A cancelled job also posts LoadError.Other, so subscribers get a failure
 * event in that case too.
 */
package net.bravomex.pare.timesheets;

import java.sql.SQLException;

import net.bravomex.pare.app.App;
import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.db.StaticDocumentDao;
import net.bravomex.pare.timesheets.db.Timesheet;
import net.bravomex.pare.timesheets.db.TimesheetDao;

public class TimesheetLoader
    extends BaseJob {

    /**
     * Immutable result. When built by loadDetails, none of the three static texts is null.
     */
    public static class TimesheetDetails {

        private final Timesheet timesheet;
        private final String topContent;
        private final String timesheetStaticContent;
        private final String footerContent;


        public TimesheetDetails(
            Timesheet timesheet,
            String topContent,
            String timesheetStaticContent,
            String footerContent
        ) {
            this.timesheet = timesheet;
            this.topContent = topContent;
            this.timesheetStaticContent = timesheetStaticContent;
            this.footerContent = footerContent;
        }

        public Timesheet getTimesheet() {
            return timesheet;
        }

        public String getTopContent() {
            return topContent;
        }

        public String getTimesheetStaticContent() {
            return timesheetStaticContent;
        }

        public String getFooterContent() {
            return footerContent;
        }
    }

    public enum LoadError {
        Other
    }

    /**
     * Null means no specific timesheet was requested; it is passed unchanged to loadDetails.
     */
    private final String timesheetId;


    TimesheetLoader(String timesheetId) {
        super(20);
        this.timesheetId = timesheetId;
    }


    /**
     * Returns null when no timesheet matches, either because the id is unknown or because no
     * active timesheet exists; the static texts are queried only after a timesheet is found. A
     * null static text is stored as an empty string. Any SQLException from the DAOs propagates to
     * the caller.
     */
    public static TimesheetDetails loadDetails(App app, String requestedTimesheetId) throws SQLException {
        TimesheetDetails details = null;

        DatabaseHelper database = app.getDatabase();
        TimesheetDao timesheetDao = database.getTimesheetDao();
        StaticDocumentDao staticDocumentDao = database.getStaticDocumentDao();

        // Without a requested id, fall back to the DAO's default timesheet
        Timesheet timesheet = null;
        if (requestedTimesheetId == null) {
            timesheet = timesheetDao.queryFirstActive();
        } else {
            timesheet = timesheetDao.queryForId(requestedTimesheetId);
        }
        if (timesheet != null) {
            String topText = staticDocumentDao.getTopContent();
            String timesheetText = staticDocumentDao.getTimesheetContent();
            String footerText = staticDocumentDao.getFooterContent();
            details = new TimesheetDetails(
                timesheet,
                topText == null
                    ? ""
                    : topText,
                timesheetText == null
                    ? ""
                    : timesheetText,
                footerText == null
                    ? ""
                    : footerText
            );
        }

        return details;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        app
            .getEventBus()
            .post(LoadError.Other);
    }

    @Override
    public void doWork()
        throws Throwable {
        TimesheetDetails timesheetDetails = loadDetails(app, timesheetId);
        // A null result is posted as a load error, which makes TimesheetActivity.onLoadFailed
        // close the screen.
        if (timesheetDetails != null) {
            app
                .getEventBus()
                .post(timesheetDetails);
        } else {
            app
                .getEventBus()
                .post(LoadError.Other);
        }
    }

}
