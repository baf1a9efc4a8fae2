/*
 * Stores app settings in two places: a per-user SharedPreferences file named after a user id, and
 * the default SharedPreferences. The default file holds data that outlives a single user: the last
 * login id, a saved navigation position and a registration id. getUserPreference picks the
 * per-user file, and both the user-detail copy and the logout reset write through it.
 * checkLoginUser links the two stores by comparing and updating the stored last login id, and it
 * resets the per-user flags when the id changes. Every write uses commit, so the data is on disk
 * when the method returns.
 */
package jp.dallevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.amebame.android.sdk.common.Amebame;

import jp.dallevan.api.response.UserDetail;

public class PreferenceUtil {

    private static final String TAG = PreferenceUtil.class.getSimpleName();

    /**
     * File name used when there is neither a logged-in user nor a stored last login id.
     */
    private static final String DEFAULT_KEY = "dallevan";
    /**
     * Key in the default SharedPreferences; its value also serves as the per-user file name.
     */
    private static final String PREF_LAST_LOGIN_USER_ID = "PREF_LAST_LOGIN_USER_ID";

    /**
     * With no logged-in user, this falls back to the last logged-in user's file, or to "dallevan"
     * if none is stored. Writes made while logged out therefore land in the previous user's file.
     */
    public static final SharedPreferences getUserPreference(Context context) {
        String loginUserId = Amebame.oAuth().getLoginUserId();
        // isEmpty treats both null and "" from the SDK as logged out.
        if (!TextUtils.isEmpty(loginUserId)) {
            return context.getSharedPreferences(loginUserId, Context.MODE_PRIVATE);
        } else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String lastLoginUserId = pref.getString(PREF_LAST_LOGIN_USER_ID, DEFAULT_KEY);
            return context.getSharedPreferences(lastLoginUserId, Context.MODE_PRIVATE);
        }
    }

    /**
     * Overwrites the profile fields in the current user file. Keys not written here, such as the
     * share flags and the SNS_CONNECT_AMEBA flag, keep their values. A null userDetail throws
     * before commit, so nothing is saved.
     */
    public static final void reNewUserPrefData(Context context, UserDetail userDetail) {
        SharedPreferences prefs = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("NICK_NAME", userDetail.getNickName());
        edit.putString("THUMBNAIL_PHOTO_URL", userDetail.getThumbnailPhotoUrl());
        edit.putString("THUMBNAIL_PHOTO_ID", userDetail.getThumbnailPhotoId());
        edit.putString("THUMBNAIL_ALBUM_ID", userDetail.getThumbnailAlbumId());
        edit.putString("COVER_ALBUM_ID", userDetail.getCoverAlbumId());
        edit.putString("POST_ALBUM_ID", userDetail.getPostAlbumId());
        edit.putString("POST_FOLLOWERS_ALBUM_ID", userDetail.getPostFollowersAlbumId());
        edit.putString("POST_ONLY_ME_ALBUM_ID", userDetail.getPostOnlyMeAlbumId());
        edit.putInt("USER_DETAIL_STATUS", userDetail.getStatus());
        edit.putBoolean("FOLLOW_REQUEST_FLAG", userDetail.isFollowrequestFlag());
        edit.putBoolean("SNS_CONNECT_FACEBOOK", userDetail.isFacebookConnectFlag());
        edit.putBoolean("SNS_CONNECT_TWITTER", userDetail.isTwitterConnectFlag());
        edit.putBoolean("SNS_CONNECT_MIXI", userDetail.isMixiConnectFlag());
        edit.commit();
    }

    /**
     * ログアウト時に各SNSの連携フラグと共有フラグをリセットします。
     */
    public static final void deletePrefsByLogout(Context context) {
        // Resets the flags in whichever file getUserPreference resolves to at the moment of the
        // call.
        SharedPreferences prefs = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("SNS_CONNECT_FACEBOOK", false);
        edit.putBoolean("SNS_SHARE_FACEBOOK", false);
        edit.putBoolean("SNS_CONNECT_TWITTER", false);
        edit.putBoolean("SNS_SHARE_TWITTER", false);
        edit.putBoolean("SNS_CONNECT_AMEBA", false);
        edit.putBoolean("SNS_SHARE_AMEBA", false);
        edit.putBoolean("SNS_CONNECT_MIXI", false);
        edit.putBoolean("SNS_SHARE_MIXI", false);
        edit.commit();
    }

    /**
     * 前回ログインしたユーザと同じかどうかを返し、今回のユーザIDを保存します。
     */
    public static final boolean checkLoginUser(Context context, String curLoginUserId) {
        boolean isSameUser = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default "" means the first login on a device never matches. For example, stored ""
        // and current "123" resets the flags and returns false.
        String lastLoginUserId = prefs.getString(PREF_LAST_LOGIN_USER_ID, "");

        if (!lastLoginUserId.equals(curLoginUserId)) {
            //再ログイン（別ユーザ）の場合、前のユーザのログイン情報を削除
            deletePrefsByLogout(context);
            isSameUser = false;
        }

        // The id is saved in both branches, so the next call compares against this user.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREF_LAST_LOGIN_USER_ID, curLoginUserId);
        edit.commit();

        return isSameUser;
    }

    public static final String getLastLoginUserId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_LAST_LOGIN_USER_ID, "");
    }

    public static final void setGlonaviLastPosition(Context context, int lastPos) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        // Saved as a long and narrowed back to int on read. The read returns 1 when nothing was
        // saved.
        edit.putLong("GLONAVI_LAST_SELECTED_POS", (long) lastPos);
        edit.commit();
    }

    public static final int getGlonaviLastPosition(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return (int) prefs.getLong("GLONAVI_LAST_SELECTED_POS", 1L);
    }

    /**
     * GCMのRegistrationIdを端末に保存します。
     */
    public static final void setRegistrationId(Context context, String registrationId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("GCM_REGISTRATION_ID", registrationId);
        edit.commit();
    }

    /**
     * GCMのRegistrationIdを端末から取得します。
     * If RegistrationId does not exist in device, return null.
     */
    public static final String getRegistrationId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("GCM_REGISTRATION_ID", null);
    }

}
