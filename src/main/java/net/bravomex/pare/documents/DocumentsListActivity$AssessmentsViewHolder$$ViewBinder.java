/*
 * Connects each document row holder to its row layout. bind looks up the title text view and the
 * nested experience list in source and assigns them to the holder. unbind nulls both fields. The
 * holder's constructor calls this binding right after inflating the row, so both fields are set
 * before the row is first bound.
 */
package net.bravomex.pare.documents;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class DocumentsListActivity$AssessmentsViewHolder$$ViewBinder<T extends DocumentsListActivity.AssessmentsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.assessments_item_document, "field 'documentView'");
    target.documentView = finder.<TextView>castView(view, R.id.assessments_item_document, "field 'documentView'");
    // The nested RecyclerView gets its own adapter per row later, in bindDocument.
    view = finder.findRequiredView(source, R.id.assessments_item_experience, "field 'experienceRecyclerView'");
    target.experienceRecyclerView = finder.<RecyclerView>castView(view, R.id.assessments_item_experience, "field 'experienceRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.documentView = null;
    target.experienceRecyclerView = null;
  }
}
