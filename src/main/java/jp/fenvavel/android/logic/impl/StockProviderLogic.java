/*
 * Holds ad stock in memory as one first-in-first-out queue per location, with the set of locations
 * fixed at construction from the configuration. save appends to a location's queue, get takes from
 * its head, has checks how many are queued and removeAll empties every queue; nothing is
 * persisted.
 */
package jp.fenvavel.android.logic.impl;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import jp.fenvavel.android.config.Config;
import jp.fenvavel.android.logger.AGLog;
import jp.fenvavel.android.logic.IStockLogic;
import jp.fenvavel.databind.AdContent;

/**
 * アドエンジン用広告在庫ロジック。
 * ロケーションごとのキューをConcurrentMapで保持する。
 *
 */
public class StockProviderLogic implements IStockLogic {

    private static final String TAG = "FenvaVel:"
            + StockProviderLogic.class.getSimpleName();
    private ConcurrentMap<String, ConcurrentLinkedQueue<AdContent>> adMap = new ConcurrentHashMap<String, ConcurrentLinkedQueue<AdContent>>();

    public StockProviderLogic(final Context context, final Config config) {
        for (String loc : config.getLocations()) {
            // putIfAbsent keeps a single queue when a location is listed twice; every other method
            // expects a location from this set, since adMap.get returns null for any other key.
            adMap.putIfAbsent(loc, new ConcurrentLinkedQueue<AdContent>());
        }
        AGLog.d(TAG, " initialize", adMap.toString());
    }

    @Override
    public boolean has(final String location) {

        AGLog.d(TAG, " stock.size", adMap.size());
        // More than two means at least three ads; with exactly two queued this returns false.
        return adMap.get(location).size() > 2;
    }

    @Override
    public boolean removeAll() {
        for (Map.Entry<String, ConcurrentLinkedQueue<AdContent>> entry : adMap.entrySet()) {
            // Keys are kept and each location gets a fresh empty queue.
            entry.setValue(new ConcurrentLinkedQueue<AdContent>());;
        }
        return true;
    }

    /**
     * アドエンジン用でのsave実装
     * ロケーションのキューに追加する。
     */
    @Override
    public boolean save(final String location, final List<AdContent> adContents) {
        for (AdContent adContent : adContents) {
            adMap.get(location).offer(adContent);
        }
        return true;
    }

    /**
     * アドエンジン用実装
     * なければnull
     */
    @Override
    public AdContent get(final String location) {
        // poll removes the head, so each ad is handed out once, oldest first, and an empty queue
        // yields null.
        return adMap.get(location).poll();
    }
}
