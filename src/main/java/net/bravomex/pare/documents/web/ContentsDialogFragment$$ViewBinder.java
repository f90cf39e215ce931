/*
 * Binds the contents dialog's list. bind finds document_contents_list in the source and stores it
 * in pagesView, failing if it is absent; unbind clears the field.
 */
package net.bravomex.pare.documents.web;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class ContentsDialogFragment$$ViewBinder<T extends ContentsDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.document_contents_list, "field 'pagesView'");
    target.pagesView = finder.castView(view, R.id.document_contents_list, "field 'pagesView'");
  }

  @Override public void unbind(T target) {
    target.pagesView = null;
  }
}
