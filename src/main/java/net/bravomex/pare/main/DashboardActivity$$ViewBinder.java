/*
 * Connects the dashboard activity's fields to the views in its inflated layout and sends taps on
 * four of the cards to the activity's click handlers. Each card view is looked up by id, cast to
 * its field's declared type and stored on the target. unbind reverses this by clearing the same
 * five fields.
 */
package net.bravomex.pare.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.bravomex.pare.R;

// Generated code from Butter Knife. Do not modify!
public class DashboardActivity$$ViewBinder<T extends DashboardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so if any id is missing from the layout, Butter Knife fails at bind
   * time with the quoted description instead of leaving a null field. The debouncing listeners
   * drop a second tap that arrives in the same frame, so one fast double tap starts only one
   * activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_activity_content_view, "field 'contentView'");
    // The content view is kept as a plain View with no cast, because the activity only uses it as
    // the snackbar anchor.
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.main_activity_notification_view, "field 'notificationsView' and method 'onNotificationsClicked'");
    target.notificationsView = finder.castView(view, R.id.main_activity_notification_view, "field 'notificationsView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onNotificationsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.main_activity_assessments_view, "field 'assessmentsView' and method 'onAssessmentsClicked'");
    target.assessmentsView = finder.castView(view, R.id.main_activity_assessments_view, "field 'assessmentsView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAssessmentsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.main_activity_timesheets_view, "field 'timesheetsView' and method 'onTimesheetsClicked'");
    target.timesheetsView = finder.castView(view, R.id.main_activity_timesheets_view, "field 'timesheetsView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTimesheetsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.main_activity_evaluations_view, "field 'evaluationsView' and method 'onEvaluationsClicked'");
    target.evaluationsView = finder.castView(view, R.id.main_activity_evaluations_view, "field 'evaluationsView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEvaluationsClicked();
      }
    });
  }

  /**
   * Clears every bound reference. No click listeners are removed here, so they stay attached to
   * the views themselves.
   */
  @Override public void unbind(T target) {
    target.contentView = null;
    target.notificationsView = null;
    target.assessmentsView = null;
    target.timesheetsView = null;
    target.evaluationsView = null;
  }
}
