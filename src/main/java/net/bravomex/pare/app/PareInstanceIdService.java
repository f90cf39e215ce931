/*
 * Keeps the server's push key in step with the Firebase token. registerToken sends the current
 * token through the API client only when a token, an app id and a stored user all exist.
 * onTokenRefresh calls it on every refresh and reports any failure to Firebase crash reporting
 * instead of throwing.
 */
package net.bravomex.pare.app;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;
import java.util.UUID;

import net.bravomex.pare.R;
import net.bravomex.pare.profile.CurrentUser;

public class PareInstanceIdService extends FirebaseInstanceIdService {
    public static void registerToken(App app) throws IOException, ApiClient.HttpException {
        String token = FirebaseInstanceId.getInstance().getToken();
        String uuid = getAppUuid(app);
        CurrentUser user = CurrentUser.load(app);
        if (token != null && uuid != null && user != null) {
            // The app id only appears in this log line; it is not sent with the key.
            Log.d("PareInstanceIdService", "Updating token, app UUID: " + uuid + ", user: " + user.getId());
            app.getApiClient().updatePushKey(token);
        }
    }

    /**
     * Returns null only for a null App. Otherwise it reads the id from preferences, creating and
     * storing a random UUID on first use so that later calls return the same value.
     */
    private static String getAppUuid(App app) {
        String uuid = null;
        if (app != null) {
            String preferenceName = app.getString(R.string.key_pref_app_uuid);
            SharedPreferences preferences = app.getPreferences();
            uuid = preferences.getString(preferenceName, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                preferences.edit().putString(preferenceName, uuid).apply();
            }
        }
        return uuid;
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log.d("PareInstanceIdService", "onTokenRefresh");
        App app = (App) getApplication();
        if (app != null) {
            try {
                registerToken(app);
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }
        }
    }
}
