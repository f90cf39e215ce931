/*
 * Checks how notifications are synced, listed, shown and marked read. signInAndSyncByPush starts
 * PareMessagingService with a push extra and waits until the sync records its check time, leaving
 * three stored notifications. The tests then add notifications on the stub server and follow them
 * to the dashboard card, the list, and NotificationActivity reached through the NEW_NOTIFICATION
 * action. Reading a notification is checked both in the local DAO and on the server.
 */
package net.bravomex.pare.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.app.PareMessagingService;
import net.bravomex.pare.documents.UpdateActivity;
import net.bravomex.pare.main.DashboardActivity;
import net.bravomex.pare.notifications.db.Notification;
import net.bravomex.pare.notifications.db.NotificationDao;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationsTest extends AppTestCase {
    /**
     * This is the action a push notification's intent carries; the manifest resolves it to
     * NotificationActivity, as the third test checks.
     */
    private static final String NEW_NOTIFICATION = "net.bravomex.pare.NEW_NOTIFICATION";

    @Test
    public void aLaterSyncStoresOnlyNewOnesDecodedAndTheDashboardCardFollows() throws Exception {
        UpdateActivity update = signInAndSyncByPush();
        // The time of the last check is taken before the dashboard syncs again, because the
        // request path built from it is asserted at the end.
        long lastCheck = lastCheck();
        // The text mixes HTML tags and a non-ASCII dash, and the stored text must keep both
        // unchanged.
        server.addNotification("note-4", "Rota published", "Your <b>rota</b> for March — ready.");

        DashboardActivity dashboard = next(update, DashboardActivity.class);
        await(() -> "Rota published".equals(text(dashboard, R.id.main_notifications_1)));
        assertEquals("Timesheet due", text(dashboard, R.id.main_notifications_2));
        // Two earlier unread notifications plus the new note-4 make "3 new".
        await(() -> "3 new".equals(text(dashboard, R.id.main_notifications_count)));
        Notification stored = dao().queryForId("note-4");
        assertEquals("Your <b>rota</b> for March — ready.", stored.getText());
        assertFalse(stored.isRead());
        // The dashboard's sync asked only for what came after the last one.
        assertTrue(server.getRequests().contains("GET /api/notifications/" + lastCheck));
    }

    @Test
    public void listShowsNewestFirstUnreadInBoldAndOpeningOneMarksItRead() throws Exception {
        signInAndSyncByPush();
        NotificationListActivity list = launch(NotificationListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.notifications_list);
        // Waiting for row 2 means all three rows are laid out.
        await(() -> rows.findViewHolderForAdapterPosition(2) != null);

        String[] subjects = {"Timesheet due", "Placement starts", "Welcome to PARE"};
        // Bold marks an unread notification; the oldest one is already read after the first sync.
        boolean[] bold = {true, true, false};
        for (int i = 0; i < 3; i++) {
            TextView subject = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.notifications_item_subject);
            assertEquals(subjects[i], subject.getText().toString());
            assertEquals(subjects[i], bold[i], subject.getTypeface().getStyle() == Typeface.BOLD);
        }

        // Row 1 is "Placement starts", which is note-2 on the server.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationActivity shown = next(list, NotificationActivity.class);
        await(() -> shown.findViewById(R.id.notifications_item_subject).getVisibility() == View.VISIBLE);
        assertEquals("Placement starts", text(shown, R.id.notifications_item_subject));
        assertEquals("Your first placement starts on 8 January.", text(shown, R.id.notifications_item_text));
        // Marking as read reaches the server asynchronously, and the local row changes as well.
        await(() -> server.isNotificationRead("note-2"));
        assertTrue(dao().queryForId("note-2").isRead());
    }

    @Test
    public void aPushedNotificationIsSyncedThenShownAndAnUnknownOneClosesTheScreen() throws Exception {
        UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);
        server.addNotification("note-4", "Rota published", "Your rota is out.");

        Intent intent = new Intent(NEW_NOTIFICATION).putExtra("notificationId", "note-4");
        assertEquals(NotificationActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // note-4 was added on the server only, so the screen has to sync it before it can show it.
        NotificationActivity shown = launch(NotificationActivity.class, intent);
        await(() -> shown.findViewById(R.id.notifications_item_subject).getVisibility() == View.VISIBLE);
        assertEquals("Rota published", text(shown, R.id.notifications_item_subject));
        assertEquals("Your rota is out.", text(shown, R.id.notifications_item_text));
        assertFalse(shown.isFinishing());
        await(() -> server.isNotificationRead("note-4"));
        assertTrue(dao().queryForId("note-4").isRead());

        NotificationActivity unknown = launch(NotificationActivity.class,
                new Intent(NEW_NOTIFICATION).putExtra("notificationId", "note-99"));
        // An id the server does not have closes the screen, with nothing shown.
        await(unknown::isFinishing);
    }

    /** Signs in and runs the first update, then a push message makes the app sync notifications. */
    private UpdateActivity signInAndSyncByPush() throws Exception {
        UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);
        Intent push = new Intent(app, PareMessagingService.class).putExtra("notificationId", "note-3");
        // startCommand is called with flags 0 and start id 1; the push names note-3, and the sync
        // that follows stores every notification.
        Robolectric.buildService(PareMessagingService.class, push).create().startCommand(0, 1);
        // The sync records its time once everything is stored.
        await(() -> lastCheck() > 0);
        // After the first sync, the stub server's three notifications are stored.
        assertEquals(3, dao().countOf());
        return update;
    }

    private long lastCheck() {
        // 0 is returned when no sync has ever recorded its time.
        return app.getPreferences().getLong(app.getString(R.string.key_pref_last_notifications_check), 0);
    }

    private NotificationDao dao() throws Exception {
        return app.getDatabase().getNotificationDao();
    }
}
