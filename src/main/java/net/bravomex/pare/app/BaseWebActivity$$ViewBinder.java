/*
 * Binds the progress view and the web view of BaseWebActivity by resource id, and unbind clears
 * both fields. findRequiredView fails if either id is missing from the layout.
 */
package net.bravomex.pare.app;

import android.view.View;

import butterknife.ButterKnife;

import net.bravomex.pare.R;

public class BaseWebActivity$$ViewBinder<T extends BaseWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.documents_assessments_progress, "field 'progressView'");
    target.progressView = view;
    view = finder.findRequiredView(source, R.id.documents_assessments_web_view, "field 'webView'");
    // castView checks that the found view is a WebView before it is assigned.
    target.webView = finder.castView(view, R.id.documents_assessments_web_view, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.progressView = null;
    target.webView = null;
  }
}
