/*
 * Reads and writes per-user flags for four SNS types in the file that
 * PreferenceUtil.getUserPreference selects. It uses the same SNS_CONNECT_ and SNS_SHARE_ keys that
 * PreferenceUtil resets at logout. setSnSConnectStatus stores the connect flags from a server
 * result. isSnsConnectAvailable reads one connect flag and clears the matching share flag when
 * that connect flag is off. getSnsPostStatus builds on it and returns true only when both the
 * connect flag and the share flag are set.
 */
package jp.dallevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import jp.dallevan.api.response.EntryFieldsDto;

/**
 * sns post and pref status
 */
public class SnsUtil {

    private static final String TAG = SnsUtil.class.getSimpleName();

    public enum TYPE {
        FACEBOOK, TWITTER, AMEBA, MIXI
    }

    /**
     * snsのタイプを受け取り、下記の様にsns投稿の諸々を判断し投稿するかを返します。
     *
     * 1. 各snsに連携し、かつ投稿フラグが立っているか
     * 2. 各snsに連携し、かつ投稿フラグが立っていなければpostFlgも　false に上書き
     * 3. 各snsにを未連携だとpostFlgを false に上書き
     *
     * @param context
     * @param type        facebook ,tiwiitter ,ameba, mixi
     */
    public static boolean getSnsPostStatus(Context context, SnsUtil.TYPE type) {
        // Example: connect true and share false gives false. Connect false also gives false and
        // forces the share flag to false on disk.
        boolean postFlg = false;
        if (isSnsConnectAvailable(context, type)) {
            // The file is looked up again here. It is the same file isSnsConnectAvailable used
            // unless the login user changes between the two calls.
            SharedPreferences prefs = PreferenceUtil.getUserPreference(context);
            switch (type) {
                case FACEBOOK:
                    postFlg = prefs.getBoolean("SNS_SHARE_FACEBOOK", false);
                    break;
                case TWITTER:
                    postFlg = prefs.getBoolean("SNS_SHARE_TWITTER", false);
                    break;
                case AMEBA:
                    postFlg = prefs.getBoolean("SNS_SHARE_AMEBA", false);
                    break;
                case MIXI:
                    postFlg = prefs.getBoolean("SNS_SHARE_MIXI", false);
                    break;
                default:
                    break;
            }
        }

        return postFlg;
    }

    /**
     * 呼び出し時、各 snsType の、各SnsConnect状況を取得し、
     * Connect状態な場合は true を返し、未connectな場合は、
     * 連動されているSharePrefsの、各snsポストフラグを false にupdateし、 false を返します。
     *
     * @param context
     * @param type
     */
    public static boolean isSnsConnectAvailable(Context context, TYPE type) {
        boolean isSnsAvailable = false;

        // SNSの連携状態フラグと共有フラグを取得
        SharedPreferences prefs = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor edit = prefs.edit();

        switch (type) {
            case FACEBOOK:
                isSnsAvailable = prefs.getBoolean("SNS_CONNECT_FACEBOOK", false);
                // The share flag stays false after this, so a later reconnect does not turn
                // posting back on until the share flag is set again.
                if(!isSnsAvailable){
                    edit.putBoolean("SNS_SHARE_FACEBOOK", false);
                    edit.commit();
                }
                break;
            case TWITTER:
                isSnsAvailable = prefs.getBoolean("SNS_CONNECT_TWITTER", false);
                if(!isSnsAvailable) {
                    edit.putBoolean("SNS_SHARE_TWITTER", false);
                    edit.commit();
                }
                break;
            case AMEBA:
                isSnsAvailable = prefs.getBoolean("SNS_CONNECT_AMEBA", false);
                if(!isSnsAvailable) {
                    edit.putBoolean("SNS_SHARE_AMEBA", false);
                    edit.commit();
                }
                break;
            case MIXI:
                isSnsAvailable = prefs.getBoolean("SNS_CONNECT_MIXI", false);
                if(!isSnsAvailable) {
                    edit.putBoolean("SNS_SHARE_MIXI", false);
                    edit.commit();
                }
                break;
            default:
                break;
        }

        return isSnsAvailable;
    }

    /**
     * 各 sns連携している状態を、pref に保持します。
     *
     * @param context
     * @param result
     */
    public static void setSnSConnectStatus(Context context, EntryFieldsDto result) {
        SharedPreferences prefs = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the connect flags are written and the share flags keep their values. The next
        // isSnsConnectAvailable call for a type clears that type's share flag if its connect flag
        // is now false.
        editor.putBoolean("SNS_CONNECT_FACEBOOK", result.isFacebookConnect());
        editor.putBoolean("SNS_CONNECT_TWITTER", result.isTwitterConnect());
        editor.putBoolean("SNS_CONNECT_AMEBA", result.isAmebaConnectFlag());
        editor.putBoolean("SNS_CONNECT_MIXI", result.isMixiConnectFlag());
        editor.commit();
    }

}
