/*
 * Connects an evaluations card's three text fields and its "view all" control to views in the
 * card's inflated layout. Each is looked up by id and cast to the field's type. unbind clears all
 * four.
 */
package net.bravomex.pare.main;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

// Generated code from Butter Knife. Do not modify!
public class EvaluationsView$$ViewBinder<T extends EvaluationsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails at bind time with the quoted description. The
   * "view all" control stays a plain View because only its click listener is used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_evaluations_placement, "field 'placementView'");
    target.placementView = finder.castView(view, R.id.main_evaluations_placement, "field 'placementView'");
    view = finder.findRequiredView(source, R.id.main_evaluations_start, "field 'startView'");
    target.startView = finder.castView(view, R.id.main_evaluations_start, "field 'startView'");
    view = finder.findRequiredView(source, R.id.main_evaluations_end, "field 'endView'");
    target.endView = finder.castView(view, R.id.main_evaluations_end, "field 'endView'");
    view = finder.findRequiredView(source, R.id.main_evaluations_view_all, "field 'viewAllView'");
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
