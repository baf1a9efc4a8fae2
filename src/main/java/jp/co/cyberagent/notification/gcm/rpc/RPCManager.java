/*
 * Keeps a user's uuid and builds a notification client for it through
 * NotificationAndroidClientFactory.
 */
package jp.co.cyberagent.notification.gcm.rpc;

import android.content.Context;

import jp.co.cyberagent.notification.client.NotificationClient;
import jp.co.cyberagent.notification.client.impl.android.NotificationAndroidClientFactory;

/**
 * ユーザの通知クライアントを notification-android の設定で生成する。
 */
public class RPCManager {

    private final String mUuid;

    /**
     * The context is not kept; only the uuid is stored.
     */
    public RPCManager(Context context, String uuid) {
        mUuid = uuid;
    }

    /**
     * 呼び出しごとに新しいクライアントを返す。通信するので UI スレッドでは使わないこと。
     */
    public NotificationClient getClient() {
        // A new factory and a new client are made on every call; nothing is cached.
        return new NotificationAndroidClientFactory().createClient(mUuid);
    }
}
