/*
 * Lists stored notifications in a RecyclerView and shows an empty-state view in its place when
 * there are none. A NotificationListLoadTask is queued in onCreate and again on every onResume.
 * Its result arrives on the main thread and replaces the notifications list that the adapter
 * reads. Each row shows the subject, date and HTML text, with unread subjects in bold, and tapping
 * a row opens NotificationActivity for that row's notification.
 */
package net.bravomex.pare.notifications;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.bravomex.pare.R;
import net.bravomex.pare.app.EventBusActivity;
import net.bravomex.pare.documents.DocumentsLoadTask;
import net.bravomex.pare.notifications.db.Notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationListActivity extends EventBusActivity {
    @Bind(R.id.notifications_list)
    protected RecyclerView notificationsView;
    @Bind(R.id.notifications_empty)
    protected View emptyView;

    private NotificationsAdapter adapter;
    /**
     * This list is shared with the adapter. It stays null until the first load arrives, and each
     * load replaces it whole instead of editing it.
     */
    private List<Notification> notifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list_activity);
        ButterKnife.bind(this);
        adapter = new NotificationsAdapter();
        notificationsView.setAdapter(adapter);
        getApp().getLoadingQueue().addJob(new NotificationListLoadTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN) @SuppressWarnings("unused")
    public void onNotificationsLoaded(NotificationListLoadTask.NotificationListLoaded outcome) {
        notifications = outcome.getNotifications();
        // Both null and an empty list show the empty-state view and hide the list.
        if (notifications == null || notifications.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            notificationsView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            notificationsView.setVisibility(View.VISIBLE);
            // The whole data set is redrawn because the new list may differ in any row.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) @SuppressWarnings("unused")
    public void onLoadFailed(DocumentsLoadTask.DocumentsLoadFailure outcome) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while another screen was open; together
        // with onCreate, the first start queues two loads.
        getApp().getLoadingQueue().addJob(new NotificationListLoadTask());
    }

    private class NotificationsAdapter extends RecyclerView.Adapter<NotificationsViewHolder> {
        @Override
        public int getItemCount() {
            // Reports zero rows until the first result has arrived.
            return notifications == null ? 0 : notifications.size();
        }

        @Override
        public NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationsViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(NotificationsViewHolder holder, int position) {
            holder.bindNotification(notifications.get(position));
        }
    }

    protected class NotificationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Notification notification;

        @Bind(R.id.notifications_item_subject)
        protected TextView subjectView;
        @Bind(R.id.notifications_item_date)
        protected TextView dateView;
        @Bind(R.id.notifications_item_text)
        protected TextView textView;

        public NotificationsViewHolder(ViewGroup parent) {
            // The row is inflated with attachToRoot false, because RecyclerView attaches the row
            // itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Keeps the notification so onClick opens the one the row shows now, since holders are
         * reused across positions.
         */
        private void bindNotification(Notification notification) {
            this.notification = notification;
            subjectView.setText(notification.getSubject());
            dateView.setText(DateFormat.getDateFormat(NotificationListActivity.this).format(notification.getCreated()));
            textView.setText(Html.fromHtml(notification.getText()));
            // Read notifications get a normal subject and unread ones a bold subject, and both
            // branches set it because a reused holder may carry the other style.
            if (notification.isRead()) {
                subjectView.setTypeface(Typeface.DEFAULT);
            } else {
                subjectView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        @Override
        public void onClick(View v) {
            // A holder that has not been bound yet has no notification, so a tap on it opens
            // nothing.
            if (notification != null) {
                Context context = NotificationListActivity.this;
                context.startActivity(NotificationActivity.createIntent(context, notification));
            }
        }
    }
}
