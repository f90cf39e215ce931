/*
 * Checks the sign-in screen: routing from the launcher, field validation, the server's error
 * messages, and what a successful sign-in stores. That includes the user, the OAuth consumer key,
 * and a push key registered with the server. Signing in as a different email wipes the previous
 * user's documents, timesheets, evaluations and update markers, but keeps the app's UUID
 * preference. With the server down, the count of logged LoginTask failures shows the job ran three
 * times before the error appeared.
 */
package net.bravomex.pare.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.documents.UpdateActivity;
import net.bravomex.pare.main.DashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends AppTestCase {
    @Test
    public void launcherSendsNewUserToLoginAndRightPasswordGoesOnToUpdate() throws Exception {
        DashboardActivity dashboard = launch(DashboardActivity.class);
        // With no stored user, the launcher screen goes straight to login.
        next(dashboard, LoginActivity.class);

        LoginActivity login = signIn(EMAIL, PASSWORD);
        next(login, UpdateActivity.class);
        CurrentUser user = CurrentUser.load(app);
        assertEquals(EMAIL, user.getEmail());
        assertFalse(user.isReLogin());
        // The stored consumer key must equal the one the server holds for this email.
        assertEquals(server.getConsumerKey(EMAIL), OAuthCredentials.load(app).getConsumerKey());
        assertNotNull(server.getPushKey(EMAIL));
    }

    @Test
    public void emptyFieldsAreRefusedWithTheFieldError() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // Clicking with both fields empty marks each field with the required error and keeps the
        // screen open.
        click(login, R.id.profile_login_button);
        String required = app.getString(R.string.profile_error_field_required);
        assertEquals(required, ((EditText) login.findViewById(R.id.profile_login)).getError().toString());
        assertEquals(required, ((EditText) login.findViewById(R.id.profile_password)).getError().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn(EMAIL, "wrong");
        assertFalse(login.isFinishing());
        // A rejected password shows the server's own message, and no user is stored.
        assertEquals("Incorrect email address or password", text(login, R.id.profile_login_error));
        assertNull(CurrentUser.load(app));
    }

    @Test
    public void unknownEmailShowsTheLoginRequestError() throws Exception {
        LoginActivity login = signIn("nobody@example.com", PASSWORD);
        // An email the server does not know gets the app's general login-request error instead of
        // a server message.
        assertEquals(app.getString(R.string.profile_error_login_request), text(login, R.id.profile_login_error));
    }

    @Test
    public void anotherEmailWipesTheOldUsersDataButKeepsTheAppId() throws Exception {
        UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);
        String uuidKey = app.getString(R.string.key_pref_app_uuid);
        String appId = app.getPreferences().getString(uuidKey, null);
        assertNotNull(appId);
        // This adds a second user to the stub server for the switch below.
        server.put("users", "{\"id\":\"user-2\",\"email\":\"mentor@example.com\",\"password\":\"password2\","
                + "\"consumer_key\":\"mentor-key\",\"consumer_secret\":\"mentor-secret\"}");

        // A finishing login screen means the second sign-in succeeded.
        assertTrue(signIn("mentor@example.com", "password2").isFinishing());
        assertEquals(0, app.getDatabase().getDocumentDao().countOf());
        assertEquals(0, app.getDatabase().getDocumentPageDao().countOf());
        assertEquals(0, app.getDatabase().getTimesheetDao().countOf());
        assertEquals(0, app.getDatabase().getEvaluationDao().countOf());
        // Removing these markers makes the next start run the first update again for the new user.
        assertFalse(app.getPreferences().contains(app.getString(R.string.key_pref_post_login_update_complete)));
        assertFalse(app.getPreferences().contains(app.getString(R.string.key_pref_last_update_check)));
        // The app UUID survives the wipe unchanged.
        assertEquals(appId, app.getPreferences().getString(uuidKey, null));
        assertEquals("mentor@example.com", CurrentUser.load(app).getEmail());
        assertEquals("mentor-key", OAuthCredentials.load(app).getConsumerKey());
        // The instance id was deleted, so the new user's push key is a new token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.getPushKey("mentor@example.com"));
        assertNotEquals(server.getPushKey(EMAIL), server.getPushKey("mentor@example.com"));
    }

    @Test
    public void unreachableServerIsTriedThreeTimesThenTheLoginRequestErrorShows() throws Exception {
        server.stop();
        LoginActivity login = signIn(EMAIL, PASSWORD);
        assertFalse(login.isFinishing());
        assertEquals(app.getString(R.string.profile_error_login_request), text(login, R.id.profile_login_error));
        // BaseJob logs each failed run before the queue decides whether to run it again.
        long runs = ShadowLog.getLogsForTag("JOB").stream().filter(log -> Arrays.stream(log.throwable.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals(LoginTask.class.getName()))).count();
        // Three failed runs, and then the error shows with no user stored.
        assertEquals(3, runs);
        assertNull(CurrentUser.load(app));
    }
}
