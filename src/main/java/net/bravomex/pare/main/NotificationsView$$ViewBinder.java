/*
 * Connects a notifications card's two message lines, its count label and its "view all" control to
 * views in the card's layout. Each is found by id and cast to its field type. unbind clears all
 * four.
 */
package net.bravomex.pare.main;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

// Generated code from Butter Knife. Do not modify!
public class NotificationsView$$ViewBinder<T extends NotificationsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id in the layout fails at bind time with the quoted
   * description instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_notifications_1, "field 'notificationView1'");
    target.notificationView1 = finder.castView(view, R.id.main_notifications_1, "field 'notificationView1'");
    view = finder.findRequiredView(source, R.id.main_notifications_2, "field 'notificationView2'");
    target.notificationView2 = finder.castView(view, R.id.main_notifications_2, "field 'notificationView2'");
    view = finder.findRequiredView(source, R.id.main_notifications_count, "field 'countView'");
    target.countView = finder.castView(view, R.id.main_notifications_count, "field 'countView'");
    view = finder.findRequiredView(source, R.id.main_notifications_view_all, "field 'viewAllView'");
    target.viewAllView = view;
  }

  /**
   * Drops the card's references to its child views.
   */
  @Override public void unbind(T target) {
    target.notificationView1 = null;
    target.notificationView2 = null;
    target.countView = null;
    target.viewAllView = null;
  }
}
