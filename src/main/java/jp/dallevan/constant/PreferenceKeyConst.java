/*
 * Collects String key names for small pieces of app state, such as selected album and photo IDs,
 * SNS share and connect flags, tutorial and popup markers, notification data and last-login times.
 * Each value is its own constant name spelled out, with one exception, and no two constants share
 * a value, so no two keys can name the same entry. The class holds no state and does no work.
 */
package jp.dallevan.constant;

public class PreferenceKeyConst {

    /**
     * These are compile-time constants, so javac copies the text into each class that uses them;
     * after changing a value, every such class must be recompiled to pick it up.
     */
    public static final String DOMAIN_LIST   = "DOMAIN_LIST";
    public static final String TAG_LIST   = "TAG_LIST";
    public static final String REVIEW = "REVIEW";

    public static final String ENTRY_POST_ID = "ENTRY_POST_ID";
    public static final String ENTRY_POST_NO = "ENTRY_POST_NO";
    public static final String POST_FIRST = "POST_FIRST";

    public static final String COVER_ALBUM_ID  = "COVER_ALBUM_ID";
    public static final String COVER_PHOTO_ID  = "COVER_PHOTO_ID";
    public static final String SELECTED_ALBUM_ID  = "SELECTED_ALBUM_ID";
    public static final String POST_ALBUM_ID = "POST_ALBUM_ID";
    public static final String SNS_SHARE_TWITTER = "SNS_SHARE_TWITTER";
    public static final String SNS_SHARE_FACEBOOK = "SNS_SHARE_FACEBOOK";
    public static final String SNS_SHARE_MIXI = "SNS_SHARE_MIXI";
    /**
     * PreferenceValueConst defines the LAUNCH_MODE_* ints, 0 to 4, whose names pair with this key.
     */
    public static final String LAUNCH_MODE = "LAUNCH_MODE";
    public static final String SNS_CONNECT_TWITTER = "SNS_CONNECT_TWITTER";
    public static final String SNS_CONNECT_FACEBOOK = "SNS_CONNECT_FACEBOOK";
    public static final String SNS_CONNECT_MIXI = "SNS_CONNECT_MIXI";
    public static final String SNS_CONNECT_AMEBA = "SNS_CONNECT_AMEBA";
    public static final String SNS_SHARE_AMEBA = "SNS_SHARE_AMEBA";
    public static final String AMEBA_LIMITED_POST_FLAG = "AMEBA_LIMITED_POST_FLAG";
    public static final String FOLLOW_REQUEST_FLAG = "FOLLOW_REQUEST_FLAG";
    public static final String GCM_REGISTRATION_ID = "GCM_REGISTRATION_ID";
    public static final String NOTIFICATION_REDIRECT_URL = "NOTIFICATION_REDIRECT_URL";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String USER_DETAIL_STATUS = "USER_DETAIL_STATUS";

    public static final String POST_ONLY_ME_ALBUM_ID = "POST_ONLY_ME_ALBUM_ID";
    public static final String POST_FOLLOWERS_ALBUM_ID  = "POST_FOLLOWERS_ALBUM_ID";
    public static final String THUMBNAIL_ALBUM_ID  = "THUMBNAIL_ALBUM_ID";
    public static final String THUMBNAIL_PHOTO_ID  = "THUMBNAIL_PHOTO_ID";
    public static final String THUMBNAIL_PHOTO_URL  = "THUMBNAIL_PHOTO_URL";

    public static final String MINIMUM_ENTRY_DATE  = "MINIMUM_ENTRY_DATE";

    public static final String NICK_NAME  = "NICK_NAME";
    public static final String POST_ENTRY  = "POST_ENTRY";
    public static final String POST_DRAFT_ID  = "POST_DRAFT_ID";
    public static final String POST_DEFAULT_TITLE  = "POST_DEFAULT_TITLE";

    /**
     * The tutorial keys and the POPUP_* keys below keep the NAME = "NAME" pattern, which is what
     * keeps every value here distinct.
     */
    public static final String TUTORIAL_POST = "TUTORIAL_POST";
    public static final String TUTORIAL_FOLLOW = "TUTORIAL_FOLLOW";
    public static final String TUTORIAL_SWIPE = "TUTORIAL_SWIPE";

    public static final String POST_AMEBA_PHOTO_TYPE = "POST_AMEBA_PHOTO_TYPE";
    public static final String POSTED_COUNT = "POSTED_COUNT";

    public static final String SELECTED_MENU_NO = "SELECTED_MENU_NO";

    /**
     * The one value that differs from its constant name: the IS_ prefix is dropped, so the key
     * text is "REFRESH_MYSIMPLOG".
     */
    public static final String IS_REFRESH_MYSIMPLOG = "REFRESH_MYSIMPLOG";

    public static final String LAUNCH_OPTION_PARAMETER = "LAUNCH_OPTION_PARAMETER";
    public static final String IS_AMEBA_APP = "IS_AMEBA_APP";
    public static final String POPUP_CALENDAR = "POPUP_CALENDAR";
    public static final String POPUP_PHOTO_SELECT = "POPUP_PHOTO_SELECT";
    public static final String POPUP_PHOTO_TRIMING = "POPUP_PHOTO_TRIMING";
    public static final String POPUP_ENTRY_TAG = "POPUP_ENTRY_TAG";
    public static final String POPUP_SNS_SHARE = "POPUP_SNS_SHARE";
    public static final String POPUP_NICE_SUGGEST = "POPUP_NICE_SUGGEST";


    public static final String GROWTH_PUSH_LAST_LOGIN_TIME = "GROWTH_PUSH_LAST_LOGIN_TIME";

    public static final String AMEBA_MAINTENANCE_START_DATE = "AMEBA_MAINTENANCE_START_DATE";
    public static final String AMEBA_MAINTENANCE_END_DATE = "AMEBA_MAINTENANCE_END_DATE";
    public static final String GROWTH_REPLAY_LAST_LOGIN_DATE = "GROWTH_REPLAY_LAST_LOGIN_DATE";

    // スタンプパレット
    public static final String GLONAVI_LAST_SELECTED_POS = "GLONAVI_LAST_SELECTED_POS";
    public static final String STAMP_LAST_SELECTED_CATEGORY_ID = "STAMP_LAST_SELECTED_CATEGORY_ID";

}
