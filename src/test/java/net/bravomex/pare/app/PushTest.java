package net.bravomex.pare.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import net.bravomex.pare.AppTestCase;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;
import net.bravomex.pare.documents.db.UploadStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestCase {
    /** Android starts the declared service with the message's data as extras. */
    private static void push(String key) {
        Robolectric.buildService(PareMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(key, "x")).create().startCommand(0, 1);
    }

    @Test
    public void actionMessageRunsTheUpdateAndTheUpload() throws Exception {
        signIn(EMAIL, PASSWORD); // the first update has not run: nothing stored yet
        push("action");
        DocumentPageDao pages = app.getDatabase().getDocumentPageDao();
        await(() -> app.getDatabase().getDocumentDao().countOf() == 2 && pages.countOf() == 5);

        DocumentPage page = pages.queryForId("doc-2-p1");
        page.setCurrentValues("{\"goals\":\"g\"}");
        page.setUploadStatus(UploadStatus.WaitingForUpload);
        pages.update(page);
        push("action");
        await(() -> pages.countWaitingForUpload() == 0);
        assertEquals("{\"goals\":\"g\"}", server.getPageValues("doc-2", "doc-2-p1"));
        assertFalse(server.getRequests().stream().anyMatch(r -> r.startsWith("GET /api/notifications/")));
    }

    @Test
    public void notificationMessageStoresTheNotificationsOnly() throws Exception {
        signIn(EMAIL, PASSWORD);
        push("notificationId");
        await(() -> app.getDatabase().getNotificationDao().countOf() == 3);
        assertFalse(server.getRequests().contains("GET /api/documents"));
    }

    @Test
    public void tokenRefreshSendsTheNewToken() throws Exception {
        signIn(EMAIL, PASSWORD);
        String old = server.getPushKey(EMAIL);
        FirebaseInstanceId.getInstance().deleteInstanceId();
        Robolectric.buildService(PareInstanceIdService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.getPushKey(EMAIL));
        assertNotEquals(old, server.getPushKey(EMAIL));
    }
}
