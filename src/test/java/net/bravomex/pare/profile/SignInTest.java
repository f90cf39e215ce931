package net.bravomex.pare.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.documents.UpdateActivity;
import net.bravomex.pare.main.DashboardActivity;

import org.junit.Test;

public class SignInTest extends AppTestCase {
    @Test
    public void launcherSendsNewUserToLoginAndRightPasswordGoesOnToUpdate() throws Exception {
        DashboardActivity dashboard = launch(DashboardActivity.class);
        next(dashboard, LoginActivity.class);

        LoginActivity login = signIn(EMAIL, PASSWORD);
        next(login, UpdateActivity.class);
        CurrentUser user = CurrentUser.load(app);
        assertEquals(EMAIL, user.getEmail());
        assertFalse(user.isReLogin());
        assertEquals(server.getConsumerKey(EMAIL), OAuthCredentials.load(app).getConsumerKey());
        assertNotNull(server.getPushKey(EMAIL));
    }

    @Test
    public void emptyFieldsAreRefusedWithTheFieldError() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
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
        assertEquals("Incorrect email address or password", text(login, R.id.profile_login_error));
        assertNull(CurrentUser.load(app));
    }

    @Test
    public void unknownEmailShowsTheLoginRequestError() throws Exception {
        LoginActivity login = signIn("nobody@example.com", PASSWORD);
        assertEquals(app.getString(R.string.profile_error_login_request), text(login, R.id.profile_login_error));
    }
}
