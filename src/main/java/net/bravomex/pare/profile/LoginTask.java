/*
 * Background job that signs a user in. It first resets local state when a different user logs in,
 * then calls the API and stores the returned user and OAuth credentials. It clears the re-login
 * flag, registers the push token and posts the LoginResponse on the event bus. Failures post a
 * LoginError instead, either directly from doWork or from onCancel once the job is cancelled.
 */
package net.bravomex.pare.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.path.android.jobqueue.RetryConstraint;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.HttpURLConnection;

import net.bravomex.pare.R;
import net.bravomex.pare.app.ApiClient;
import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.app.PareInstanceIdService;

class LoginTask extends BaseJob{

    private final String email;
    private final String password;
    /**
     * Set by shouldReRunOnThrowable so onCancel can post the specific error; stays null when the
     * job is cancelled for any other reason.
     */
    private LoginError pendingError;

    LoginTask(String email, String password){
        this.email = email;
        this.password = password;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // An unauthorized response or HTTP 404 cancels the job at once instead of retrying; any
        // other throwable follows BaseJob's retry rule.
        if(throwable instanceof ApiClient.UnauthorizedException) {
            pendingError = new LoginError(LoginErrorType.Other, R.string.profile_error_login_request);

            return RetryConstraint.CANCEL;
        } else if ((throwable instanceof ApiClient.HttpException) && (((ApiClient.HttpException) throwable).getCode() == HttpURLConnection.HTTP_NOT_FOUND)) {
            pendingError = new LoginError(LoginErrorType.Other, R.string.profile_error_login_request);

            return RetryConstraint.CANCEL;
        }

        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        // Posts the stored error if one was set, otherwise a generic request error, so the login
        // screen gets a LoginError whenever the job is cancelled.
        if (pendingError == null) {
            app.getEventBus().post(new LoginError(LoginErrorType.Other, R.string.profile_error_login_request));
        } else {
            app.getEventBus().post(pendingError);
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void doWork() throws Throwable {
        CurrentUser currentUser = CurrentUser.load(app);
        if(currentUser != null){
            app.getApiClient().clearAuthClient();

            if(!this.email.equals(currentUser.getEmail())) {
                SharedPreferences prefs = app.getPreferences();
                String appUuidKey = app.getString(R.string.key_pref_app_uuid);
                String appUuid = prefs.getString(appUuidKey, null);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                if(appUuid != null){
                    editor.putString(appUuidKey, appUuid);
                }
                editor.commit();

                app.getDatabase().clearAll();
                FirebaseInstanceId.getInstance().deleteInstanceId();
            }
        }

        LoginResponse loginResponse = app.getApiClient().authenticateUser(email, password);

        boolean success = false;
        if(loginResponse != null){
            LoginResponse.LoginData data = loginResponse.getData();
            if(data != null) {
                CurrentUser user = data.getUser();
                OAuthCredentials oAuthCredentials = data.getOauthCredentials();
                // Success needs a user plus credentials with both key and secret non-empty; a
                // reply missing either is reported as a failed login with the server's message.
                success = user != null && oAuthCredentials != null && oAuthCredentials.hasCredentials();
                if(success){
                    user.save(app);
                    oAuthCredentials.save(app);
                }
            }
        }

        if(success){
            SharedPreferences.Editor editor = app.getPreferences().edit();
            // Written directly, because CurrentUser.save never writes a false flag.
            editor.putBoolean(app.getString(R.string.key_pref_user_re_login), false);
            editor.commit();

            try {
                PareInstanceIdService.registerToken(app);
            } catch(Exception e){
                // A failed token registration is only reported to crash reporting; the login still
                // succeeds.
                FirebaseCrash.report(e);
            }

            app.getEventBus().post(loginResponse);
        } else if(loginResponse != null) {
            app.getEventBus().post(new LoginError(LoginErrorType.Unauthorised, loginResponse.getMessage()));
        } else {
            app.getEventBus().post(new LoginError(LoginErrorType.Other, R.string.profile_error_login_request));
        }
    }

    public static class LoginError {

        private final LoginErrorType errorType;
        private final String message;
        /**
         * -1 means message holds the text; any other value is a string resource id.
         */
        private final int messageResId;

        public LoginError(LoginErrorType errorType, int messageResId){
            this.errorType = errorType;
            this.message = null;
            this.messageResId = messageResId;
        }

        public LoginError(LoginErrorType errorType, String message){
            this.errorType = errorType;
            this.message = message;
            this.messageResId = -1;
        }

        public String getMessage(Context context) {
            return messageResId == -1 ? message : context.getString(messageResId);
        }

    }

    public enum LoginErrorType {
        Unauthorised,
        Other
    }

}
