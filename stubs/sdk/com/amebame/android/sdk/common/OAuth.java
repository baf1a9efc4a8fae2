// Stand-in for the Ameba SDK's OAuth sign-in: signs in the account named by the system property amebame.login.user.
package com.amebame.android.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amebame.android.sdk.common.dto.Result;
import com.amebame.android.sdk.common.exception.CancelAuthorizationException;

/**
 * The account is the property's value ("localuser" when unset; an empty value means the user cancels the sign-in).
 * The access token is "&lt;userId&gt;-token" and is kept in SharedPreferences until deleteOAuthToken or logout.
 */
public class OAuth {
    private static final String LOGIN_USER_PROPERTY = "amebame.login.user";
    private static final String DEFAULT_LOGIN_USER = "localuser";
    private static final String CLIENT_ID = "dallevan";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private final SharedPreferences mPrefs;

    OAuth(Context context) {
        mPrefs = context.getSharedPreferences("amebame_oauth", Context.MODE_PRIVATE);
    }

    public boolean hasOAuthToken() {
        return mPrefs.contains(KEY_ACCESS_TOKEN);
    }

    public String getLoginUserId() {
        return mPrefs.getString(KEY_USER_ID, null);
    }

    public String getClientId() {
        return CLIENT_ID;
    }

    public OAuthToken getOAuthToken() {
        return hasOAuthToken() ? new OAuthToken(mPrefs.getString(KEY_ACCESS_TOKEN, null)) : null;
    }

    public void deleteOAuthToken() {
        mPrefs.edit().clear().commit();
    }

    public void logout(final Amebame.Callback<Void> callback) {
        deleteOAuthToken();
        Amebame.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    public Login withActivity(Activity activity) {
        return new Login();
    }

    public static class OAuthToken {
        private final String mAccessToken;

        OAuthToken(String accessToken) {
            mAccessToken = accessToken;
        }

        public String getAccessToken() {
            return mAccessToken;
        }
    }

    /** Every provider signs in the same configured account. */
    public class Login {
        public Login twitter() { return this; }

        public Login facebook() { return this; }

        public Login ameba() { return this; }

        public Login google() { return this; }

        public Login yahoo() { return this; }

        public void login(final Amebame.Callback<Result> callback) {
            final String userId = System.getProperty(LOGIN_USER_PROPERTY, DEFAULT_LOGIN_USER);
            if (!userId.isEmpty()) {
                mPrefs.edit().putString(KEY_USER_ID, userId).putString(KEY_ACCESS_TOKEN, userId + "-token").commit();
            }
            Amebame.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (userId.isEmpty()) {
                        callback.onFailure(new CancelAuthorizationException(0, "access_denied"));
                    } else {
                        callback.onSuccess(new Result());
                    }
                }
            });
        }
    }
}
