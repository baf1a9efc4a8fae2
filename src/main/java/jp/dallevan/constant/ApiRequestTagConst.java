/*
 * Holds one tag constant whose string value is its own name.
 */
package jp.dallevan.constant;

/**
 * APIリクエストに付与するTAG情報
 * <p/>
 * ex) キャンセル可能にしたい場合は「CANCEL_ENABLED」をとリクエストにAddTagする
 */
public class ApiRequestTagConst {
    public static final String CANCEL_ENABLED = "CANCEL_ENABLED";
}
