/*
 * Holds the alert text, badge number and sound for an APNS message, and each field starts as null.
 */
package jp.co.cyberagent.notification.client.dto;

import java.io.Serializable;

/**
 * APNS用のメッセージ情報。
 */
public class ApnsMessageDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** アラート */
    public String alert = null;

    /** バッジ番号 */
    public Integer badge = null;

    /** サウンド */
    public String sound = null;
}
