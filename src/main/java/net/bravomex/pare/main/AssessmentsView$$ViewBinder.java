/*
 * Assigns AssessmentsView's document-title, experience-list and view-all fields from the inflated
 * card layout by id. The first two are cast to their declared types, while viewAllView stays a
 * plain View. Any missing view makes bind fail with the quoted field name, and unbind clears all
 * three.
 */
package net.bravomex.pare.main;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class AssessmentsView$$ViewBinder<T extends AssessmentsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_assessments_document, "field 'documentView'");
    target.documentView = finder.castView(view, R.id.main_assessments_document, "field 'documentView'");
    view = finder.findRequiredView(source, R.id.main_assessments_experience, "field 'experienceRecyclerView'");
    target.experienceRecyclerView = finder.castView(view, R.id.main_assessments_experience, "field 'experienceRecyclerView'");
    view = finder.findRequiredView(source, R.id.main_assessments_view_all, "field 'viewAllView'");
    target.viewAllView = view;
  }

  @Override public void unbind(T target) {
    target.documentView = null;
    target.experienceRecyclerView = null;
    target.viewAllView = null;
  }
}
