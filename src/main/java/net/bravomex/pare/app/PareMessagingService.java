/*
 * Turns incoming Firebase data messages into background network jobs. Only the presence of a key
 * matters, not its value.
 */
package net.bravomex.pare.app;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.bravomex.pare.documents.DocumentUploader;
import net.bravomex.pare.documents.DocumentsUpdater;
import net.bravomex.pare.notifications.NotificationSyncTask;

public class PareMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        App app = (App) getApplication();
        if (app != null) {
            Map<String, String> payload = message.getData();
            if (payload != null) {
                // An "action" key queues an upload and then a documents update. A message with
                // both keys queues all three jobs.
                if (payload.containsKey("action")) {
                    // addJobInBackground returns at once, so this callback does not wait for the
                    // jobs to be queued or run.
                    app.getNetworkQueue().addJobInBackground(new DocumentUploader());
                    app.getNetworkQueue().addJobInBackground(new DocumentsUpdater());
                }
                if (payload.containsKey("notificationId")) {
                    app.getNetworkQueue().addJobInBackground(new NotificationSyncTask());
                }
            }
        }
    }
}
