/*
 * Builds a sync-status summary and posts it on the event bus. It holds when documents were last
 * checked for updates, whether an update is running now, and how many document pages and
 * timesheets still wait for upload. Summary then decides whether the screen should offer a
 * refresh, and a cancelled job posts SummaryOutcome.Other instead.
 */
package net.bravomex.pare.main;

import android.support.annotation.Nullable;

import java.util.Date;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.DocumentsUpdater;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class SummaryLoadTask extends BaseJob {
    public class Summary {
        private final
        @Nullable
        Date date;
        private final boolean pending;
        private final int evaluationCount;
        private final int timesheetCount;

        public Summary(@Nullable Date date, boolean pending, int evaluationCount, int timesheetCount) {
            this.date = date;
            this.pending = pending;
            this.evaluationCount = evaluationCount;
            this.timesheetCount = timesheetCount;
        }

        @Nullable
        public Date getDate() {
            return date;
        }

        public boolean isPending() {
            return pending;
        }

        public int getEvaluationCount() {
            return evaluationCount;
        }

        public int getTimesheetCount() {
            return timesheetCount;
        }

        /**
         * This is true when either count is positive; for example, 0 pages and 2 timesheets gives
         * true.
         */
        public boolean hasItems() {
            return evaluationCount > 0 || timesheetCount > 0;
        }

        /**
         * Joda's DateTime treats a null argument as now, so a summary with no recorded check
         * counts as today.
         */
        public boolean isToday() {
            return new DateTime(date).toLocalDate().equals(new LocalDate());
        }

        /**
         * A refresh is needed if an update is running, uploads are waiting, or the last check was
         * not today; for example, not pending, no items and checked yesterday gives true.
         */
        public boolean needsRefresh() {
            return pending || hasItems() || !isToday();
        }
    }
    public static enum SummaryOutcome {
        Other
    }

    SummaryLoadTask() {
        super(20);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        app.getEventBus().post(SummaryOutcome.Other);
    }

    @Override
    public void doWork() throws Throwable {
        DatabaseHelper database = app.getDatabase();
        long lastUpdateCheck = DocumentsUpdater.getLastUpdateCheck(app);
        Date date;
        // A value of -1 marks that no check time is stored, and it maps to a null date.
        if (lastUpdateCheck == -1) {
            date = null;
        } else {
            date = new Date(lastUpdateCheck);
        }
        boolean pending = DocumentsUpdater.isUpdating();
        // The evaluation count is taken from document pages waiting for upload, not from an
        // evaluation table.
        int evaluationCount = (int) database.getDocumentPageDao().countWaitingForUpload();
        int timesheetCount = (int) database.getTimesheetDao().countWaitingForUpload();
        Summary summary = new Summary(date, pending, evaluationCount, timesheetCount);
        app.getEventBus().post(summary);
    }
}
