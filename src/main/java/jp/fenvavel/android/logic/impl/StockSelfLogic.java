/*
 * Persists self-ad stock as a JSON list per location in one private SharedPreferences file,
 * together with the time each list was saved. save replaces a location's list and stamps the time,
 * has accepts only lists under a day old holding more than two ads, get returns the first ad
 * without removing it, and removeAll deletes the stored lists and time stamps. An empty or null
 * location is mapped to the configured default location in has, save and get.
 */
package jp.fenvavel.android.logic.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.fenvavel.android.config.Config;
import jp.fenvavel.android.logger.AGLog;
import jp.fenvavel.android.logic.IStockLogic;
import jp.fenvavel.databind.AdContent;

/**
 * セルフ広告在庫永続化実装クラス。
 * SharedPreferencesにJSONで保存する。
 *
 */
public class StockSelfLogic implements IStockLogic {

    private static final String TAG = "FenvaVel:"
            + StockSelfLogic.class.getSimpleName();
    private static final String PREF_NAME = "ad_growth_preference";
    /**
     * Stored keys are this prefix plus a dot and the location, so location top is kept under
     * ad_growth_self_ad_content.top; the time-stamp key below starts with the same prefix.
     */
    private static final String PREF_KEY_CONTENT = "ad_growth_self_ad_content";
    private static final String PREF_KEY_REGISTERED = "ad_growth_self_ad_content_registered_millis";
    private final Context mContext;
    private final Gson GSON = new Gson();
    private Config mConfig;

    public StockSelfLogic(final Context context, final Config config) {
        this.mContext = context;
        this.mConfig = config;
    }

    @Override
    public boolean has(final String location) {
        boolean ret = false;

        String loc = TextUtils.isEmpty(location) ? mConfig.getDefaultLocation() : location;

        Long nowMillis = System.currentTimeMillis();
        // Zero when no list was saved for loc, so the age equals the whole current epoch time and
        // the stock counts as expired; a list saved 25 hours ago also exceeds the 86,400,000 ms
        // limit.
        Long registeredMillis = getRegisteredMillis(loc);
        // 登録から1日を超えた在庫は期限切れ
        if (nowMillis - registeredMillis > TimeUnit.DAYS.toMillis(1)) {
            AGLog.i(TAG, "expired.stock.selfAds");
        } else {
            List<AdContent> selfAdList = getFromDb(loc);
            AGLog.d(TAG, " stock.size", selfAdList == null ? "0" : selfAdList.size());
            // Needs at least three ads; the list is read only when it is under a day old.
            ret = selfAdList != null && selfAdList.size() > 2;
        }
        return ret;
    }

    @Override
    public boolean removeAll() {
        SharedPreferences.Editor editor = getPref().edit();
        for (String key : getPref().getAll().keySet()) {
            // PREF_KEY_REGISTERED begins with PREF_KEY_CONTENT, so this one test removes both the
            // lists and their time stamps, and has then sees time zero and reports expired.
            if (key.startsWith(PREF_KEY_CONTENT)) {
                editor.remove(key);
            }
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    @Override
    public boolean save(final String location, final List<AdContent> selfAds) {
        // Overwrites the whole list stored for the location rather than appending to it.
        return saveInDb(TextUtils.isEmpty(location) ? mConfig.getDefaultLocation() : location, selfAds);
    }

    /**
     * セルフ広告用実装
     * なければnull
     */
    @Override
    public AdContent get(final String location) {

        String loc = TextUtils.isEmpty(location) ? mConfig.getDefaultLocation() : location;

        AdContent adContent = null;
        List<AdContent> stocks = getFromDb(loc);
        // getFromDb gives an empty list when nothing is stored, so this logs empty stock instead
        // of failing.
        if (stocks.isEmpty()) {
            AGLog.w(TAG, " stock.empty", loc);
        } else {
            // The stored list is only read, so repeated calls return the same first ad until save
            // or removeAll changes it.
            adContent = stocks.get(0);
        }
        return adContent;
    }



    /**
     * 永続化。
     */
    private boolean saveInDb(final String location, final Collection<AdContent> adcList) {
        String jsondata = GSON.toJson(adcList);

        final SharedPreferences.Editor editor = getPref().edit();
        editor.putString(PREF_KEY_CONTENT + "." + location, jsondata);
        // Each save restarts the one-day window that has checks.
        editor.putLong(PREF_KEY_REGISTERED + "." + location, System.currentTimeMillis());

        return editor.commit();
    }

    private List<AdContent> getFromDb(final String location) {
        String jsondata = getPref().getString(PREF_KEY_CONTENT + "." + location, null);

        // An absent key yields an immutable empty list; otherwise Gson rebuilds the list from the
        // stored JSON.
        List<AdContent> stockList = (jsondata == null) ?
            Collections.<AdContent> emptyList()
            : (List<AdContent>) GSON.<Collection<AdContent>>fromJson(jsondata, new TypeToken<Collection<AdContent>>(){}.getType());

        return stockList;
    }

    private SharedPreferences getPref() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private Long getRegisteredMillis(final String location) {
        return getPref().getLong(PREF_KEY_REGISTERED + "." + location, 0);
    }

}
