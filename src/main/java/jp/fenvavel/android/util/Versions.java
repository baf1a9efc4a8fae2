/*
 * Reads the app's version name from the package manager for the context's own package.
 */
package jp.fenvavel.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * バージョン関連ユーティリティ。
 *
 */
public enum Versions {
    SINGLETON;

    private Versions() {
    }

    /**
     * <p>
     * マニフェストファイルからバージョン名を取得。
     * </p>
     *
     * @param context
     *            コンテキスト
     * @return バージョン名
     */
    public static String getVersionName(final Context context) {
        // Stays empty when the package lookup fails; the stack trace is printed and no exception
        // reaches the caller.
        String versionName = "";
        try {
            final PackageManager packageManager = context
                    .getPackageManager();
            final PackageInfo packageInfo = packageManager.
                    getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // May be null when the manifest sets no version name, which UserAgents checks for.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
