/*
 * Fills a list row holder's title, start-date and end-date text fields from the inflated row by
 * id, and fails if any of these required views is missing.
 */
package net.bravomex.pare.timesheets;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class TimesheetListActivity$TimesheetsViewHolder$$ViewBinder<T extends TimesheetListActivity.TimesheetsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.titleView = finder.castView((View) finder.findRequiredView(source, R.id.timesheets_item_title, "field 'titleView'"), R.id.timesheets_item_title, "field 'titleView'");
    target.startDateView = finder.castView((View) finder.findRequiredView(source, R.id.timesheets_item_start, "field 'startDateView'"), R.id.timesheets_item_start, "field 'startDateView'");
    target.endDateView = finder.castView((View) finder.findRequiredView(source, R.id.timesheets_item_end, "field 'endDateView'"), R.id.timesheets_item_end, "field 'endDateView'");
  }

  /**
   * Clears the three view references so that after unbind the holder no longer points at the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.startDateView = null;
    target.endDateView = null;
  }
}
