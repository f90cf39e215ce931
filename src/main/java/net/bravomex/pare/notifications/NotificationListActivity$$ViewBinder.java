/*
 * Binds NotificationListActivity's list and empty-state fields to required views by id, casting
 * the list to its field type. unbind sets both fields back to null, and a missing id fails with
 * the quoted field description.
 */
package net.bravomex.pare.notifications;

import android.view.View;

import net.bravomex.pare.R;

public class NotificationListActivity$$ViewBinder<T extends net.bravomex.pare.notifications.NotificationListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notifications_list, "field 'notificationsView'");
    target.notificationsView = finder.castView(view, R.id.notifications_list, "field 'notificationsView'");
    view = finder.findRequiredView(source, R.id.notifications_empty, "field 'emptyView'");
    target.emptyView = (android.view.View) view;
  }

  @Override public void unbind(T target) {
    target.notificationsView = null;
    target.emptyView = null;
  }
}
