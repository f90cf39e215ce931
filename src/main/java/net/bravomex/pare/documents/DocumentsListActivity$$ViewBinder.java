/*
 * Connects the document list screen to its layout. bind finds the required list and
 * empty-placeholder views in source and stores them on the target. unbind clears both fields so
 * the target no longer holds the views.
 */
package net.bravomex.pare.documents;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class DocumentsListActivity$$ViewBinder<T extends DocumentsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.documents_list, "field 'assessmentsView'");
    // castView types the found view as a RecyclerView; the quoted field name is used in the error
    // if the view is missing or of the wrong type.
    target.assessmentsView = finder.<RecyclerView>castView(view, R.id.documents_list, "field 'assessmentsView'");
    view = finder.findRequiredView(source, R.id.documents_empty, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.assessmentsView = null;
    target.emptyView = null;
  }
}
