package net.bravomex.pare.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.R;
import net.bravomex.pare.documents.UpdateActivity;
import net.bravomex.pare.main.DashboardActivity;
import net.bravomex.pare.profile.CurrentUser;
import net.bravomex.pare.profile.LoginActivity;

import org.junit.Test;

public class SessionExpiryTest extends AppTestCase {
    @Test
    public void refusedKeySendsTheOpenScreenToLoginAndSigningInAgainKeepsTheData() throws Exception {
        UpdateActivity update = next(signIn(EMAIL, PASSWORD), UpdateActivity.class);
        await(update::isFinishing);
        server.revokeKey(server.getConsumerKey(EMAIL));

        // The dashboard's sync gets 401 from the server.
        DashboardActivity dashboard = next(update, DashboardActivity.class);
        await(dashboard::isFinishing);
        assertTrue(CurrentUser.load(app).isReLogin());
        LoginActivity login = next(dashboard, LoginActivity.class);
        assertEquals(EMAIL, text(login, R.id.profile_login));

        // Same user again: the flag is cleared and the stored documents stay.
        assertTrue(signIn(EMAIL, PASSWORD).isFinishing());
        assertFalse(CurrentUser.load(app).isReLogin());
        assertEquals(2, app.getDatabase().getDocumentDao().countOf());
    }
}
