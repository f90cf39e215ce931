/*
 * Loads one notification by id, or the newest one when the id is null, and posts
 * NotificationLoaded when a notification is found. A missing row and a cancelled job both post
 * NotificationLoadFailed.Other, so a subscriber handles one failure event for both cases.
 */
package net.bravomex.pare.notifications;

import java.util.List;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.notifications.db.Notification;
import net.bravomex.pare.notifications.db.NotificationDao;

public class NotificationLoadTask extends BaseJob {
    public static class NotificationLoaded {
        private final Notification notification;

        public NotificationLoaded(Notification notification) {
            this.notification = notification;
        }

        public Notification getNotification() {
            return notification;
        }
    }
    public static enum NotificationLoadFailed {
        Other
    }

    private final String notificationId;

    NotificationLoadTask(String notificationId) {
        super(20);
        this.notificationId = notificationId;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        app.getEventBus().post(NotificationLoadFailed.Other);
    }

    @Override
    public void doWork() throws Throwable {
        NotificationDao notificationDao = app.getDatabase().getNotificationDao();

        Notification notification = null;
        // A null id means no id was given, for example on a launch without extras, and the newest
        // notification is used instead.
        if (notificationId == null) {
            List<Notification> notifications = notificationDao.queryLatest();
            if (!notifications.isEmpty()) {
                notification = notifications.get(0);
            }
        } else {
            // queryForId yields null for an unknown id, and that null leads to the failure post
            // below.
            notification = notificationDao.queryForId(notificationId);
        }

        if (notification != null) {
            app.getEventBus().post(new NotificationLoaded(notification));
        } else {
            app.getEventBus().post(NotificationLoadFailed.Other);
        }
    }
}
