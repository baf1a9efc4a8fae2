/*
 * Groups shared constants into nested static classes by topic: management info, user ID aliases,
 * user status, flags, entry tag and privacy codes, SNS types, photo type codes, advertisement
 * locations, and the page IDs and action names used for tracking. Nothing here holds state or runs
 * code; callers read the values directly as AppConst.Group.NAME. Most tracking action names are
 * built from page ID values by a fixed prefix rule, described below. A page ID value and its
 * action names must therefore stay in step when either is renamed.
 */
package jp.dallevan.constant;

/**
 * Serves only as a namespace: it declares no members of its own, only nested static classes whose
 * constants are read as AppConst.Group.NAME.
 */
public class AppConst {

    /**
     * アプリ関連
     */
    public static class Management {
        /** サポートメールアドレス */
        public static final String SUPPORT_MAIL_ADDRESS = "help@service.example";
    }

    /** シンプログ独自のユーザーID */
    public static class DallevanId {
        /**
         * These aliases are strings used where a user ID is expected, so they must be compared
         * with equals, not ==, like any user ID string.
         */
        public static final String LOGIN_USER_ID_ALIAS = "me";     // ログインユーザー自身
        /**
         * Same form as the alias above: a fixed lowercase word used instead of a real ID.
         */
        public static final String DALLEVAN_STAFF_ID_ALIAS = "staff"; // simplog公式
    }

    /**
     * ユーザーステータス
     */
    public static class User {
        /**
         * Status is an int, unlike the "0"/"1" strings in Flag, so a status that arrives as text
         * must be parsed before it is compared with these values.
         */
        public static final int STATUS_REGISTERED     = 1;   // 登録済み
        public static final int STATUS_NOT_REGISTERED = 0;   // 未登録
    }

    /**
     * フラグ
     */
    public static class Flag {
        /**
         * Flags are the strings "0" and "1", the same characters as ApiConst.FALSE and
         * ApiConst.TRUE, so ON.equals(value) is the test; an Integer 1 never equals ON.
         */
        public static final String OFF = "0";
        public static final String ON  = "1";
    }

    /**
     * 投稿タイプ
     */
    public static class Entry {
        /**
         * A one-character prefix: TAG_PREFIX + "cat" gives "#cat", and removing it again means
         * dropping exactly the first character.
         */
        public static final String TAG_PREFIX = "#";

        /**
         * These are the same numbers as ApiConst.ENTRY_PRIVACY_TYPE_NORMAL, FOLLOWERS and ONLY_ME
         * (0, 1, 2), so an entry privacy value can be checked against either class.
         */
        public static final int PRIVACY_TYPE_PUBLIC  = 0; // 一般公開
        public static final int PRIVACY_TYPE_FOLLOWER = 1; // フォロワーのみ
        /**
         * 2 is the highest entry privacy value; the profile scale in ApiConst goes up to 3 and
         * uses 2 for a different level.
         */
        public static final int PRIVACY_TYPE_PRIVATE  = 2; // 自分のみ
    }

    /**
     * SNSのタイプ
     */
    public static class SnsType {
        /**
         * Each SNS type has its own int and is matched by value, so a new type needs a number not
         * already used here.
         */
        public static final int FACEBOOK = 1;
        public static final int TWITTER  = 2;
        public static final int GOOGLE   = 3;
        public static final int MIXI     = 4;
        public static final int LINE     = 5;
        /**
         * The values are not contiguous: 1 to 5 and then 99, so a range check such as 1 <= type <=
         * 5 leaves AMEBA out.
         */
        public static final int AMEBA    = 99;
    }

    /**
     * 目的別アイコンタイプ
     */
    public static class PhotoType {
        /**
         * Photo codes are strings, so they must be compared with equals; an int such as 99 never
         * equals COVER_USER_SETTING.
         */
        public static final String COVER_PRESET_1 = "1";
        public static final String COVER_PRESET_2 = "2";
        public static final String COVER_PRESET_3 = "3";
        public static final String COVER_PRESET_4 = "4";
        /**
         * 99 sits apart from the preset run 1 to 4, so the presets and the user setting do not
         * overlap.
         */
        public static final String COVER_USER_SETTING = "99";

        /**
         * Thumbnail codes reuse the characters "0" and "1" but form their own set, separate from
         * the cover codes above, where "1" means preset 1.
         */
        public static final String THUMBNAIL_NONE = "0";
        public static final String THUMBNAIL_USER_SETTING = "1";
    }

    /**
     * アドバタイズメントの表示場所
     */
    public static class Advertisement {
        /**
         * All six location values are distinct, so a location string maps back to exactly one
         * constant.
         */
        public static final String LOCATION_FEED     = "feed";//フィード
        public static final String LOCATION_MY_PAGE  = "my_page";//マイページ
        public static final String LOCATION_USER_PAGE= "user_page";//ユーザーページ
        public static final String LOCATION_ENTRY    = "entry";//詳細画面
        public static final String LOCATION_NOTI     = "noti";//通知
        public static final String LOCATION_NEW_LIST = "new_list";//新着投稿
    }

    /**
     * トラッキング系用ID
     */
    public static class TrackingOption {
        /** Feed */
        public static final String PAGE_ID_FEED = "feed";
        /** Official */
        public static final String PAGE_ID_OFFICIAL = "official";
        /** Recent entry */
        public static final String PAGE_ID_RECENT_ENTRY = "recent_entry";
        /** Curation */
        public static final String PAGE_ID_CURATION = "curation";
        /** Calendar */
        public static final String PAGE_ID_CALENDAR = "calendar";
        /** Calendar detail */
        public static final String PAGE_ID_CALENDAR_DETAIL = "calendar_detail";
        /** Tag feed */
        public static final String PAGE_ID_TAG_FEED = "tag_feed";
        /** Entry */
        public static final String PAGE_ID_ENTRY = "entry";
        /** Gave nice */
        public static final String PAGE_ID_ENTRY_GAVE_NICE = "entry_gave_nice";
        /** Entry Draft */
        public static final String PAGE_ID_ENTRY_DRAFT = "entry_draft";
        /** Detail */
        public static final String PAGE_ID_ENTRY_DETAIL = "entry_detail";
        /** Photo detail */
        public static final String PAGE_ID_PHOTO_DETAIL = "photo_detail";
        /** MyPage entry */
        public static final String PAGE_ID_MYPAGE_ENTRY = "mypage_entry";
        /** MyPage follow */
        public static final String PAGE_ID_MYPAGE_FOLLOW = "mypage_follow";
        /** MyPage follower */
        public static final String PAGE_ID_MYPAGE_FOLLOWER = "mypage_follower";
        /** MyPage follow tag */
        public static final String PAGE_ID_MYPAGE_FOLLOW_TAG = "mypage_follow_tag";
        /** MyPage profile */
        public static final String PAGE_ID_MYPAGE_PROFILE = "mypage_profile";
        /** User page entry */
        public static final String PAGE_ID_OTHERPAGE_ENTRY = "otherspage_entry";
        /** User page follow */
        public static final String PAGE_ID_OTHERPAGE_FOLLOW = "otherspage_follow";
        /** User page follower */
        public static final String PAGE_ID_OTHERPAGE_FOLLOWER = "otherspage_follower";
        /** User page follow tag */
        public static final String PAGE_ID_OTHERPAGE_FOLLOW_TAG = "otherspage_follow_tag";
        /** User page profile */
        public static final String PAGE_ID_OTHERPAGE_PROFILE = "otherspage_profile";
        /** Find friend */
        public static final String PAGE_ID_FIND_FRIEND = "find_friend";
        /** Find friend facebook */
        public static final String PAGE_ID_FIND_FRIEND_FACEBOOK = "find_friend_facebook";
        /** Find friend twitter */
        public static final String PAGE_ID_FIND_FRIEND_TWITTER = "find_friend_twitter";
        /** Find friend dallevan */
        public static final String PAGE_ID_FIND_FRIEND_DALLEVAN = "find_friend_dallevan";
        /** Find tag */
        public static final String PAGE_ID_FIND_TAG = "find_tag";
        /** Find official */
        public static final String PAGE_ID_FIND_OFFICIAL = "find_official";
        /** New user registration */
        public static final String PAGE_ID_USER_REGISTRATION = "user_registration";
        /** Dallevan Tutorial */
        public static final String PAGE_ID_TUTORIAL = "tutorial";
        /** Dallevan Setting */
        public static final String PAGE_ID_SETTING = "setting";
        /** Dallevan Setting Profile */
        public static final String PAGE_ID_SETTING_PROFILE = "setting_profile";
        /** Dallevan Setting Profile Cover */
        public static final String PAGE_ID_SETTING_PROFILE_COVER = "setting_profile_cover";
        /** Dallevan Setting Profile Thumbnail */
        public static final String PAGE_ID_SETTING_PROFILE_THUMBNAIL = "setting_profile_thumbnail";
        /** Dallevan Setting Service Push */
        public static final String PAGE_ID_SETTING_SERVICE_PUSH = "setting_service_push";
        /** Dallevan Setting Service Push Entry */
        public static final String PAGE_ID_SETTING_SERVICE_PUSH_ENTRY = "setting_service_push_entry";
        /** Dallevan Setting Service */
        public static final String PAGE_ID_SETTING_SERVICE = "setting_service";
        /** Dallevan About dallevan */
        public static final String PAGE_ID_ABOUT_DALLEVAN = "about_dallevan";
        /** Dallevan License info for dallevan */
        public static final String PAGE_ID_LICENSE = "license";
        /** FAQ */
        public static final String PAGE_ID_FAQ = "faq";
        /** Dallevan Notification */
        public static final String PAGE_ID_NOTIFICATION = "notification";
        /** Dallevan Webview */
        public static final String PAGE_ID_WEBVIEW = "webview";
        /** Ameba Topics */
        public static final String PAGE_ID_TOPICS_AMEBA = "topics_ameba";
        /** Introduction 0 */
        public static final String PAGE_ID_INTRODUCTION_0 = "introduction_0";
        /** Introduction 1 */
        public static final String PAGE_ID_INTRODUCTION_1 = "introduction_1";
        /** Introduction 2 */
        public static final String PAGE_ID_INTRODUCTION_2 = "introduction_2";
        /** Introduction 3 */
        public static final String PAGE_ID_INTRODUCTION_3 = "introduction_3";
        /** Login Provider */
        public static final String PAGE_ID_LOGIN_PROVIDER = "login_provider";
        /** Comment */
        public static final String PAGE_ID_COMMENT = "comment";
        /** Entry photo */
        public static final String PAGE_ID_ENTRY_PHOTO = "entry_photo";
        /** Entry text */
        public static final String PAGE_ID_ENTRY_TEXT = "entry_text";
        /** Entry location */
        public static final String PAGE_ID_ENTRY_LOCATION = "entry_location";
        /** Entry tag */
        public static final String PAGE_ID_ENTRY_TAG = "entry_tag";
        /** Entry Photo Filter */
        public static final String PAGE_ID_ENTRY_PHOTO_FILTER = "entry_photo_filter";
        /** Entry Photo Layout */
        public static final String PAGE_ID_ENTRY_PHOTO_LAYOUT = "entry_photo_layout";
        /** Entry Stamp */
        public static final String PAGE_ID_ENTRY_STAMP = "entry_stamp";

        /**
         * These notification names share strings with page IDs: NOTIFICATION_COMMENT and
         * PAGE_ID_COMMENT are both "comment", so the value alone does not tell which one was
         * meant.
         */
        public static final String NOTIFICATION_FOLLOW = "follow";
        public static final String NOTIFICATION_NICE = "nice";
        public static final String NOTIFICATION_COMMENT = "comment";
        public static final String NOTIFICATION_CAMPAIGN = "campaign";
    }

    /**
     * トラッキング系アクション
     */
    public static class TrackingAction {
        /** ボタンリンクでの遷移(画面下部のグローバルナビゲーションからの遷移) */
        public static final String GLOBAL_NAVIGATION = "global_navigation";

        /** ボタンでの戻り(画像詳細) */
        public static final String BACK_BUTTON = "back_button";
        /** スワイプ操作による、画面を戻す動き */
        public static final String BACK_COMMON = "back_common";

        /** スワイプ操作 */
        public static final String FLICK = "flick";
        /** ページリンク(SPでの画面内のリンクによる遷移) */
        public static final String PAGE_NAVIGATION = "page_navigation";

        /**
         * Each INFINITY_ value is "infinity_" plus a TrackingOption page ID value. For example,
         * INFINITY_OTHERSPAGE_ENTRY is "infinity_" + "otherspage_entry", the value of
         * PAGE_ID_OTHERPAGE_ENTRY, even though that page ID constant's name has no S after OTHER.
         */
        public static final String INFINITY_FEED = "infinity_feed";
        public static final String INFINITY_OFFICIAL = "infinity_official";
        public static final String INFINITY_RECENT_ENTRY = "infinity_recent_entry";
        public static final String INFINITY_CURATION = "infinity_curation";
        public static final String INFINITY_CALENDAR_DETAIL = "infinity_calendar_detail";
        public static final String INFINITY_TAG_FEED = "infinity_tag_feed";
        public static final String INFINITY_ENTRY_GAVE_NICE = "infinity_entry_gave_nice";
        public static final String INFINITY_MYPAGE_ENTRY = "infinity_mypage_entry";
        public static final String INFINITY_OTHERSPAGE_ENTRY = "infinity_otherspage_entry";
        public static final String INFINITY_FIND_FRIEND_FACEBOOK = "infinity_find_friend_facebook";
        public static final String INFINITY_FIND_FRIEND_TWITTER = "infinity_find_friend_twitter";
        /**
         * Only these twelve pages have an INFINITY_ action; a page such as PAGE_ID_CALENDAR has
         * none, while PAGE_ID_CALENDAR_DETAIL does.
         */
        public static final String INFINITY_FIND_FRIEND_DALLEVAN = "infinity_find_friend_dallevan";

        /**
         * These two actions are not built from a page ID, unlike the prefixed names around them.
         */
        public static final String REFRESH = "refresh";
        public static final String TUTORIAL_END = "tutorial_end";

        /**
         * Each DISPLAY_ value is normally "display_" plus a page ID value. For example,
         * DISPLAY_MYPAGE_FOLLOW_TAG is "display_" + "mypage_follow_tag". The OTHERSPAGE names
         * follow the page ID values, not the page ID constant names.
         */
        public static final String DISPLAY_FEED = "display_feed";
        public static final String DISPLAY_OFFICIAL = "display_official";
        public static final String DISPLAY_RECENT_ENTRY = "display_recent_entry";
        public static final String DISPLAY_CURATION = "display_curation";
        public static final String DISPLAY_CALENDAR = "display_calendar";
        public static final String DISPLAY_CALENDAR_DETAIL = "display_calendar_detail";
        public static final String DISPLAY_TAG_FEED = "display_tag_feed";
        public static final String DISPLAY_ENTRY = "display_entry";
        public static final String DISPLAY_ENTRY_GAVE_NICE = "display_entry_gave_nice";
        public static final String DISPLAY_ENTRY_DRAFT = "display_entry_draft";
        public static final String DISPLAY_ENTRY_DETAIL = "display_entry_detail";
        public static final String DISPLAY_PHOTO_DETAIL = "display_photo_detail";
        public static final String DISPLAY_NOTIFICATION = "display_notification";
        public static final String DISPLAY_MYPAGE_ENTRY = "display_mypage_entry";
        public static final String DISPLAY_MYPAGE_FOLLOW = "display_mypage_follow";
        public static final String DISPLAY_MYPAGE_FOLLOWER = "display_mypage_follower";
        public static final String DISPLAY_MYPAGE_FOLLOW_TAG = "display_mypage_follow_tag";
        public static final String DISPLAY_OTHERSPAGE_ENTRY = "display_otherspage_entry";
        public static final String DISPLAY_OTHERSPAGE_FOLLOW = "display_otherspage_follow";
        public static final String DISPLAY_OTHERSPAGE_FOLLOWER = "display_otherspage_follower";
        public static final String DISPLAY_OTHERSPAGE_FOLLOW_TAG = "display_otherspage_follow_tag";
        public static final String DISPLAY_FIND_FRIEND = "display_find_friend";
        public static final String DISPLAY_FIND_FRIEND_FACEBOOK = "display_find_friend_facebook";
        public static final String DISPLAY_FIND_FRIEND_TWITTER = "display_find_friend_twitter";
        public static final String DISPLAY_FIND_FRIEND_DALLEVAN = "display_find_friend_dallevan";
        public static final String DISPLAY_FIND_TAG = "display_find_tag";
        public static final String DISPLAY_FIND_OFFICIAL = "display_find_official";
        public static final String DISPLAY_SETTING = "display_setting";
        public static final String DISPLAY_SETTING_PROFILE = "display_setting_profile";
        public static final String DISPLAY_SETTING_PROFILE_COVER = "display_setting_profile_cover";
        public static final String DISPLAY_SETTING_PROFILE_THUMBNAIL = "display_setting_profile_thumbnail";
        public static final String DISPLAY_SETTING_SERVICE_PUSH = "display_setting_service_push";
        public static final String DISPLAY_SETTING_SERVICE_PUSH_ENTRY = "display_setting_service_push_entry";
        public static final String DISPLAY_SETTING_SERVICE = "display_setting_service";
        public static final String DISPLAY_ABOUT_DALLEVAN = "display_about_dallevan";
        public static final String DISPLAY_LICENSE = "display_license";
        public static final String DISPLAY_FAQ = "display_faq";
        public static final String DISPLAY_TUTORIAL = "display_tutorial";
        public static final String DISPLAY_USER_REGISTRATION = "display_user_registration";
        public static final String DISPLAY_TOPICS_AMEBA = "display_topics_ameba";
        public static final String DISPLAY_INTRODUCTION_0 = "display_introduction_0";
        public static final String DISPLAY_INTRODUCTION_1 = "display_introduction_1";
        public static final String DISPLAY_INTRODUCTION_2 = "display_introduction_2";
        public static final String DISPLAY_INTRODUCTION_3 = "display_introduction_3";
        /**
         * Not every page ID has a DISPLAY_ counterpart: PAGE_ID_WEBVIEW, PAGE_ID_ENTRY_TEXT,
         * PAGE_ID_MYPAGE_PROFILE and PAGE_ID_OTHERPAGE_PROFILE have none.
         */
        public static final String DISPLAY_LOGIN_PROVIDER = "display_login_provider";
        public static final String DISPLAY_ENTRY_PHOTO_LAYOUT = "display_entry_photo_layout";
        public static final String DISPLAY_ENTRY_PHOTO = "display_entry_photo";
        public static final String DISPLAY_COMMENT = "display_comment";
        /**
         * This and DISPLAY_ENTRY_DETAIL_COMMENT_MORE do not follow the page ID rule. This value
         * appends "_more" to DISPLAY_COMMENT's value, and the other appends "_comment_more" to
         * DISPLAY_ENTRY_DETAIL's value.
         */
        public static final String DISPLAY_COMMENT_MORE = "display_comment_more";
        public static final String DISPLAY_ENTRY_PHOTO_FILTER = "display_entry_photo_filter";
        public static final String DISPLAY_ENTRY_DETAIL_COMMENT_MORE = "display_entry_detail_comment_more";

        /*
         * スクロールによる表示
         */
        public static final String SCROLL_NOTIFICATION = "scroll_notification";
        /**
         * Each SCROLL_ value is "scroll_" plus a page ID value. For example,
         * SCROLL_MYPAGE_FOLLOWER is "scroll_" + "mypage_follower", and, as with the other
         * prefixes, OTHERSPAGE follows the page ID value.
         */
        public static final String SCROLL_MYPAGE_FOLLOW = "scroll_mypage_follow";
        public static final String SCROLL_MYPAGE_FOLLOWER = "scroll_mypage_follower";
        public static final String SCROLL_MYPAGE_FOLLOW_TAG = "scroll_mypage_follow_tag";
        public static final String SCROLL_OTHERSPAGE_FOLLOW = "scroll_otherspage_follow";
        public static final String SCROLL_OTHERSPAGE_FOLLOWER = "scroll_otherspage_follower";
        public static final String SCROLL_OTHERSPAGE_FOLLOW_TAG = "scroll_otherspage_follow_tag";
        /**
         * This is "scroll_" + "setting_service_push_entry", the value of
         * PAGE_ID_SETTING_SERVICE_PUSH_ENTRY.
         */
        public static final String SCROLL_SETTING_SERVICE_PUSH_ENTRY = "scroll_setting_service_push_entry";
    }
}
