package jp.co.cyberagent.notification.client;

import jp.co.cyberagent.notification.gcm.common.external.dto.NotificationSettingDto;

/**
 * クライアントのＡＰＩ。
 */
public interface NotificationClient {

    /**
     * 通知を送る。
     * @param uuid
     *      送信先のユーザＩＤ。
     * @param message
     *      送信するメッセージ。
     * @param testFlag
     *      テスト通知フラグ。
     */
    void sendMessage(String uuid, String message, Boolean testFlag);

    /**
     * 通知を送る。
     * @param uuid
     *      送信先のユーザＩＤ。
     * @param message
     *      送信するメッセージ。
     */
    void sendMessage(String uuid, String message);

    /**
     * 通知を送る。
     * @param uuid
     *      送信先のユーザＩＤ。
     * @param messageObject
     *      送信するメッセージ。
     * @param testFlag
     *      テスト通知フラグ。
     */
    void sendMessage(String uuid, Object messageObject, Boolean testFlag);

    /**
     * 通知を送る。
     * @param uuid
     *      送信先のユーザＩＤ。
     * @param messageObject
     *      送信するメッセージ。
     */
    void sendMessage(String uuid, Object messageObject);

    /**
     * 現在の通知設定を取得する。
     * @return
     *      通知設定。
     */
    NotificationSettingDto getNotificationSetting();

    /**
     * 通知設定を変更する。
     * @param settingDto
     *      変更後の設定。
     */
    void setNotificationSetting(NotificationSettingDto settingDto);

    /**
     * デバイストークンを登録する。
     * @param deviceToken
     *      ユーザのデバイストークン。
     */
    void registDeviceToken(String deviceToken);
}
