/*
 * Keeps the GCM registration ID in private SharedPreferences and later sends it to the
 * notification server. saveDeviceToken is static and package-visible, so the receiving service can
 * store the ID before any client exists. registDevice reads the stored ID back and calls the
 * server on a new thread. If nothing was saved first, registDevice sends nothing.
 */
package jp.co.cyberagent.notification.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import jp.co.cyberagent.notification.gcm.rpc.RPCManager;

/**
 * 端末のデバイストークン(GCM の登録ID)を通知サーバーに登録する。
 */
public class AmebaNotificationClient {

    private static final String TAG = AmebaNotificationClient.class.getSimpleName();
    private static final String PREF_NAME = "ameba_notification";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private final RPCManager mRpcManager;
    private final Context mContext;

    public AmebaNotificationClient(RPCManager rpcManager, Context context) {
        mRpcManager = rpcManager;
        mContext = context;
    }

    /**
     * GCM から受け取ったデバイストークンを保存する。
     */
    static void saveDeviceToken(Context context, String deviceToken) {
        // commit writes synchronously, and its boolean result is ignored; a later save replaces
        // the earlier token.
        getPref(context).edit().putString(KEY_DEVICE_TOKEN, deviceToken).commit();
    }

    /**
     * 保存済みのデバイストークンを別スレッドで登録する。トークンがまだ無ければ何もしない。
     */
    public void registDevice() {
        // The null default is what marks a token that was never saved.
        final String deviceToken = getPref(mContext).getString(KEY_DEVICE_TOKEN, null);
        if (deviceToken == null) {
            return;
        }
        // Each call starts its own thread for the network call; repeated calls are not merged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRpcManager.getClient().registDeviceToken(deviceToken);
                } catch (RuntimeException e) {
                    Log.w(TAG, "registDeviceToken failed", e);
                }
            }
        }).start();
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
