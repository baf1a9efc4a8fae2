// Stand-in for the GrowthPush push/analytics SDK (service not rebuilt): logs what it is asked to send; its receiver hands the
// push service's REGISTRATION and RECEIVE broadcasts to the receive handler.
package com.growthpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.growthpush.handler.ReceiveHandler;
import com.growthpush.model.Environment;

import java.util.UUID;

/**
 * Events, tags and client registrations are only written to the Android log in this stub, whereas
 * the GrowthPush SDK sends them to its server; register broadcasts a registration_id built locally
 * from the sender id and package name instead of asking the push service for one.
 */
public class GrowthPush {
    private static final String TAG = "GrowthPush";
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final GrowthPush sInstance = new GrowthPush();

    private final Logger mLogger = new Logger();
    private Context mContext;
    private ReceiveHandler mReceiveHandler;

    public static GrowthPush getInstance() {
        return sInstance;
    }

    public GrowthPush initialize(Context context, int applicationId, String secret, Environment environment, boolean debug) {
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(REGISTRATION);
        filter.addAction("com.google.android.c2dm.intent.RECEIVE");
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mReceiveHandler != null) {
                    mReceiveHandler.onReceive(context, intent);
                }
            }
        }, filter);
        Log.d(TAG, "initialize " + applicationId + " " + environment);
        return this;
    }

    /** As the push service would, answers with a REGISTRATION broadcast to the app's receivers (delivered later). */
    public void register(String senderId) {
        mContext.sendBroadcast(new Intent(REGISTRATION).putExtra("registration_id",
                UUID.nameUUIDFromBytes((senderId + ":" + mContext.getPackageName()).getBytes()).toString()));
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
