/*
 * Looks up AssessmentExperienceView's title and value text views by id inside its inflated layout
 * and assigns them. If either view is absent, bind fails and names the quoted field. unbind nulls
 * both fields so the view no longer references them.
 */
package net.bravomex.pare.main;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class AssessmentExperienceView$$ViewBinder<T extends AssessmentExperienceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_assessments_experience_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.main_assessments_experience_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.main_assessments_experience_value, "field 'valueView'");
    target.valueView = finder.castView(view, R.id.main_assessments_experience_value, "field 'valueView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.valueView = null;
  }
}
