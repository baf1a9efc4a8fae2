// Stand-in for the GrowthPush push/analytics SDK (service not rebuilt): logs what it is asked to send and hands a registration id to the receive handler.
package com.growthpush;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.growthpush.handler.ReceiveHandler;
import com.growthpush.model.Environment;

import java.util.UUID;

public class GrowthPush {
    private static final String TAG = "GrowthPush";
    private static final GrowthPush sInstance = new GrowthPush();

    private final Logger mLogger = new Logger();
    private Context mContext;
    private ReceiveHandler mReceiveHandler;

    public static GrowthPush getInstance() {
        return sInstance;
    }

    public GrowthPush initialize(Context context, int applicationId, String secret, Environment environment, boolean debug) {
        mContext = context.getApplicationContext();
        Log.d(TAG, "initialize " + applicationId + " " + environment);
        return this;
    }

    /** As the push service would, answers with a REGISTRATION intent (posted, so a handler set afterwards gets it). */
    public void register(String senderId) {
        final Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id",
                UUID.nameUUIDFromBytes((senderId + ":" + mContext.getPackageName()).getBytes()).toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mReceiveHandler != null) {
                    mReceiveHandler.onReceive(mContext, intent);
                }
            }
        });
    }

    public void registerClient(String registrationId) {
        Log.d(TAG, "registerClient " + registrationId);
    }

    public void setReceiveHandler(ReceiveHandler receiveHandler) {
        mReceiveHandler = receiveHandler;
    }

    public void trackEvent(String name) {
        trackEvent(name, null);
    }

    public void trackEvent(String name, String value) {
        Log.d(TAG, "trackEvent " + name + "=" + value);
    }

    public void setTag(String name, String value) {
        Log.d(TAG, "setTag " + name + "=" + value);
    }

    public void setDeviceTags() {
        setTag("Device", Build.MODEL);
        setTag("OS", "Android " + Build.VERSION.RELEASE);
    }

    public Logger getLogger() {
        return mLogger;
    }
}
