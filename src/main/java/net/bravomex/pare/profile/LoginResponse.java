/*
 * API response for a login request; its data carries the user record and the OAuth consumer
 * credentials, and LoginTask needs both present for a successful login.
 */
package net.bravomex.pare.profile;

import com.google.gson.annotations.SerializedName;

import net.bravomex.pare.app.ApiResponse;

public class LoginResponse extends ApiResponse<LoginResponse.LoginData> {

    public class LoginData {

        @SerializedName("user")
        private CurrentUser user;

        @SerializedName("oauth_credentials")
        private OAuthCredentials oauthCredentials;

        public CurrentUser getUser() {
            return user;
        }

        public OAuthCredentials getOauthCredentials() {
            return oauthCredentials;
        }

    }

}
