/*
 * Runs a full notification sync before the usual load, so a pushed notification is fetched from
 * the server before it is looked up by id.
 */
package net.bravomex.pare.notifications;

public class SyncedNotificationLoadTask extends NotificationLoadTask {
    SyncedNotificationLoadTask(String notificationId) {
        super(notificationId);
    }

    @Override
    public void onRun() throws Throwable {
        NotificationSyncTask syncTask = new NotificationSyncTask();
        // The sync task is never queued, so it is given this job's app before it runs.
        syncTask.injectApp(app);
        syncTask.onRun();
        super.onRun();
    }
}
