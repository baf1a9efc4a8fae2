/*
 * Handles broadcasts delivered to Growth Push. A registration result either logs its error text or
 * stores the new id through GCMRegister. A message with a non-empty "dto" extra is left alone, and
 * any other message becomes a status-bar notification. That notification opens the screens built
 * from the message's "url" extra, and falls back to MainActivity when the URL yields nothing.
 */
package jp.dallevan.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.growthpush.handler.ReceiveHandler;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.utils.NotificationUtil;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class GrowthPushReceiveHandler implements ReceiveHandler {
    /** 通知ID: Growth Push */
    private static final int NOTIFICATION_ID_GROWTH_PUSH = 9999;
    /** メッセージ */
    private static final String KEY_MESSAGE = "message";
    /** URL */
    private static final String KEY_URL = "url";
    /** ERROR */
    private static final String KEY_ERROR = "error";
    /** 通知 id */
    private static final String KEY_REGISTRATION_ID = "registration_id";
    /** AmebaSPでの通知の場合使われる */
    private static final String KEY_DTO = "dto";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("receive push notification.");

        // Registration results arrive under this action string; any other action is treated as a
        // push message.
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            saveRegistrationId(context, intent);
        } else {
            // AmebaSPの通知の場合、このクラスでは何もしない
            if ( StringUtils.isNotEmpty(intent.getStringExtra(KEY_DTO))) {
                Timber.d("dto is not empty. AmebaSP Notification.");
            } else {
                handleMessage(context, intent.getExtras());
            }
        }
    }

    /**
     * 登録IDを保存する。
     * 
     * @param context
     * @param intent
     */
    private void saveRegistrationId(Context context, Intent intent) {
        Timber.d("received intent [REGISTRATION]");
        GCMRegister gcmRegister = new GCMRegister(context);
        // The error key is checked first, so if both keys are present the error is logged and no
        // id is saved.
        if (intent.getExtras().containsKey(KEY_ERROR)) {
            gcmRegister.getLogger().error(String.format("GCM Registration failed. %s", intent.getExtras().getString(KEY_ERROR)));
        } else if (intent.getExtras().containsKey(KEY_REGISTRATION_ID)) {
            gcmRegister.setRegistrationId(intent.getExtras().getString(KEY_REGISTRATION_ID));
        }
    }

    /**
     * ステータスバーに通知を表示する。
     *
     * @param context
     * @param extras
     */
    private void handleMessage(Context context, Bundle extras) {
        // The title is always the app name. The message text is passed both as the content text
        // and as the last argument to show.
        String contentTitle = context.getResources().getString(R.string.app_name);
        String contentText = extras.getString(KEY_MESSAGE);
        String deliverUrl = extras.getString(KEY_URL);
        Timber.d("GrowthPush message [" + contentText + "], url [" + deliverUrl + "]");

        // Any exception while parsing the URL or building its intents is swallowed. This leaves
        // intents null, so the fallback below applies.
        Intent[] intents = null;
        try {
            ServiceUrl serviceUrl = ServiceUrl.parse(deliverUrl);
            intents = serviceUrl.createIntents(context);
        } catch (Exception ignored) {
            // handled below.
        }

        // Opens MainActivity alone when the URL produced no intents.
        if (intents == null) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            intents = new Intent[] {mainIntent};
        }
        // 通知表示
        NotificationUtil.getInstance().show(context, NOTIFICATION_ID_GROWTH_PUSH, intents,
                contentTitle, contentText, contentText);
    }

}
