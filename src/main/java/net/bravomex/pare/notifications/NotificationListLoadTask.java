/*
 * Reads every stored notification in one job and posts them, wrapped in NotificationListLoaded, on
 * the event bus. A cancelled job posts NotificationListOutcome.Other instead.
 */
package net.bravomex.pare.notifications;

import java.util.List;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.notifications.db.Notification;

public class NotificationListLoadTask extends BaseJob {
    public static class NotificationListLoaded {
        /**
         * Holds the list exactly as the DAO returned it.
         */
        private final List<Notification> notifications;

        public NotificationListLoaded(List<Notification> notifications) {
            this.notifications = notifications;
        }

        public List<Notification> getNotifications() {
            return notifications;
        }
    }
    public static enum NotificationListOutcome {
        Other
    }

    NotificationListLoadTask() {
        super(20);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        app.getEventBus().post(NotificationListOutcome.Other);
    }

    @Override
    public void doWork() throws Throwable {
        List<Notification> notifications = app.getDatabase().getNotificationDao().queryForAll();
        app.getEventBus().post(new NotificationListLoaded(notifications));
    }
}
