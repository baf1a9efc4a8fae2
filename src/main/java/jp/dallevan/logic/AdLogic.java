/*
 * Inserts ads into paged lists, with one instance for each display location listed in the ad
 * factory's config. init must run first: it builds the factory and then fills the location map.
 * weaveAdToList uses the location's start position and interval to decide which items an ad
 * follows. The static methods report impressions and clicks and open an ad's link.
 */
package jp.dallevan.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amebame.android.sdk.common.Amebame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.fenvavel.android.FenvaVelFactory;
import jp.fenvavel.android.model.AdCompatible;
import jp.fenvavel.databind.AdContent;

/**
 * 広告の処理を行う。
 *
 */
public class AdLogic {

    //////////////////////////////////////////////////////////
    //
    // Static Methods
    //
    //////////////////////////////////////////////////////////

    private static final Map<String, AdLogic> sInstanceMap = new HashMap<>();

    public static synchronized void init(Context context) {
        // Ad Growth Factory の初期化
        FenvaVelFactory.of(context).userAgent(Amebame.getUserAgent()).build();

        // 表示位置別 Logic の生成
        initLocationMap();
    }

    private static void initLocationMap() {
        List<String> list = FenvaVelFactory.get().getConfig().getLocations();
        for (String location : list) {
            sInstanceMap.put(location, new AdLogic(location));
        }
    }

    /**
     * Throws IllegalStateException for any location that init did not register, including every
     * call made before init.
     */
    public static AdLogic getInstance(String location) {
        if (!sInstanceMap.containsKey(location)) {
            throw new IllegalStateException("not.initialized");
        }
        return sInstanceMap.get(location);
    }


    //////////////////////////////////////////////////////////
    //
    // Instance Methods
    //
    //////////////////////////////////////////////////////////

    // Fields
    private String mLocation;

    // Constructors
    private AdLogic(String location) {
        this.mLocation = location;
    }

    /**
     * A missing (null) setting counts as 0. A start of 0 means no leading ad, and an interval of 0
     * disables weaving altogether.
     */
    private int getAdDisplayStartPosition(String location) {
        Integer position = FenvaVelFactory.get().getAdDisplayStartPosition(location);
        return position == null ? 0 : position;
    }

    private int getAdDisplayInterval(String location) {
        Integer interval = FenvaVelFactory.get().getAdDisplayInterval(location);
        return interval == null ? 0 : interval;
    }

    /**
     * With interval 0, the original list is returned as is. Otherwise pageNo is the number of rows
     * already shown, and each item that satisfies isAdPosition is followed by an ad whenever getAd
     * returns one.
     */
    public List<AdCompatible> weaveAdToList(List<AdCompatible> origin, int pageNo) {
        List<AdCompatible> newList = origin;
        if (getAdDisplayInterval(mLocation) != 0) {
            int offset = getItemOffset(pageNo);
            newList = new ArrayList<>();
            for (int i = 0; i < origin.size(); i++) {
                newList.add(origin.get(i));
                if (isAdPosition(i, offset)) {
                    AdCompatible ad = getAd();
                    if (ad != null) {
                        newList.add(ad);
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Turns a row count that already includes ads into an item count. Example: start 3, interval 5
     * and pageNo 10 give adCount (10 - 4) / 6 + 1 = 2, so the offset is 8. With start 0, interval
     * 5 and pageNo 12, adCount is 12 / 6 = 2, so the offset is 10.
     */
    private int getItemOffset(int pageNo) {
        int start = getAdDisplayStartPosition(mLocation);
        int interval = getAdDisplayInterval(mLocation);
        // Listの位置からItemの位置を算出
        int offset = pageNo;
        if (pageNo > start && interval != 0) {
            int adCount = start > 0
                    ? (pageNo - (start + 1)) / (interval + 1) + 1
                    : pageNo / (interval + 1);
            offset -= adCount;
        }
        return offset;
    }

    /**
     * An ad follows the item at 1-based position start, then one follows every interval items
     * after that. Example: start 3 and interval 5 place ads after items 3, 8 and 13; start 0 and
     * interval 5 place them after items 5, 10 and 15.
     */
    private boolean isAdPosition(int i, int offset) {
        int start = getAdDisplayStartPosition(mLocation);
        int interval = getAdDisplayInterval(mLocation);
        int pageNo = i + offset + 1; // 1オリジン
        return (pageNo == start && start > 0 ||
                (pageNo > start && interval != 0 && (pageNo - start) % interval == 0));
    }

    public AdCompatible getAd() {
        return FenvaVelFactory.get().getAd(mLocation, false);
    }

    public static void sendImpression(AdContent ad) {
        FenvaVelFactory.get().sendImpression(ad);
    }

    public static void sendClick(AdContent adContent) {
        FenvaVelFactory.get().sendClick(adContent);
    }

    /**
     * Opens the ad's click link URL with ACTION_VIEW. sendClickAndOpenAd reports the click before
     * opening the link.
     */
    public static void openAd(Activity activity, AdContent adContent) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adContent.getClick().getLinkUrl()));
        activity.startActivity(intent);
    }

    public static void sendClickAndOpenAd(Activity activity, AdContent adContent) {
        sendClick(adContent);
        openAd(activity, adContent);
    }
}
