/*
 * Login screen: it checks that email and password are filled in, hides the keyboard, swaps the
 * form for a progress indicator and queues a LoginTask on the app's network job queue. The result
 * comes back over the event bus on the main thread. A LoginError shows its message and restores
 * the form, while a LoginResponse opens UpdateActivity and closes this screen. On creation it
 * cancels queued jobs tagged "TAG_JOB" and pre-fills the email of any stored user.
 */
package net.bravomex.pare.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.path.android.jobqueue.TagConstraint;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;
import net.bravomex.pare.app.EventBusActivity;
import net.bravomex.pare.documents.UpdateActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends EventBusActivity {

    @Bind(R.id.profile_login)
    protected EditText emailView;

    @Bind(R.id.profile_password)
    protected EditText passwordView;

    @Bind(R.id.profile_login_form)
    protected View loginFormView;

    @Bind(R.id.profile_login_progress)
    protected View progressView;

    @Bind(R.id.profile_login_error)
    protected TextView loginErrorView;

    /**
     * Shows the progress UI and hides the login form, or the other way round.
     *
     * @param show true to show the progress UI and hide the login form
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On HONEYCOMB_MR2 and later the two views cross-fade over the system's short animation
        // time; older versions only switch visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            loginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is set again when the fade ends, so each view finishes in the
                    // state that matches show.
                    loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void attemptLogin(){
        // A visible progress view means a login is already running, so a second tap or editor
        // action is ignored rather than queuing another task.
        if (progressView.getVisibility() == View.VISIBLE) return;

        emailView.setError(null);
        passwordView.setError(null);
        loginErrorView.setVisibility(View.GONE);

        final String email = emailView.getText().toString();
        final String password = passwordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Password is checked before email, so when both are empty focus lands on the email field,
        // the last one assigned.
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.profile_error_field_required));
            focusView = passwordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            emailView.setError(getString(R.string.profile_error_field_required));
            focusView = emailView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);

            showProgress(true);

            // The task runs off the main thread; its outcome arrives through onLoginFail or
            // onLoginSuccess.
            getApp().getNetworkQueue().addJobInBackground(new LoginTask(email, password));
        }
    }

    @OnClick(R.id.profile_login_web)
    protected void onWebClicked(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.web_resource_base_url)));
        // Starts the browser only when some activity can handle the URL, so a device without one
        // ignores the tap instead of throwing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.profile_forgot_password)
    protected void onForgotPasswordClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The forgot-password page is the base URL with the path resource appended.
        intent.setData(Uri.parse(getString(R.string.web_resource_base_url) + getString(R.string.web_resource_url_forgot_password)));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnEditorAction(R.id.profile_password)
    protected boolean onPasswordEditorAction(){
        attemptLogin();
        // Returning true consumes the action for every action id, so the keyboard's action key
        // never falls through to default handling.
        return true;
    }

    @OnClick(R.id.profile_login_button)
    protected void onLoginButtonClicked() {
        attemptLogin();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_login_activity);

        ButterKnife.bind(this);

        App app = getApp();

        // Drops background jobs tagged "TAG_JOB" that are still queued before a new sign-in
        // starts.
        app.getNetworkQueue().cancelJobsInBackground(null, TagConstraint.ALL, "TAG_JOB");

        CurrentUser currentUser = CurrentUser.load(app);
        String email = currentUser != null ? currentUser.getEmail() : null;
        if (!TextUtils.isEmpty(email)) {
            emailView.setText(email);
        }
    }

    /**
     * The message comes either from a string resource or straight from the server; hiding the
     * progress brings the form back for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFail(LoginTask.LoginError loginError){
        loginErrorView.setVisibility(View.VISIBLE);
        loginErrorView.setText(loginError.getMessage(this));
        showProgress(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginResponse loginResponse){
        startActivity(new Intent(this, UpdateActivity.class));
        finish();
    }

}
