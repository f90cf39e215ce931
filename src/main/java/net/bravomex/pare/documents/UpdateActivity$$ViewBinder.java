/*
 * Connects the update screen to its layout. bind stores the info text view and the skip view on
 * the target and routes taps on skip to onSkipClicked. unbind clears both fields. The click
 * listener set in bind stays on the view after unbind.
 */
package net.bravomex.pare.documents;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.bravomex.pare.R;

public class UpdateActivity$$ViewBinder<T extends UpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.documents_update_info, "field 'infoView'");
    target.infoView = finder.<TextView>castView(view, R.id.documents_update_info, "field 'infoView'");
    // The description names both the field and the method, so a missing view is reported against
    // both.
    view = finder.findRequiredView(source, R.id.documents_update_skip, "field 'skipView' and method 'onSkipClicked'");
    target.skipView = view;
    // ButterKnife's debouncing listener filters out rapid repeated taps, so openDashboard is not
    // started twice from one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSkipClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.infoView = null;
    target.skipView = null;
  }
}
