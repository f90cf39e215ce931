/*
 * Pulls notifications changed since the stored check time from the server and merges them into the
 * local table by id. Unknown ids are created, and known ones are overwritten with the server's
 * subject, decoded text, creation time and read flag. When at least one item arrives, the job
 * posts a NotificationSummary with the two newest rows and the unread count. The new check time is
 * the start of this run, and it is saved whenever the work finishes without throwing, even when
 * the server returned nothing.
 */
package net.bravomex.pare.notifications;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.bravomex.pare.R;
import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.notifications.db.Notification;
import net.bravomex.pare.notifications.db.NotificationDao;
import net.bravomex.pare.notifications.remote.NotificationsResponse;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class NotificationSyncTask extends BaseJob {
    /**
     * A snapshot of the notification state for subscribers; getLatest and getSecond return null
     * when fewer than one or two notifications are stored.
     */
    public static class NotificationSummary {
        private final @Nullable Notification latest;
        private final @Nullable Notification second;
        private final int count;

        public NotificationSummary(final @Nullable Notification latest, final @Nullable Notification second, final int count) {
            this.latest = latest;
            this.second = second;
            this.count = count;
        }

        public @Nullable Notification getLatest() {
            return latest;
        }

        public @Nullable Notification getSecond() {
            return second;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8; for example, the input "aGk="
     * yields "hi".
     */
    private String decodeBase64(String data) throws UnsupportedEncodingException {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return new String(bytes, "UTF-8");
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void doWork() throws Throwable {
        String key = app.getString(R.string.key_pref_last_notifications_check);
        SharedPreferences preferences = app.getPreferences();
        // On the first run no value is stored, so 0 is sent as the timestamp.
        long timestamp = preferences.getLong(key, 0);
        // Taken before the fetch, so a notification created while this run works is asked for
        // again next time.
        long time = new DateTime(DateTimeZone.UTC).getMillis();

        // A null response skips the merge and the summary, but the stored time below still
        // advances.
        NotificationsResponse response = app.getApiClient().getNotifications(timestamp);
        if (response != null) {
            List<NotificationsResponse.NotificationItem> items = response.getData();
            if (items != null && !items.isEmpty()) {
                DatabaseHelper database = app.getDatabase();
                NotificationDao notificationDao = database.getNotificationDao();
                for (NotificationsResponse.NotificationItem item : items) {
                    // The row is looked up by the server's id, so a repeated item updates its row
                    // instead of adding a duplicate.
                    Notification notification = notificationDao.queryForId(item.getId());
                    // The notification text arrives Base64-encoded
                    String text = decodeBase64(item.getText());
                    if (notification == null) {
                        notification = new Notification(item.getId(), item.getSubject(),
                                text, item.getCreated());
                        notification.setRead(item.isRead());
                        notificationDao.create(notification);
                    } else {
                        notification.setSubject(item.getSubject());
                        notification.setText(text);
                        notification.setCreated(item.getCreated());
                        notification.setRead(item.isRead());
                        notificationDao.update(notification);
                    }
                }
                // The newest rows are read again after the merge, so the summary reflects every
                // stored row, not only the items received.
                List<Notification> notifications = notificationDao.queryLatest();
                int size = notifications.size();
                Notification latest = null;
                if (size > 0) {
                    latest = notifications.get(0);
                }
                Notification second = null;
                if (size > 1) {
                    second = notifications.get(1);
                }
                NotificationSummary summary = new NotificationSummary(latest, second, (int)notificationDao.countUnread());
                app.getEventBus().post(summary);
            }
        }

        // If anything above threw, this save is never reached, so the next run asks again from the
        // old time; commit writes the value at once, and the SuppressLint on doWork covers this
        // call.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, time);
        editor.commit();
    }
}
