/*
 * Loads the ad_growth property bundle once and exposes its settings as constants fixed when the
 * enum is first used. Mode, client ID, debug flag and user agent use the required getter, so an
 * absent key makes class initialization fail; locations fall back to an empty list, and default
 * location and base URL to null.
 */
package jp.fenvavel.android.util;

import java.util.List;
import java.util.ResourceBundle;

/**
 * 設定値を定義する列挙型。
 *
 */
public enum Configs {
    SINGLETON;

    /**
     * Declared first because static fields initialize in source order and every constant below
     * reads this bundle.
     */
    private static final ResourceBundle CONFIG_RESOURCE = PropertyResource
            .getBundle("ad_growth");

    /** 動作モード。 */
    public static final String MODE = Property.getPropertyString(
            CONFIG_RESOURCE, "MODE");
    /** クライアントID。クライアントごとの番号。 */
    public static final String CLIENT_ID = Property.getPropertyString(
            CONFIG_RESOURCE, "CLIENT_ID");
    /** デバッグフラグ */
    public static final boolean IS_DEBUG = Boolean.parseBoolean(
            Property.getPropertyString(CONFIG_RESOURCE, "IS_DEBUG"));

    /** ロケーション、デフォルト値のセット。 */
    public static final List<String> LOCATIONS = Property.getPropertyList(
            CONFIG_RESOURCE, "LOCATIONS");
    /** デフォルトロケーション、ロケーション省略時に使用。 */
    public static final String DEFAULT_LOCATION = Property
            .getPropertyStringOrNull(CONFIG_RESOURCE, "DEFAULT_LOCATION");
    /** APIのベースURL、省略時は動作モードのhttpsホスト。 */
    public static final String BASE_URL = Property
            .getPropertyStringOrNull(CONFIG_RESOURCE, "BASE_URL");
    /**
     * ユーザーエージェント。
     */
    public static final String USER_AGENT = Property.getPropertyString(
            CONFIG_RESOURCE, "USER_AGENT");
}
