/*
 * Keeps two ad stores, one for self ads and one for provider ads, serves ads from them and refills
 * them asynchronously through ApiClient. initialize fills the self store for the default location
 * if it is empty and the provider store for each configured location. It also fills a map of
 * location settings that the start-position and interval queries read. getAd prefers provider
 * stock; when that is empty it starts a refill and may fall back to self stock for the default
 * location. The tracking methods pass an ad's URLs to ApiClient.sendAction, and destroy empties
 * both stores. The location map is written from OkHttp callback threads and is a synchronized map.
 */
package jp.fenvavel.android.logic.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.fenvavel.android.api.ApiClient;
import jp.fenvavel.android.config.Config;
import jp.fenvavel.android.logger.AGLog;
import jp.fenvavel.android.logic.IAdLogic;
import jp.fenvavel.android.logic.IStockLogic;
import jp.fenvavel.android.model.AdCompatible;
import jp.fenvavel.android.model.ApiResponse;
import jp.fenvavel.databind.AdClick;
import jp.fenvavel.databind.AdContent;
import jp.fenvavel.databind.AdImpression;
import jp.fenvavel.databind.AdLocation;

/**
 * ビジネス ロジックのを実装するクラス。
 */
public class AdLogic implements IAdLogic {

    static final String TAG = "FenvaVel:" + AdLogic.class.getSimpleName();

    /**
     * One Gson instance parses both the location responses and the ad responses.
     */
    final Gson GSON = new Gson();

    /**
     * 板挟みエージェント
     */
    private ApiClient mApiClient;

    /**
     * 広告のプロバイダー? を保持の入れ物
     */
    private static final String AD_KEY_PROVIDER = "provider";

    /**
     * 自社の広告を保持の入れ物
     */
    private static final String AD_KEY_SELF = "self";

    /**
     * パラメータで制限数を指定しない場合のデフォルト制限数
     */
    private final int DEF_LIMIT = 3;

    /**
     * パラメータで指定可能な最大制限数
     */
    private final int MAX_LIMIT = 10;

    /**
     * プロバイダー と 自社 で、それぞれの広告を保持する入れ物Map
     */
    Map<String, IStockLogic> mStockLogicMap = new HashMap<String, IStockLogic>();

    /**
     * プロバイダーの広告枠の位置に対して、広告枠情報を保持。
     * <p />
     * <pre>
     * key: location id
     * value: location
     * </pre>
     */
    Map<String, AdLocation> mLocationMap = Collections.synchronizedMap(new HashMap<String, AdLocation>());



    /**
     * 設定値を受け取るコンストラクタ
     */
    public AdLogic(Context context, Config config) {

        // Both stores are created here and never replaced, so the rest of the class looks them up
        // by key without null checks.
        mApiClient = new ApiClient(config);
        mStockLogicMap.put(AD_KEY_SELF, new StockSelfLogic(context, config));
        mStockLogicMap.put(AD_KEY_PROVIDER, new StockProviderLogic(context, config));


    }


    /**
     * Configの取得
     */
    public Config getConfig() {
        return mApiClient.getConfig();
    }

    /**
     * 広告在庫の初期化処理の入り口。
     */
    public void initialize() {

        // Both calls only start requests, and initialize returns before any ad or location
        // arrives, so an early getAd may find empty stock.
        initializeStock(mApiClient.getConfig());
        initializeLocation();

    }

    /**
     * 自社と広告プロバイダーの広告を取得し、在庫として保存。
     */
    private void initializeStock(final Config config) {

        // まず、自社広告の在庫有るか確認
        IStockLogic stock = mStockLogicMap.get(AD_KEY_SELF);
        // Self ads are fetched only when none are stored for the default location, so existing
        // self stock means no self request; provider stock is requested for every configured
        // location each time.
        if (!stock.has(config.getDefaultLocation())) {

            //無いとき、1枠だけを在庫として保存
            AGLog.d(TAG, " self.initializeStock" + config.getDefaultLocation());
            // The self fetch asks for up to 10 ads with selfOnly=true; see fetchAndSaveAds.
            fetchAndSaveAds(config.getDefaultLocation(), true);
        }

        //保有広告プロバイダーの広告在庫取得。
        for(String location : config.getLocations()) {
            AGLog.d(TAG, " provider.initializeStock" + location);
            fetchAndSaveAds(location, false);
        }
    }


    /**
     * Entries are added or replaced by page id as results arrive; nothing is removed, so entries
     * from an earlier fetch stay.
     */
    private void initializeLocation() {

        mApiClient.fetchLocations(new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {

                // A failed status still has a body, which is closed here so the connection is
                // released.
                if (response == null || !response.isSuccessful()) {
                    AGLog.e(TAG + " fetchLocations.error", response != null ? response.toString() : "response.null");
                    if (response != null) response.body().close();
                    return;
                }

                AGLog.i(TAG + " fetchLocations.complete", "status: " + response.code());

                ApiResponse<AdLocation> apiResponse;
                try {
                    // The body is closed in finally, so it is released even if parsing throws.
                    apiResponse = GSON.fromJson(response.body().charStream(), new TypeToken<ApiResponse<AdLocation>>(){}.getType());
                } finally {
                    response.body().close();
                }

                if (apiResponse.getData() != null && !apiResponse.getData().isEmpty()) {
                    AGLog.i(TAG + " fetchLocations.res.data", apiResponse.getData().toString());
                    for (AdLocation location : apiResponse.getData()) {
                        // Entries are keyed by page id, and the display queries look them up with
                        // the location string they are given, so the two must match.
                        mLocationMap.put(location.getPageId(), location);
                    }

                } else {
                    AGLog.w(TAG + " fetchLocations.res.data.empty", "");
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                AGLog.e(TAG + "fetchLocations.error -> " + request.toString(), e);
            }
        });

    }



    @Override
    public AdCompatible getAd(final String location) {

        // Same as getAd(location, true): falls back to a self ad when the provider store has none.
        return getAd(location, true);
    }

    @Override
    public AdCompatible getAd(final String location, final boolean useDefaultCheck) {

        AdContent content = null;

        // A stocked provider ad is returned without starting any refill.
        if (mStockLogicMap.get(AD_KEY_PROVIDER).has(location)) {
            AGLog.d(TAG, " exist.provider.ad.stock");
            content = mStockLogicMap.get(AD_KEY_PROVIDER).get(location);
        } else {
            AGLog.d(TAG, " no.provider.ad.stock");
            // The fetch is asynchronous, so this call cannot use its result; a later call for the
            // same location may find the stock refilled.
            fetchAndSaveAds(location, false);

            if (!useDefaultCheck) return null;

            // The fallback reads the self store under the default location, not under the
            // requested one.
            content = mStockLogicMap.get(AD_KEY_SELF).get(mApiClient.getConfig().getDefaultLocation());
        }

        // Null when the self store has nothing either, for example before the first self fetch has
        // finished.
        if (content == null) {
            AGLog.w(TAG + " ad.empty", "");
            return null;
        }

        // Only reached with a provider-store ad when useDefaultCheck is false; if that ad is
        // marked self, null is returned instead.
        if (!useDefaultCheck && content.isSelf()) {//self用のデフォルトチェック
            return null;
        }
        final AdContent finalContent = content;

        // The wrapper always reports itself as an advertisement and returns the chosen content.
        return new AdCompatible() {

            @Override
            public boolean isAdvertisement() {
                return true;
            }

            @Override
            public AdContent getAdvertisement() {
                return finalContent;
            }
        };
    }


    /**
     * 特定枠の広告をapiから、fetchして在庫に保存。
     * @param location 広告枠
     * @param forSelf 自社広告か否か
     */
    private void fetchAndSaveAds(final String location, final boolean forSelf) {

        AGLog.i(TAG, " fetchAds " + location + ":" + forSelf);

        // Self fetches ask for MAX_LIMIT (10) ads and provider fetches ask for DEF_LIMIT (3);
        // forSelf also sets the selfOnly query parameter.
        final Integer limit = forSelf ? MAX_LIMIT : DEF_LIMIT;

        mApiClient.fetchAds(location, limit, forSelf, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {

                if (response == null || !response.isSuccessful()) {
                    AGLog.e(TAG + " fetchAds.error", response != null ? response.toString() : "response.null");
                    if (response != null) response.body().close();
                    return;
                }

                AGLog.i(TAG + " fetchAds.complete", "status: " + response.code());

                ApiResponse<AdContent> apiResponse;
                try {
                    apiResponse = GSON.fromJson(response.body().charStream(), new TypeToken<ApiResponse<AdContent>>(){}.getType());
                } finally {
                    response.body().close();
                }

                if (apiResponse.getData() != null && !apiResponse.getData().isEmpty()) {
                    AGLog.i(TAG + " fetchAds.res.data", apiResponse.getData().toString());

                    // The ads are saved under the location they were requested for, in the store
                    // chosen by forSelf; how many are kept is up to that store.
                    if (forSelf) {
                        mStockLogicMap.get(AD_KEY_SELF).save(location, apiResponse.getData());
                    } else {
                        mStockLogicMap.get(AD_KEY_PROVIDER).save(location, apiResponse.getData());
                    }

                } else {
                    // An empty or missing data list leaves the stock as it was.
                    AGLog.w(TAG + " fetchAds.res.data.empty", "");
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                AGLog.e(TAG + "fetchAds.error -> " + request.toString(), e);
            }
        });
    }



    @Override
    public void sendImpression(AdContent content) {

        // content must be non-null; a missing impression or an empty send URL is logged and
        // nothing is sent.
        AdImpression impression = content.getImpression();

        if (impression == null) {
            AGLog.w(TAG + " sendImpression error", " because  AdImpression is null.");
            return;
        }

        String sendUrl = impression.getSendUrl();
        if (TextUtils.isEmpty(sendUrl)) {
            AGLog.w(TAG + " sendImpression error", " because  sendUrl is empty.");
            return;
        }

        mApiClient.sendAction(sendUrl, "imp");

        return;
    }


    @Override
    public void sendViewableImpression(AdContent content) {

        // Uses the viewable-impression object, not the plain impression, and labels the request
        // vimp.
        AdImpression impression = content.getvImpression();

        if (impression == null) {
            AGLog.w(TAG + " sendViewableImpression error", " because  AdImpression is null.");
            return;
        }

        String url = impression.getSendUrl();

        if (TextUtils.isEmpty(url)) {
            AGLog.w(TAG + " sendViewableImpression error", " because  sendUrl is empty.");
            return;
        }

        mApiClient.sendAction(url, "vimp");

        return;
    }


    @Override
    public void sendClick(AdContent content) {

        AdClick click = content.getClick();

        if (click == null) {
            AGLog.d(TAG + " sendClick no need to sendClick" , " because AdClick is null.");
            return;
        }

        String linkUrl = click.getLinkUrl();
        String sendUrl = click.getSendUrl();

        if (TextUtils.isEmpty(sendUrl)) {
            AGLog.w(TAG + " sendClick no need to sendClick" , " because sendUrl is empty.");
            return;
        }

        // When the link and send URLs are equal, no tracking request is made; a null send URL has
        // already returned above.
        if (TextUtils.equals(linkUrl, sendUrl)) {

            AGLog.i(TAG + " sendClick no need to sendClick" , " because click linkUrl equals sendUrl.");
            return;
        }

        mApiClient.sendAction(sendUrl, "click");

        return;
    }


    @Override
    public Integer getAdDisplayStartPosition(final String location) {

        Integer start;

        // An empty map means locations have not arrived yet: a new fetch is started and 0, meaning
        // display from the first element, is returned at once.
        if (mLocationMap.isEmpty()) {
            AGLog.w(TAG, "mLocationMap.not.initialized.");
            initializeLocation();
            start = 0;

        } else {
            AdLocation adLocation = mLocationMap.get(location);
            // An unknown location also yields 0; otherwise showStart is cast to int, so a
            // showStart of 5 returns 5.
            start = adLocation == null ? 0 : (int) adLocation.getShowStart();
        }

        return start;
    }

    @Override
    public Integer getAdDisplayInterval(final String location) {

        Integer interval;

        // While the map is empty, a fetch is started and 0, meaning always displayable, is
        // returned at once.
        if (mLocationMap.isEmpty()) {
            AGLog.w(TAG, "mLocationMap.not.initialized.");
            initializeLocation();
            interval = 0;

        } else {
            AdLocation adLocation = mLocationMap.get(location);
            // An unknown location gives 0; otherwise showSpace is cast to int, so a showSpace of 4
            // returns 4.
            interval = adLocation == null ? 0 : (int) adLocation.getShowSpace();
        }
        return interval;
    }


    @Override
    public boolean destroy() {

        AGLog.i(TAG + " destroy", "");

        // The removeAll results are ignored and true is returned regardless; the location map is
        // left as it is.
        for (Map.Entry<String, IStockLogic> entry : mStockLogicMap.entrySet()) {
            entry.getValue().removeAll(); //在庫ロジックも削除
        }

        return true;
    }


}
