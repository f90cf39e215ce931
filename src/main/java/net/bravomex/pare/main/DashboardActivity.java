/*
 * Home screen that runs after login and shows four summary cards for notifications, assessments,
 * timesheets and evaluations. onCreate sends the user to the login screen or the post-login update
 * screen when needed. Otherwise it fills each card with placeholders and queues a background load.
 * Results come back as EventBus events on the main thread. They fill the cards and trigger upload,
 * document-update and notification sync jobs on the network queue. Summary events drive a
 * persistent snackbar that reports update and upload status and can offer a retry. Each onResume
 * queues the dashboard and summary loads again.
 */
package net.bravomex.pare.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.DateFormat;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;
import net.bravomex.pare.app.EventBusActivity;
import net.bravomex.pare.documents.DocumentUploader;
import net.bravomex.pare.documents.DocumentsListActivity;
import net.bravomex.pare.documents.DocumentsUpdater;
import net.bravomex.pare.documents.UpdateActivity;
import net.bravomex.pare.documents.web.AssessmentsActivity;
import net.bravomex.pare.evaluations.EvaluationListActivity;
import net.bravomex.pare.notifications.NotificationActivity;
import net.bravomex.pare.notifications.NotificationListActivity;
import net.bravomex.pare.notifications.NotificationSyncTask;
import net.bravomex.pare.notifications.db.Notification;
import net.bravomex.pare.profile.CurrentUser;
import net.bravomex.pare.profile.LoginActivity;
import net.bravomex.pare.profile.ReLoginTask;
import net.bravomex.pare.timesheets.TimesheetActivity;
import net.bravomex.pare.timesheets.TimesheetListActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The default home page of the app which shows a summary of items and status for the user.
 */
public class DashboardActivity extends EventBusActivity {

    /**
     * Created lazily the first time a summary needs a refresh message, then reused for every later
     * summary. It stays null until then.
     */
    private Snackbar snackbar;

    /**
     * Used only as the anchor view for the status snackbar.
     */
    @Bind(R.id.main_activity_content_view) protected View contentView;
    @Bind(R.id.main_activity_notification_view) protected NotificationsView notificationsView;
    @Bind(R.id.main_activity_assessments_view) protected AssessmentsView assessmentsView;
    @Bind(R.id.main_activity_timesheets_view) protected TimesheetsView timesheetsView;
    @Bind(R.id.main_activity_evaluations_view) protected EvaluationsView evaluationsView;

    /**
     * Tapping the body of a card opens its detail screen. The separate "view all" links set in
     * onCreate open list screens instead.
     */
    @OnClick(R.id.main_activity_notification_view)
    protected void onNotificationsClicked() {
        startActivity(new Intent(this, NotificationActivity.class));
    }

    @OnClick(R.id.main_activity_assessments_view)
    protected void onAssessmentsClicked() {
        startActivity(new Intent(this, AssessmentsActivity.class));
    }

    @OnClick(R.id.main_activity_timesheets_view)
    protected void onTimesheetsClicked() {
        startActivity(new Intent(this, TimesheetActivity.class));
    }

    @OnClick(R.id.main_activity_evaluations_view)
    protected void onEvaluationsClicked() {
        // Opens the same screen as openEvaluationList, so for evaluations the card body and the
        // "view all" link lead to the same place.
        startActivity(new Intent(this, EvaluationListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dashboard_activity);
        // Fields must be bound before the login checks below. The finish() paths return early and
        // never touch the views, but every later line uses them.
        ButterKnife.bind(this);
        App app = getApp();
        CurrentUser user = CurrentUser.load(app);
        // Either no saved user exists or the saved user is flagged for re-login. The method
        // returns right after finish() so no placeholders are drawn and no load job is queued.
        if (user == null || user.isReLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        SharedPreferences preferences = app.getPreferences();
        // The flag defaults to false when the key is missing, so a first launch after login always
        // goes through UpdateActivity before the dashboard is shown.
        boolean updateComplete = preferences.getBoolean(getString(R.string.key_pref_post_login_update_complete), false);
        if (!updateComplete) {
            startActivity(new Intent(this, UpdateActivity.class));
            finish();
            return;
        }
        // Placeholder content shown until the DashboardLoaded event replaces it. A null argument
        // makes each card show its empty text.
        notificationsView.showEmpty();
        notificationsView.setViewAllOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationList();
            }
        });
        assessmentsView.setAssessment(null);
        assessmentsView.setViewAllOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocumentsList();
            }
        });
        timesheetsView.setTimesheet(null);
        timesheetsView.setViewAllOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimesheetList();
            }
        });
        evaluationsView.setEvaluation(null);
        evaluationsView.setViewAllOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEvaluationList();
            }
        });

        // The result comes back through onDataLoaded(DashboardLoaded). onResume, which follows
        // onCreate, queues a second DashboardLoadTask of its own.
        app.getLoadingQueue().addJobInBackground(new DashboardLoadTask());
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The debug sync item is hidden unconditionally here. The null check covers menu resources
        // that don't define it.
        MenuItem item = menu.findItem(R.id.main_menu_debug_sync);
        if (item != null) {
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills all four cards from a single load, then posts the three network sync jobs. Every
     * completed dashboard load, including the one from each onResume, therefore triggers a sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(DashboardLoadTask.DashboardLoaded event) {
        assessmentsView.setAssessment(event.getDocument());
        updateNotifications(event.getLatest(), event.getSecond(), event.getCount());
        evaluationsView.setEvaluation(event.getEvaluation());
        timesheetsView.setTimesheet(event.getTimesheet());
        postSyncRequests();
    }

    /**
     * Builds the status text from two parts. The update part is "updating" when a sync is pending,
     * "last update <date>" when the last sync was not today, and absent when it was today. The
     * queue part names the pending pages and timesheets, or says there are no uploads. For
     * example, a sync not pending, last run on an earlier day, with 2 pages and 0 timesheets
     * queued, produces both parts joined by the template and shows a retry action. When no refresh
     * is needed, an existing snackbar is only dismissed and is kept for reuse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(SummaryLoadTask.Summary event) {
        if (event.needsRefresh()) {
            if (snackbar == null) {
                // The template id is only initial text. It is always replaced by setText below
                // before show() is called.
                snackbar = Snackbar.make(contentView, R.string.main_info_template, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.pare_blue));
                snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.foreground_icon));
            }
            String updateText = null;
            boolean showRetry = false;
            // A pending sync never turns on retry by itself. Only a stale date or queued items do.
            if (event.isPending()) {
                updateText = getString(R.string.main_info_updating);
            } else if (!event.isToday()) {
                String date = DateFormat.getDateInstance().format(event.getDate());
                updateText = getString(R.string.main_info_last_update, date);
                showRetry = true;
            }
            String queueText;
            if (event.hasItems()) {
                int pages = event.getEvaluationCount();
                // The count is passed twice: once to choose the plural form and once as the format
                // argument.
                String pageText = getResources().getQuantityString(R.plurals.main_info_uploading_pages, pages, pages);
                int timesheets = event.getTimesheetCount();
                String timesheetText = getResources().getQuantityString(R.plurals.main_info_uploading_timesheets, timesheets, timesheets);
                queueText = getString(R.string.main_info_uploading, pageText, timesheetText);
                showRetry = true;
            } else {
                queueText = getString(R.string.main_info_no_uploads);
            }
            String text;
            // With a sync from today and nothing pending, only the queue text is shown, without
            // the template wrapper.
            if (updateText == null) {
                text = queueText;
            } else {
                text = getString(R.string.main_info_template, updateText, queueText);
            }
            ForegroundColorSpan colourSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.foreground_icon));
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            // The span covers the whole string, so all of the text uses the same colour as the
            // action button on the blue background.
            spannable.setSpan(colourSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            snackbar.setText(spannable);
            if (showRetry) {
                snackbar.setAction(R.string.main_info_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postSyncRequests();
                    }
                });
            } else {
                // Passing null removes any retry action left from an earlier summary, so a reused
                // snackbar does not keep a stale button.
                snackbar.setAction(null, null);
            }
            snackbar.show();
        } else if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
    }

    /**
     * Sent after a notification sync, this refreshes only the notifications card with the same
     * rule as the full dashboard load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(NotificationSyncTask.NotificationSummary event) {
        updateNotifications(event.getLatest(), event.getSecond(), event.getCount());
    }

    /**
     * A finished upload changes the queued counts, so the summary is reloaded to update the
     * snackbar. getApp() is null-checked before use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemUploaded(DocumentUploader.UploadEvent event) {
        App app = getApp();
        if (app != null) {
            app.getLoadingQueue().addJobInBackground(new SummaryLoadTask());
        }
    }

    /**
     * Any change in update state reloads the summary, which can switch the snackbar between
     * "updating", a stale date, or hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusChange(DocumentsUpdater.UpdateState state) {
        App app = getApp();
        if (app != null) {
            app.getLoadingQueue().addJobInBackground(new SummaryLoadTask());
        }
    }

    /**
     * Any failure outcome from the dashboard load closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadFailed(DashboardLoadTask.DashboardOutcome outcome) {
        finish();
    }

    /**
     * With no latest notification the card shows its empty state and the count is ignored. A
     * missing second notification becomes an empty second line.
     */
    private void updateNotifications(Notification latest, Notification second, int notificationCount) {
        if (latest != null) {
            String secondText;
            if (second == null) {
                secondText = "";
            } else {
                secondText = second.getSubject();
            }
            notificationsView.showNotifications(latest.getSubject(), secondText, notificationCount);
        } else {
            notificationsView.showEmpty();
        }
    }

    /**
     * Link and email entries only build an intent. It is started, and the item counted as handled,
     * only when some installed activity can resolve it. Otherwise the method falls through to
     * super. Logout and debug sync are handled directly and always return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.main_menu_website:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.web_resource_base_url)));
                break;
            case R.id.main_menu_raise_concern:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.web_resource_base_url) + getString(R.string.web_resource_url_raising_concerns)));
                break;
            case R.id.main_menu_contact_us:
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_contact_us_subject));
                // EXTRA_EMAIL takes an array of recipient addresses, so the string-array resource
                // is passed as is.
                intent.putExtra(Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.main_contact_us_to));
                break;
            case R.id.main_menu_logout:
                logout();
                result = true;
                break;
            case R.id.main_menu_debug_sync:
                App app = getApp();
                if (app != null) {
                    app.getNetworkQueue().addJobInBackground(new DocumentsUpdater(true));
                }
                result = true;
                break;
        }
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            result = true;
        }
        return result || super.onOptionsItemSelected(item);
    }

    private void openNotificationList() {
        startActivity(new Intent(this, NotificationListActivity.class));
    }

    private void openDocumentsList() {
        startActivity(new Intent(this, DocumentsListActivity.class));
    }

    private void openTimesheetList() {
        startActivity(new Intent(this, TimesheetListActivity.class));
    }

    private void openEvaluationList() {
        startActivity(new Intent(this, EvaluationListActivity.class));
    }

    /**
     * Queues the re-login job without waiting for it, then replaces this screen with the login
     * screen.
     */
    private void logout() {
        App app = getApp();
        app.getLoadingQueue().addJobInBackground(new ReLoginTask());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on every return to the screen. If Play services is missing or out of date and the user
     * can fix it, the system dialog is shown with request code 100. Both loads are then queued
     * again, so the cards and snackbar reflect changes made on child screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GoogleApiAvailability googleAPIs = GoogleApiAvailability.getInstance();
        int result = googleAPIs.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPIs.isUserResolvableError(result)) {
                googleAPIs.getErrorDialog(this, result, 100).show();
            }
        }
        App app = getApp();
        if (app != null) {
            app.getLoadingQueue().addJobInBackground(new DashboardLoadTask());
            app.getLoadingQueue().addJobInBackground(new SummaryLoadTask());
        }
    }

    /**
     * Queues the uploader, the documents updater and the notification sync, in that order, on the
     * network queue. The retry action and each DashboardLoaded event both call it.
     */
    private void postSyncRequests() {
        getApp().getNetworkQueue().addJobInBackground(new DocumentUploader());
        getApp().getNetworkQueue().addJobInBackground(new DocumentsUpdater());
        getApp().getNetworkQueue().addJobInBackground(new NotificationSyncTask());
    }
    
}
