/*
 * Gathers everything the dashboard shows in one job and posts it on the event bus as a single
 * DashboardLoaded. The data is the first document, the two newest notifications with the unread
 * count, and the first active evaluation and timesheet. DashboardLoaded carries the three
 * notification values through its NotificationSummary superclass. When the job is cancelled,
 * DashboardOutcome.Other is posted instead, so a listener gets an event either way.
 */
package net.bravomex.pare.main;

import android.support.annotation.Nullable;

import java.util.List;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.evaluations.db.Evaluation;
import net.bravomex.pare.notifications.NotificationSyncTask;
import net.bravomex.pare.notifications.db.Notification;
import net.bravomex.pare.notifications.db.NotificationDao;
import net.bravomex.pare.timesheets.db.Timesheet;

public class DashboardLoadTask extends BaseJob {
    /**
     * A single-value enum that is posted only as the cancellation signal; subscribers tell it
     * apart by its type.
     */
    public static enum DashboardOutcome {
        Other
    }
    public static class DashboardLoaded extends NotificationSyncTask.NotificationSummary {
        private final Document document;
        private final Evaluation evaluation;
        private final Timesheet timesheet;

        public DashboardLoaded(final @Nullable Notification latest,
                               final @Nullable Notification second,
                               final int count,
                               final @Nullable Document document,
                               final @Nullable Evaluation evaluation,
                               final @Nullable Timesheet timesheet) {
            super(latest, second, count);
            this.document = document;
            this.evaluation = evaluation;
            this.timesheet = timesheet;
        }

        public Document getDocument() {
            return document;
        }

        public Evaluation getEvaluation() {
            return evaluation;
        }

        public Timesheet getTimesheet() {
            return timesheet;
        }
    }

    DashboardLoadTask() {
        super(20);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        app.getEventBus().post(DashboardOutcome.Other);
    }

    @Override
    public void doWork() throws Throwable {
        DatabaseHelper database = app.getDatabase();
        Document document = database.getDocumentDao().findFirst();
        // findFirst can return null, so the experiences are only touched when a document
        // exists.
        if (document != null) {
            // The array is discarded; the call only walks the experiences collection, so its
            // contents are read here inside the job before the document is posted.
            document.getExperiences().toArray();
        }
        NotificationDao notificationDao = database.getNotificationDao();
        List<Notification> notifications = notificationDao.queryLatest();
        // queryLatest can return fewer than two rows: with one row, second stays null, and with
        // none, both stay null.
        int size = notifications.size();
        Notification latest = null;
        if (size > 0) {
            latest = notifications.get(0);
        }
        Notification second = null;
        if (size > 1) {
            second = notifications.get(1);
        }
        // The unread count comes back as a long and is narrowed to int.
        int count = (int) notificationDao.countUnread();
        Evaluation evaluation = database.getEvaluationDao().queryFirstActive();
        Timesheet timesheet = database.getTimesheetDao().queryFirstActive();
        DashboardLoaded summary = new DashboardLoaded(latest, second, count, document, evaluation, timesheet);
        app.getEventBus().post(summary);
    }
}
