/*
 * Holds the signed-in user's id and email and persists them as JSON in shared preferences, with
 * the re-login flag also kept under its own boolean key. load and save look up both keys from
 * string resources; with a null app, save does nothing and load returns null.
 */
package net.bravomex.pare.profile;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;

public class CurrentUser {

    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;

    /**
     * Set when the user has to log in again; also kept under its own preference key.
     */
    private boolean reLogin;

    /**
     * Writes the JSON and, only when reLogin is true, the separate flag in one editor commit, then
     * returns the commit result. A false flag is never written here, so saving cannot clear an
     * earlier true.
     */
    private boolean saveToPreferences(SharedPreferences prefs, String key, String reLoginKey){
        Gson gson = createGson();

        String value = gson.toJson(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        if(reLoginKey != null && this.reLogin) {
            editor.putBoolean(reLoginKey, this.reLogin);
        }

        return editor.commit();
    }

    /**
     * Returns null when nothing is stored under key; otherwise the separate key, defaulting to
     * false, overrides whatever reLogin value the JSON held.
     */
    private static CurrentUser loadFromPreferences(SharedPreferences prefs, String key, String reLoginKey){
        CurrentUser user = null;

        String value = prefs.getString(key, null);
        if(value != null){
            Gson gson = createGson();
            user = gson.fromJson(value, CurrentUser.class);
            if(reLoginKey != null) {
                user.reLogin = prefs.getBoolean(reLoginKey, false);
            }
        }

        return user;
    }

    public static CurrentUser load(App app){
        return app == null ? null : loadFromPreferences(app.getPreferences(), app.getString(R.string.key_pref_user), app.getString(R.string.key_pref_user_re_login));
    }

    private static Gson createGson(){
        return new GsonBuilder()
                .create();
    }

    public String getId() {
        return id;
    }

    public void save(App app){
        if(app != null) {
            saveToPreferences(app.getPreferences(), app.getString(R.string.key_pref_user), app.getString(R.string.key_pref_user_re_login));
        }
    }

    public String getEmail() {
        return email;
    }

    public boolean isReLogin() {
        return reLogin;
    }

    public void markForReLogin() {
        this.reLogin = true;
    }
}
