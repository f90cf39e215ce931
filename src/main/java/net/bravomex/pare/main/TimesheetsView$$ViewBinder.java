/*
 * Connects a timesheets card's placement, start, end and "view all" views to the card's fields by
 * id. Typed fields are cast, and unbind clears all four.
 */
package net.bravomex.pare.main;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

// Generated code from Butter Knife. Do not modify!
public class TimesheetsView$$ViewBinder<T extends TimesheetsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing one of these ids fails at bind time with the
   * quoted description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_timesheets_placement, "field 'placementView'");
    target.placementView = finder.castView(view, R.id.main_timesheets_placement, "field 'placementView'");
    view = finder.findRequiredView(source, R.id.main_timesheets_start, "field 'startView'");
    target.startView = finder.castView(view, R.id.main_timesheets_start, "field 'startView'");
    view = finder.findRequiredView(source, R.id.main_timesheets_end, "field 'endView'");
    target.endView = finder.castView(view, R.id.main_timesheets_end, "field 'endView'");
    view = finder.findRequiredView(source, R.id.main_timesheets_view_all, "field 'viewAllView'");
    target.viewAllView = view;
  }

  /**
   * Drops the card's references to its child views.
   */
  @Override public void unbind(T target) {
    target.placementView = null;
    target.startView = null;
    target.endView = null;
    target.viewAllView = null;
  }
}
