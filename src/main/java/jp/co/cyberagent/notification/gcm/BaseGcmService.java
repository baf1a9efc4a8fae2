/*
 * Handles GCM callbacks for subclasses, which supply the user ID and the display of messages.
 * onMessage decodes the "dto" extra's JSON with JSONIC into a MessageDto and passes it to
 * showMessage. onRegistered stores the registration ID first. Only when getId gives a non-empty
 * user ID does it build an RPCManager for that user and register the ID.
 */
package jp.co.cyberagent.notification.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import jp.co.cyberagent.notification.gcm.common.external.dto.MessageDto;
import jp.co.cyberagent.notification.gcm.rpc.RPCManager;

import net.arnx.jsonic.JSON;

/**
 * GCM 受信サービスの基底クラス。プッシュの "dto"(JSON)を MessageDto にして showMessage に渡し、
 * 登録IDを getId のユーザのデバイストークンとして通知サーバーに登録する。
 */
public abstract class BaseGcmService extends GCMBaseIntentService {

    private static final String TAG = BaseGcmService.class.getSimpleName();

    /** メッセージ JSON の extra キー */
    public static final String EXTRA_DTO = "dto";

    /**
     * 通知を受けるユーザID。未ログインなら null か空。
     */
    public abstract String getId(Context context);

    /**
     * 受信したメッセージを表示する。
     */
    protected abstract void showMessage(Context context, Intent intent, MessageDto messageDto);

    @Override
    protected void onMessage(Context context, Intent intent) {
        final String json = intent.getStringExtra(EXTRA_DTO);
        // A message without the extra is logged and dropped, and showMessage is not called.
        if (json == null) {
            Log.w(TAG, "message without dto");
            return;
        }
        showMessage(context, intent, JSON.decode(json, MessageDto.class));
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The ID is saved before the login check, so it stays stored even when no user ID is
        // available yet.
        AmebaNotificationClient.saveDeviceToken(context, registrationId);
        final String id = getId(context);
        // A null or empty user ID means no server call is made.
        if (id != null && id.length() > 0) {
            new AmebaNotificationClient(new RPCManager(context, id), context).registDevice();
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        // Errors are only logged; no retry is made here.
        Log.w(TAG, "GCM error: " + errorId);
    }
}
