/*
 * Holds the push message fields that BaseGcmService fills by decoding JSON. Every field is public,
 * and any key absent from the JSON leaves its field null.
 */
package jp.co.cyberagent.notification.gcm.common.external.dto;

import java.io.Serializable;

/**
 * プッシュで届くメッセージ情報。
 */
public class MessageDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** アクション種別 */
    public Integer actionType = null;

    /** アクション */
    public String action = null;

    /** 拡張情報 */
    public String extendInfo = null;

    /** タイトル */
    public String title = null;

    /** ティッカー */
    public String ticker = null;

    /** メッセージ */
    public String message = null;
}
