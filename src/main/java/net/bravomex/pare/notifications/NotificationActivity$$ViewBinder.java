/*
 * Connects NotificationActivity's four view fields to the views of a layout source. bind looks up
 * each id as required, casts the three text views to their field type, and assigns the progress
 * view as a plain View. unbind sets all four fields back to null, so the target stops holding the
 * views.
 */
package net.bravomex.pare.notifications;

import android.view.View;

import net.bravomex.pare.R;

public class NotificationActivity$$ViewBinder<T extends net.bravomex.pare.notifications.NotificationActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every one
    // of these ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.notification_progress, "field 'progressView'");
    target.progressView = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.notifications_item_subject, "field 'subjectView'");
    target.subjectView = finder.castView(view, R.id.notifications_item_subject, "field 'subjectView'");
    view = finder.findRequiredView(source, R.id.notifications_item_date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.notifications_item_date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.notifications_item_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.notifications_item_text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.progressView = null;
    target.subjectView = null;
    target.dateView = null;
    target.textView = null;
  }
}
