/*
 * Fills an EvaluationsViewHolder's title, start-date and end-date text fields from its inflated
 * item view by id, casting each view to the field's type. Each lookup is required, so bind stops
 * with an error naming the field when a view is absent. unbind sets all three fields back to null
 * so the holder releases them.
 */
package net.bravomex.pare.evaluations;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class EvaluationListActivity$EvaluationsViewHolder$$ViewBinder<T extends EvaluationListActivity.EvaluationsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.evaluations_item_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.evaluations_item_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.evaluations_item_start, "field 'startDateView'");
    target.startDateView = finder.castView(view, R.id.evaluations_item_start, "field 'startDateView'");
    view = finder.findRequiredView(source, R.id.evaluations_item_end, "field 'endDateView'");
    target.endDateView = finder.castView(view, R.id.evaluations_item_end, "field 'endDateView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.startDateView = null;
    target.endDateView = null;
  }
}
