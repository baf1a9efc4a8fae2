package jp.fenvavel.android.logic;

import jp.fenvavel.android.model.AdCompatible;
import jp.fenvavel.databind.AdContent;

/**
 * 広告表示のロジック処理定義インタフェース
 */
public interface IAdLogic {

    /**
     * 広告プロバイダー と 自社 の広告在庫の初期化。
     */
    public void initialize();

    /**
     * 広告情報を返す。
     * デフォルトチェックは true (= true で行う) 。
     *
     * @param location
     */
    public AdCompatible getAd(String location);

    /**
     * 広告プロバイダーの在庫から、広告情報を返す。
     * <p />
     * <code>useDefaultCheck</code> を <code>true</code>
     * にすれば、広告プロバイダーの在庫が無い場合、
     * 自社の在庫から広告情報を返す。
     * <p />
     * <code>false</code>であれば、広告プロバイダーの在庫が無い場合は
     * 取得を試みるだけで、null を返す。
     *
     * @param location 広告枠のID
     * @param useDefaultCheck デフォルトチェックをtrue(あり)/false(なし)
     */
    public AdCompatible getAd(String location, boolean useDefaultCheck);


    /**
     * サーバーから、広告枠の表示開始(可能な)位置を取得し、返す。
     * <p />
     * <code>null</code>か 0(ゼロ) 以下の値が返された場合は「最初の要素から表示できる」。
     *
     * @param location
     */
    public Integer getAdDisplayStartPosition(String location);

    /**
     * サーバーから、広告枠の表示間隔を取得し、返す。
     * <p />
     * <code>null</code>か 0(ゼロ) 以下の値が返された場合は「常に表示できる」。
     *
     * @param location
     */
    Integer getAdDisplayInterval(String location);

    /**
     * imp処理
     *
     * @param content
     */
    public void sendImpression(AdContent content);

    /**
     * vimp処理
     *
     * @param content
     */
    public void sendViewableImpression(AdContent content);

    /**
     * click処理。
     *
     * @param content
     */
    public void sendClick(AdContent content);

    /**
     * Releases the ad stock. The shown AdLogic empties every stock and always returns true.
     * Requests already enqueued are not cancelled, so their callbacks can still save ads after
     * destroy.
     */
    boolean destroy();

}
