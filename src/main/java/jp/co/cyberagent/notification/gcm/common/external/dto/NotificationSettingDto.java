/*
 * Holds notification settings exchanged with the notification service; by default notifications
 * are allowed and the from and to times are equal.
 */
package jp.co.cyberagent.notification.gcm.common.external.dto;

import java.io.Serializable;

/**
 * 通知設定。
 */
public class NotificationSettingDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 通知許可 */
    public boolean notificationApproval = true;

    /** 通知時間帯の開始。toTime と同じなら時間帯なし */
    public int fromTime = 0;

    /** 通知時間帯の終了 */
    public int toTime = 0;
}
