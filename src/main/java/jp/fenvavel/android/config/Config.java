/*
 * Holds the settings passed in at construction. ApiClient reads them for request headers and
 * screen size, and AdLogic reads them for the ad locations to stock and the default self-ad
 * location. Most values are fixed by the constructor; only the ad id and the screen width and
 * height can be changed afterwards.
 */
package jp.fenvavel.android.config;

import java.util.List;

/**
 * 各種設定値保持クラス
 */
public final class Config {

    /**
     * デバッグモード
     */
    private boolean debug;
    /**
     * User-Agent
     */
    private String userAgent;
    /**
     * X-ClientId
     */
    private String clientId;
    /**
     * クライアントが取る広告枠
     */
    private List<String> locations;
    /**
     * デフォルトの広告枠
     */
    private String defaultLocation;
    /**
     * Ad Id
     */
    private String adId; //Advertising ID or app-specified unique ID
    /**
     * Deka token
     */
    private String dekaToken;
    /**
     * SDKバージョン
     */
    private String sdkVersion;

    /**
     * スクリーンの幅
     */
    private int screenWidth;

    /**
     * スクリーンの高さ
     */
    private int screenHeight;



    /**
     * 設定値を受け取るコンストラクタ
     */
    public Config(boolean debug, String userAgent, String clientId,
                  List<String> locations, String defaultLocation, String adId,
                  String dekaToken, String sdkVersion) {
        this.debug = debug;
        this.userAgent = userAgent;
        this.clientId = clientId;
        // The list is kept as the same reference the caller passed, so later changes to it show up
        // in AdLogic's stock initialization loop.
        this.locations = locations;
        this.defaultLocation = defaultLocation;
        this.adId = adId;
        this.dekaToken = dekaToken;
        this.sdkVersion = sdkVersion;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getClientId() {
        return clientId;
    }

    public List<String> getLocations() {
        return locations;
    }

    public String getDefaultLocation() {
        return defaultLocation;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * A new ad id affects every request built afterwards, since ApiClient reads it in each
     * createRequestBuilder call.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getDekaToken() {
        return dekaToken;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Width and height stay 0 until set, and fetchAds sends whatever values they hold at the
     * moment of the call.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
