/*
 * Shows one notification. onCreate hides the content behind a progress view and queues a load job
 * chosen from the intent. A NEW_NOTIFICATION action with an id syncs first and then loads that id,
 * an explicit extra loads that id, and anything else loads the newest notification. The result
 * arrives on the main thread through the event bus, fills the views and queues a job that marks
 * the notification read; a failed load closes the screen.
 */
package net.bravomex.pare.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;
import net.bravomex.pare.app.EventBusActivity;
import net.bravomex.pare.notifications.db.Notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationActivity extends EventBusActivity {
    /**
     * Only the id travels in the intent, and the activity reads the notification back from the
     * database itself.
     */
    public static Intent createIntent(Context context, Notification notification) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notification.getId());
        return intent;
    }
    private static final String EXTRA_NOTIFICATION_ID = "net.bravomex.pare.notifications.NotificationActivity.NotificationId";

    @Bind(R.id.notifications_item_date)
    protected TextView dateView;
    @Bind(R.id.notification_progress)
    protected View progressView;
    @Bind(R.id.notifications_item_subject)
    protected TextView subjectView;
    @Bind(R.id.notifications_item_text)
    protected TextView textView;

    /**
     * Shows either the progress view or the three content views, never both sides at once.
     */
    private void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        subjectView.setVisibility(loading ? View.GONE : View.VISIBLE);
        dateView.setVisibility(loading ? View.GONE : View.VISIBLE);
        textView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_activity);

        ButterKnife.bind(this);

        setLoading(true);

        String notificationId = null;
        Intent intent = getIntent();
        // On this action only the plain notificationId extra is read, and EXTRA_NOTIFICATION_ID is
        // ignored.
        if ("net.bravomex.pare.NEW_NOTIFICATION".equals(intent.getAction())) {
            if (intent.hasExtra("notificationId")) {
                notificationId = intent.getStringExtra("notificationId");
            }
            // A pushed id goes through SyncedNotificationLoadTask, so the server is asked before
            // the local lookup; the return skips the plain load below.
            if (notificationId != null) {
                getApp().getLoadingQueue().addJob(new SyncedNotificationLoadTask(notificationId));
                return;
            }
        } else if (intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
            notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
        }
        // The id is null here when the action came without an id or no extra was present, and
        // NotificationLoadTask then shows the newest notification.
        getApp().getLoadingQueue().addJob(new NotificationLoadTask(notificationId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN) @SuppressWarnings("unused")
    public void onNotificationLoaded(NotificationLoadTask.NotificationLoaded outcome) {
        Notification notification = outcome.getNotification();

        subjectView.setText(notification.getSubject());
        dateView.setText(android.text.format.DateFormat.getDateFormat(this).format(notification.getCreated()));
        // The notification body is stored as HTML and rendered as such.
        textView.setText(Html.fromHtml(notification.getText()));
        setLoading(false);

        App app = getApp();
        if (app != null) {
            // Marking read goes to the network queue, separate from the loading queue that fetched
            // the notification.
            app.getNetworkQueue().addJob(new NotificationMarkReadTask(notification));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) @SuppressWarnings("unused")
    public void onLoadFailed(NotificationLoadTask.NotificationLoadFailed outcome) {
        // Either no notification was found or the load was cancelled, so there is nothing to show.
        finish();
    }
}
