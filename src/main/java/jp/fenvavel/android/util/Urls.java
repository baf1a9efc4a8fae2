/*
 * Derives the API host and base URL once from the mode and base-URL settings in Configs, when this
 * enum is first used.
 */
package jp.fenvavel.android.util;

/**
 * URLを定義する列挙型。
 * Configsの動作モードを参照。
 *
 */
public enum Urls {
    SINGLETON;

    /** ドメイン */
    public static final String DOMAIN_PRODUCTION = "api.vendor.example";
    public static final String DOMAIN_STAGING = "stg-api.vendor.example";
    public static final String DOMAIN_DEVELOP = "dev-api.vendor.example";

    public static final String BASE_DOMAIN = getBaseDomain();
    public static final String BASE_URL = getBaseUrl();


    static String getBaseDomain() {
        // Mode production or develop picks its own domain; any other mode, such as staging, gets
        // the staging domain.
        return  Configs.MODE.equals("production") ?
                DOMAIN_PRODUCTION :
                    Configs.MODE.equals("develop") ?
                            DOMAIN_DEVELOP : DOMAIN_STAGING;
    }
    static String getBaseUrl() {
        return Configs.BASE_URL != null ? Configs.BASE_URL : String.format("https://%s", getBaseDomain());
    }
}
