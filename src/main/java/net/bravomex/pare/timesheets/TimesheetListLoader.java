/*
 * Background job that reads every timesheet row from the database and posts them on the app's
 * event bus wrapped in a TimesheetListResult. A cancelled job posts ListLoadError.Other instead.
 */
package net.bravomex.pare.timesheets;

import java.util.List;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.timesheets.db.Timesheet;
import net.bravomex.pare.timesheets.db.TimesheetDao;

public class TimesheetListLoader
    extends BaseJob {

    public static class TimesheetListResult {

        /**
         * May be null or empty; the list screen shows its empty view in both cases.
         */
        private final List<Timesheet> timesheets;


        public TimesheetListResult(List<Timesheet> timesheets) {
            this.timesheets = timesheets;
        }

        public List<Timesheet> getTimesheets() {
            return timesheets;
        }
    }

    public enum ListLoadError {
        Other
    }


    TimesheetListLoader() {
        // Passes 20 to BaseJob's constructor, the same value the other timesheet jobs use.
        super(20);
    }


    @Override
    protected void onCancel() {
        super.onCancel();
        app
            .getEventBus()
            .post(ListLoadError.Other);
    }

    @Override
    public void doWork()
        throws Throwable {
        TimesheetDao timesheetDao = app
            .getDatabase()
            .getTimesheetDao();
        List<Timesheet> timesheets = timesheetDao.queryForAll();
        app
            .getEventBus()
            .post(new TimesheetListResult(timesheets));
    }

}
