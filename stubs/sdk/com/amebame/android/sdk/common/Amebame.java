// Stand-in for the Ameba SDK entry point (sign-in and photo storage service, not rebuilt): keeps the OAuth session.
package com.amebame.android.sdk.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amebame.android.sdk.common.exception.AmebameException;

public class Amebame {
    private static OAuth sOAuth;

    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(AmebameException e);
    }

    public static void create(Context context) {
        sOAuth = new OAuth(context.getApplicationContext());
    }

    public static void destroy() {
        sOAuth = null;
    }

    public static OAuth oAuth() {
        return sOAuth;
    }

    public static String getUserAgent() {
        return "AmebameSDK/1.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
