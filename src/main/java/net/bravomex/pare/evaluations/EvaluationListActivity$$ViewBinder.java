/*
 * Connects EvaluationListActivity's list and empty-state fields to the views with ids
 * evaluations_list and evaluations_empty. bind fails if either view is missing and names the
 * quoted field in the error. unbind clears both fields.
 */
package net.bravomex.pare.evaluations;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class EvaluationListActivity$$ViewBinder<T extends EvaluationListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.evaluations_list, "field 'evaluationsView'");
    target.evaluationsView = finder.castView(view, R.id.evaluations_list, "field 'evaluationsView'");
    view = finder.findRequiredView(source, R.id.evaluations_empty, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.evaluationsView = null;
    target.emptyView = null;
  }
}
