/*
 * Binds a list row holder's subject, date and text fields to required views found in the row
 * layout, casting each one to its field type. Each lookup fails with the quoted field name if the
 * row lacks that id. unbind clears all three fields so the holder drops its views.
 */
package net.bravomex.pare.notifications;

import android.view.View;

import net.bravomex.pare.R;

public class NotificationListActivity$NotificationsViewHolder$$ViewBinder<T extends NotificationListActivity.NotificationsViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notifications_item_subject, "field 'subjectView'");
    target.subjectView = finder.castView(view, R.id.notifications_item_subject, "field 'subjectView'");
    view = finder.findRequiredView(source, R.id.notifications_item_date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.notifications_item_date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.notifications_item_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.notifications_item_text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.subjectView = null;
    target.dateView = null;
    target.textView = null;
  }
}
