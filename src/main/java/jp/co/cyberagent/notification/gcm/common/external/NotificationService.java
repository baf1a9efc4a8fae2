package jp.co.cyberagent.notification.gcm.common.external;

import jp.co.cyberagent.notification.gcm.common.external.dto.NotificationSettingDto;

/**
 * 通知サーバーのサービス(JSON-RPC)。gameToken は呼び出しごとのゲームトークン。
 */
public interface NotificationService {

    /**
     * uuid のユーザに通知を送る。
     */
    void sendMessage(String uuid, String message, long gameId, String gameToken, Boolean testFlag);

    /**
     * 通知設定を取得する。
     */
    NotificationSettingDto getNotificationSetting(long gameId, String gameToken);

    /**
     * 通知設定を変更する。
     */
    void setNotificationSetting(NotificationSettingDto notificationSettingDto, long gameId, String gameToken);

    /**
     * デバイストークンを登録する。
     */
    void registDeviceToken(String deviceToken, long gameId, String gameToken);
}
