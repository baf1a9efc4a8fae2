/*
 * Answers device questions using Android system services: whether a network connection is up,
 * whether a package is installed, and whether any activity can handle an intent. getInstance
 * returns one shared instance.
 */
package jp.dallevan.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * デバイス系情報の処理
 *
 */
public class DeviceLogic {

    private static final DeviceLogic sLogic = new DeviceLogic();

    public static final DeviceLogic getInstance() {
        return sLogic;
    }

    /**
     * 端末がデータ通信可能かどうかを調べる
     * 
     * @param context アプリケーションコンテキスト
     * @return データ通信可能の場合はtrue
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network (null info) counts as not connected.
        return ni != null ? ni.isConnected() : false;
    }

    /**
     * 指定したパッケージがインストールされているかを調べる
     *
     * @param context アプリケーションコンテキスト
     * @param packageName インストールされているかを確認したいパッケージ
     * @return インストールされている場合はtrue
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        try {
            // Only whether the lookup succeeds matters; a NameNotFoundException leaves the result
            // false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException aException) {
            // Do nothing here
        }
        return isInstalled;
    }

    public boolean isAppInstalled(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Only activities that accept the default category are counted; a null or empty result
        // means false.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfoList != null && resolveInfoList.size() > 0;
    }

}
