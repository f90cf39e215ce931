/*
 * Marks one notification as read, first in the local database and then on the server through the
 * API client. A notification that is already read is left alone, and a cancelled job posts
 * MarkReadOutcome.Other.
 */
package net.bravomex.pare.notifications;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.notifications.db.Notification;
import net.bravomex.pare.notifications.db.NotificationDao;

public class NotificationMarkReadTask extends BaseJob {
    public static enum MarkReadOutcome {
        Other
    }

    private final Notification notification;

    NotificationMarkReadTask(Notification notification) {
        super(20);
        this.notification = notification;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        app.getEventBus().post(MarkReadOutcome.Other);
    }

    @Override
    public void doWork() throws Throwable {
        // This skips both the database write and the server call, so reopening a read notification
        // sends nothing.
        if (notification.isRead()) {
            return;
        }

        NotificationDao dao = app.getDatabase().getNotificationDao();
        // The local flag is saved before the server call, so if that call throws, the row still
        // stays read locally.
        notification.setRead(true);
        dao.update(notification);
        app.getApiClient().markNotificationAsRead(notification.getId());
    }

}
