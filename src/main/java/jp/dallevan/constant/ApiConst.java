/*
 * Shared API codes: a "0"/"1" string flag pair, numeric privacy levels for entries (0 to 2) and
 * for profiles (0 to 3), and string codes for the two AMEBA photo post formats.
 */
package jp.dallevan.constant;

public class ApiConst {

    // flag
    public static final String FALSE = "0";
    public static final String TRUE = "1";

    // 記事の公開範囲
    public static final int ENTRY_PRIVACY_TYPE_NORMAL    = 0; // 一般公開
    public static final int ENTRY_PRIVACY_TYPE_FOLLOWERS = 1; // フォロワーのみ
    public static final int ENTRY_PRIVACY_TYPE_ONLY_ME   = 2; // 自分のみ

    // プロフィールの公開範囲
    public static final int PROFILE_PRIVACY_TYPE_NORMAL    = 0; // 一般公開
    public static final int PROFILE_PRIVACY_TYPE_FOLLOWERS = 1; // フォロワーのみ
    /**
     * Profile value 2 means follows only, while entry value 2 means only me, so the two scales
     * must not be swapped.
     */
    public static final int PROFILE_PRIVACY_TYPE_FOLLOWS   = 2; // フォローのみ
    public static final int PROFILE_PRIVACY_TYPE_ONLY_ME   = 3; // 自分のみ

    // アメーバへの投稿フォーマット
    public static final String AMEBA_POST_PHOTO_FORMAT_SEPARATED = "1"; // 写真は複数分割して別々に投稿
    public static final String AMEBA_POST_PHOTO_FORMAT_JOIN      = "2"; // 写真は一つにまとめて１回で投稿
}
