/*
 * Connects LoginActivity's layout to the activity: bind looks up each view by id and stores the
 * ones the activity keeps as fields. It also attaches listeners that forward the password editor
 * action and the three button clicks to the activity's methods, and unbind clears the stored view
 * fields again. Every lookup is required, so a layout without one of these ids makes bind fail,
 * naming the quoted field or method.
 */
package net.bravomex.pare.profile;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.bravomex.pare.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.progressView = finder.findRequiredView(source, R.id.profile_login_progress, "field 'progressView'");
    target.loginFormView = finder.findRequiredView(source, R.id.profile_login_form, "field 'loginFormView'");
    target.emailView = finder.castView(finder.findRequiredView(source, R.id.profile_login, "field 'emailView'"), R.id.profile_login, "field 'emailView'");
    // The password view is both stored and given an editor listener, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.profile_password, "field 'passwordView' and method 'onPasswordEditorAction'");
    target.passwordView = finder.castView(view, R.id.profile_password, "field 'passwordView'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView textView,
          int actionId,
          KeyEvent event
        ) {
          // The activity's handler always returns true, so every editor action on the password
          // field is treated as handled.
          return target.onPasswordEditorAction();
        }
      });
    target.loginErrorView = finder.castView(finder.findRequiredView(source, R.id.profile_login_error, "field 'loginErrorView'"), R.id.profile_login_error, "field 'loginErrorView'");
    view = finder.findRequiredView(source, R.id.profile_login_web, "method 'onWebClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops clicks that arrive before the current one has been
        // processed, which keeps quick repeated taps from starting the same action several times.
        @Override public void doClick(
          View clicked
        ) {
          target.onWebClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_forgot_password, "method 'onForgotPasswordClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onForgotPasswordClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_login_button, "method 'onLoginButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onLoginButtonClicked();
        }
      });
  }

  /**
   * Only the five view fields are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.progressView = null;
    target.loginFormView = null;
    target.emailView = null;
    target.passwordView = null;
    target.loginErrorView = null;
  }
}
