/*
 * Checks the dashboard: the newest item of each kind on its cards, the screen each card and link
 * opens, logout, and the status snackbar when offline with old data and unsent work. The dashboard
 * reloads itself and queues syncs, so the tests wait on load counts, DAO counts and updater state
 * before reading views. UpdateTest.Runs is registered on the app's event bus to observe those
 * runs.
 */
package net.bravomex.pare.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.DocumentsListActivity;
import net.bravomex.pare.documents.DocumentsUpdater;
import net.bravomex.pare.documents.UpdateTest;
import net.bravomex.pare.documents.UpdateActivity;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.UploadStatus;
import net.bravomex.pare.documents.web.AssessmentsActivity;
import net.bravomex.pare.evaluations.EvaluationListActivity;
import net.bravomex.pare.notifications.NotificationActivity;
import net.bravomex.pare.notifications.NotificationListActivity;
import net.bravomex.pare.profile.CurrentUser;
import net.bravomex.pare.profile.LoginActivity;
import net.bravomex.pare.timesheets.TimesheetActivity;
import net.bravomex.pare.timesheets.TimesheetListActivity;
import net.bravomex.pare.timesheets.db.Timesheet;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DashboardTest extends AppTestCase {
    /**
     * On the default small screen the scroll view leaves the nested experience list room for one
     * row only, so only that one would be laid out.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void showsTheLatestOfEachKindAndItsCardsAndLinksOpenTheirScreens() throws Exception {
        UpdateTest.Runs runs = new UpdateTest.Runs();
        // It is registered before sign-in so that every load from the very first one is counted.
        app.getEventBus().register(runs);
        DashboardActivity dashboard = signInAndUpdate();
        // Notifications arrive with the sync the dashboard queues after its first load; its second
        // load may read them while that sync stores them, so the next return to it shows them.
        await(() -> runs.loads.get() == 2 && app.getDatabase().getNotificationDao().countOf() == 3);
        // Coming back to the dashboard causes a third load, which reads the notifications the sync
        // has stored by now.
        returnTo(dashboard);
        // Three notifications are stored, but the count shows "2 new", so one of them already
        // counts as read.
        await(() -> runs.loads.get() == 3 && "2 new".equals(text(dashboard, R.id.main_notifications_count)));
        assertEquals("Timesheet due", text(dashboard, R.id.main_notifications_1));
        assertEquals("Placement starts", text(dashboard, R.id.main_notifications_2));

        assertEquals("Practice Assessment Record - Part 1", text(dashboard, R.id.main_assessments_document));
        RecyclerView experiences = (RecyclerView) dashboard.findViewById(R.id.main_assessments_experience);
        // Waiting for row 1 relies on the tall screen set in @Config; on a default screen that row
        // might never be laid out.
        await(() -> experiences.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, experiences.getAdapter().getItemCount());
        assertEquals("Experience 1", row(experiences, 0, R.id.main_assessments_experience_title));
        assertEquals("Surgical ward", row(experiences, 0, R.id.main_assessments_experience_value));
        assertEquals("Community team", row(experiences, 1, R.id.main_assessments_experience_value));

        // The active one that started last.
        assertEquals("Placement 2 evaluation", text(dashboard, R.id.main_evaluations_placement));
        assertEquals(day("2024-04-08"), text(dashboard, R.id.main_evaluations_start));
        assertEquals(day("2024-06-28"), text(dashboard, R.id.main_evaluations_end));
        // The timesheet card shows the week as its placement text and that week's start and end
        // days.
        assertEquals("Week 2", text(dashboard, R.id.main_timesheets_placement));
        assertEquals(day("2024-01-15"), text(dashboard, R.id.main_timesheets_start));
        assertEquals(day("2024-01-21"), text(dashboard, R.id.main_timesheets_end));

        // Each call takes the started intent off the queue, so every check sees only the intent
        // its own click started.
        assertOpens(dashboard, R.id.main_activity_notification_view, NotificationActivity.class);
        assertOpens(dashboard, R.id.main_activity_assessments_view, AssessmentsActivity.class);
        assertOpens(dashboard, R.id.main_activity_timesheets_view, TimesheetActivity.class);
        assertOpens(dashboard, R.id.main_activity_evaluations_view, EvaluationListActivity.class);
        assertOpens(dashboard, R.id.main_notifications_view_all, NotificationListActivity.class);
        assertOpens(dashboard, R.id.main_assessments_view_all, DocumentsListActivity.class);
        assertOpens(dashboard, R.id.main_timesheets_view_all, TimesheetListActivity.class);
        assertOpens(dashboard, R.id.main_evaluations_view_all, EvaluationListActivity.class);
    }

    @Test
    public void logoutMarksTheUserForReLoginAndTheLauncherThenGoesToLogin() throws Exception {
        DashboardActivity dashboard = signInAndUpdate();
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.main_menu_logout));
        next(dashboard, LoginActivity.class);
        assertTrue(dashboard.isFinishing());
        // The re-login mark is written asynchronously, hence the await.
        await(() -> CurrentUser.load(app).isReLogin());

        DashboardActivity again = launch(DashboardActivity.class);
        // With that mark set, a new launch of the dashboard finishes at once and goes to login.
        assertTrue(again.isFinishing());
        next(again, LoginActivity.class);
    }

    @Test
    public void offlineWithAnOldUpdateAndUnsentWorkTheStatusBarSaysSoAndOffersRetry() throws Exception {
        UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);
        // Days later, with a saved page and timesheet not yet sent, the phone is offline.
        long lastUpdate = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        // commit writes at once, so the dashboard reads the old time when it opens.
        app.getPreferences().edit().putLong(app.getString(R.string.key_pref_last_update_check), lastUpdate).commit();
        DatabaseHelper db = app.getDatabase();
        DocumentPage page = db.getDocumentPageDao().queryForId("doc-1-p1");
        page.setUploadStatus(UploadStatus.WaitingForUpload);
        db.getDocumentPageDao().update(page);
        Timesheet timesheet = db.getTimesheetDao().queryForId("ts-1");
        timesheet.setUploadStatus(UploadStatus.WaitingForUpload);
        db.getTimesheetDao().update(timesheet);
        // The server is stopped only after the local edits and before the dashboard opens, so
        // every sync it queues fails.
        server.stop();
        UpdateTest.Runs updates = new UpdateTest.Runs();
        app.getEventBus().register(updates);

        DashboardActivity dashboard = next(update, DashboardActivity.class);
        // The expected text formats the date with the default DateFormat, so it follows the locale
        // the test runs in.
        String expected = "Last updated on " + DateFormat.getDateInstance().format(new Date(lastUpdate))
                + ". 1 page and 1 timesheet waiting to upload.";
        // The updates the dashboard queued give up offline; the summary after the last one stays.
        await(() -> updates.settled(0) && !DocumentsUpdater.isUpdating());
        await(() -> statusText(dashboard).equals(expected));
        TextView action = dashboard.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Retry", action.getText().toString());
    }

    private static String statusText(Activity activity) {
        TextView view = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // An absent snackbar gives "" instead of null, so equals inside await never runs on null.
        return view == null ? "" : view.getText().toString();
    }


    private void assertOpens(Activity from, int id, Class<? extends Activity> expected) {
        click(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent is compared as null, so the assertion reports the expected class
        // instead of failing with a NullPointerException.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    }
}
