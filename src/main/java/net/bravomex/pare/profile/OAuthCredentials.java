/*
 * Holds the OAuth consumer key and secret returned at login and stores them as JSON under a single
 * preference key. load returns null when the app is null or nothing is stored, and save does
 * nothing for a null app.
 */
package net.bravomex.pare.profile;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;

public class OAuthCredentials {

    @SerializedName("consumer_key")
    private String consumerKey;

    @SerializedName("consumer_secret")
    private String consumerSecret;

    /**
     * Replaces the stored JSON in one commit and returns whether the commit succeeded.
     */
    private boolean saveToPreferences(SharedPreferences prefs, String key){
        Gson gson = createGson();

        String value = gson.toJson(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);

        return editor.commit();
    }

    private static OAuthCredentials loadFromPreferences(SharedPreferences prefs, String key){
        String value = prefs.getString(key, null);

        // Parses with a plain Gson instance, so the JSON field names must match the SerializedName
        // values used when saving.
        return value == null ? null : createGson().fromJson(value, OAuthCredentials.class);
    }

    public static OAuthCredentials load(App app){
        return app == null ? null : loadFromPreferences(app.getPreferences(), app.getString(R.string.key_pref_token));
    }

    private static Gson createGson(){
        return new GsonBuilder()
                .create();
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void save(App app){
        if(app != null) {
            saveToPreferences(app.getPreferences(), app.getString(R.string.key_pref_token));
        }
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    /**
     * Both parts must be non-empty, so a null secret gives false whatever the key holds; LoginTask
     * treats false as a failed login.
     */
    public boolean hasCredentials() {
        return !TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret);
    }
}
