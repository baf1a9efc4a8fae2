/*
 * Static holder for one AdManager shared across calls; it starts as null.
 */
package jp.peldeVan.android.ane.ltv;

import jp.peldeVan.android.AdManager;

/**
 * AIR 側の呼び出しで共有する AdManager。LtvBridge が初回に生成する。
 */
public final class AdManagerBridge {

    public static AdManager adManager = null;

    private AdManagerBridge() {
    }
}
