/*
 * Binds the three views of one contents row into a ContentsViewHolder: the plain title, the layout
 * shown for the selected row, and the title inside that layout. Each lookup is required, so a row
 * layout missing any of these ids fails at bind. unbind nulls all three fields.
 */
package net.bravomex.pare.documents.web;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class ContentsDialogFragment$ContentsViewHolder$$ViewBinder<T extends ContentsDialogFragment.ContentsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.documents_contents_page, "field 'contentsView'");
    target.contentsView = finder.castView(view, R.id.documents_contents_page, "field 'contentsView'");
    view = finder.findRequiredView(source, R.id.documents_contents_selected_page_layout, "field 'selectedLayout'");
    target.selectedLayout = finder.castView(view, R.id.documents_contents_selected_page_layout, "field 'selectedLayout'");
    view = finder.findRequiredView(source, R.id.documents_contents_selected_page, "field 'contentsViewSelected'");
    target.contentsViewSelected = finder.castView(view, R.id.documents_contents_selected_page, "field 'contentsViewSelected'");
  }

  @Override public void unbind(T target) {
    target.contentsView = null;
    target.selectedLayout = null;
    target.contentsViewSelected = null;
  }
}
