/*
 * Looks up the list activity's RecyclerView and empty-state view by id and assigns them to its
 * fields, then clears both on unbind. findRequiredView makes a missing id fail when bind runs.
 */
package net.bravomex.pare.timesheets;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class TimesheetListActivity$$ViewBinder<T extends TimesheetListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.timesheetsView = finder.castView((View) finder.findRequiredView(source, R.id.timesheets_list, "field 'timesheetsView'"), R.id.timesheets_list, "field 'timesheetsView'");
    target.emptyView = (View) finder.findRequiredView(source, R.id.timesheets_empty, "field 'emptyView'");
  }

  @Override public void unbind(T target) {
    target.timesheetsView = null;
    target.emptyView = null;
  }
}
