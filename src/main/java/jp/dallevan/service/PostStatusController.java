/*
 * Tracks the progress of a blog entry post and of each linked SNS post as integer codes in the
 * user's SharedPreferences, so the posting code and the screens showing progress share one stored
 * value. The posting side writes codes through the setters. The error codes 101 to 104 also raise
 * a notification and are stored as "none". startCheckingPostStatus then polls the stored blog
 * status about once a second on a Handler and passes each code, with its label, to one static
 * listener until the status reads "none" or an error code.
 */
package jp.dallevan.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import java.util.EventListener;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.utils.NotificationUtil;
import jp.dallevan.utils.PreferenceUtil;

/**
 * ブログ記事投稿ステータスのコントローラクラス
 */
public class PostStatusController {

    private static final String TAG = PostStatusController.class.getSimpleName();

    /**
     * Static so the polling Runnable can read them; each call to startCheckingPostStatus replaces
     * both, so only the most recent caller's listener gets updates.
     */
    private static Context mContext;
    private static PostStatusEventListener mPostStatusEventListener;

    /**
     * Codes 0 to 8 double as indexes into the post_entry_status_str array, so that array's order
     * must match these values.
     */
    public static final int POST_STATUS_NONE = -1; // 投稿無し
    public static final int POST_STATUS_START = 0; // 開始
    public static final int POST_STATUS_THUMBNAIL_PHOTO_POSTING = 1; // サムネイル写真投稿中
    public static final int POST_STATUS_PHOTO_POSTING1 = 2; //　写真1投稿中
    public static final int POST_STATUS_PHOTO_POSTING2 = 3; //　写真2投稿中
    public static final int POST_STATUS_PHOTO_POSTING3 = 4; //　写真3投稿中
    public static final int POST_STATUS_ENTRY_POSTING = 5; //　記事投稿中
    public static final int POST_STATUS_ENTRY_POSTED = 6; //　記事投稿完了
    public static final int POST_STATUS_EXTERNAL_POSTING = 7; //　外部ブログサービス連携投稿中
    public static final int POST_STATUS_POST_COMPLTED = 8; //　投稿完了

    /**
     * All error codes are at least 101, which lets the Runnable tell errors from progress steps
     * with one >= comparison.
     */
    public static final int POST_STATUS_ERROR_UNAUTHORIZED      = 101;  // 未認証エラー
    public static final int POST_STATUS_ERROR_TIME_OUT          = 102;  // タイムアウトエラー
    public static final int POST_STATUS_ERROR_BAD_RESPONSE      = 103;  // HTTPレスポンスエラー
    public static final int POST_STATUS_ERROR_UNKNOWN           = 104;  // 不明エラー

    // 外部サービス投稿ステータス
    public static final int EXTERNAL_POST_STATUS_NONE = 0; // 投稿中でない
    /**
     * Kept separate from the blog codes; a service with nothing stored reads as
     * EXTERNAL_POST_STATUS_NONE (0).
     */
    public static final int EXTERNAL_POST_STATUS_POSTING = 100; // 投稿中
    public static final int EXTERNAL_POST_STATUS_SUCCESS = 200; // 成功
    public static final int EXTERNAL_POST_STATUS_ERROR = 400; // 失敗
    public static final int EXTERNAL_POST_STATUS_UNOAUTHORIZED_ERROR = 401; // 未認証エラー
    public static final int EXTERNAL_POST_STATUS_MAINTENANCE_ERROR = 503; // サービス利用不可エラー(サービス側でメンテナンス中など)

    public static final String PREF_KEY_POST_STATUS = "PREF_KEY_POST_STATUS";

    public static final String PREF_KEY_POST_ERROR_TITLE = "PREF_KEY_POST_ERROR_TITLE";
    public static final String PREF_KEY_POST_ERROR_MSG = "PREF_KEY_POST_ERROR_MSG";

    public static final String PREF_KEY_TWITTER_POST_STATUS = "PREF_KEY_TWITTER_POST_STATUS";
    public static final String PREF_KEY_FACEBOOK_POST_STATUS = "PREF_KEY_FACEBOOK_POST_STATUS";
    public static final String PREF_KEY_MIXI_POST_STATUS = "PREF_KEY_MIXI_POST_STATUS";
    public static final String PREF_KEY_AMEBA_POST_STATUS = "PREF_KEY_AMEBA_POST_STATUS";

    public static final String PREF_KEY_SNS_POST_CHECK_ENABLED = "PREF_KEY_SNS_POST_CHECK_ENABLED";

    private static Handler mHandler;

    /**
     * mLastPostStatus starts equal to POST_STATUS_NONE, so the first real status always counts as
     * a change and resets the stall counter.
     */
    private static int mLastPostStatus = -1;
    private static int mPostStatusCounter = 0;

    /**
     * ブログ記事投稿ステータス取得
     *
     * @param context
     * @return
     */
    public static int getPostStatus(Context context) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        // When no status was ever written, this returns POST_STATUS_NONE, which the Runnable
        // treats as "nothing to show".
        int status = userPref.getInt(PostStatusController.PREF_KEY_POST_STATUS, PostStatusController.POST_STATUS_NONE);
        return status;
    }

    /**
     * ブログ記事投稿ステータス設定
     *
     * @param context
     * @param status
     */
    public static void setPostStatus(Context context, int status) {
        // Uses an empty error message and non-edit wording; for a progress code neither argument
        // matters.
        setPostStatus(context, status, "", false);
    }

    public static void setPostStatus(Context context, int status, boolean isEditMode) {
        setPostStatus(context, status, "", isEditMode);
    }

    /**
     * Raises a notification for error codes 101 to 104, which end the post (stored as
     * POST_STATUS_NONE, so a new post or a draft resend may start); other statuses are stored as given.
     */
    public static void setPostStatus(Context context, int status, String errorMsg, boolean isEditMode) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor editor = userPref.edit();

        // Stays null for every code but 101 to 104. Null means the status is stored unchanged and
        // no notification is shown.
        String errorDialogMsg = null;
        switch (status) {
            case POST_STATUS_ERROR_UNAUTHORIZED:
                // isEditMode only chooses between the new-post and update variants of each
                // message.
                if (!isEditMode) {
                    errorDialogMsg = context.getString(R.string.post_entry_error_unauthorized_msg);
                } else {
                    errorDialogMsg = context.getString(R.string.post_entry_update_error_unauthorized_msg);
                }
                break;
            case POST_STATUS_ERROR_TIME_OUT:
            case POST_STATUS_ERROR_BAD_RESPONSE:
            case POST_STATUS_ERROR_UNKNOWN:
                // Only whether errorMsg is empty is checked; its text is never shown. A null
                // errorMsg counts as empty here.
                if (TextUtils.isEmpty(errorMsg)) { // 200レスポンス以外のエラー
                    if (!isEditMode) {
                        errorDialogMsg = context.getString(R.string.post_entry_error_msg);
                    } else {
                        errorDialogMsg = context.getString(R.string.post_entry_update_error_msg);
                    }
                } else { // 200レスポンス
                    if (!isEditMode) {
                        errorDialogMsg = context.getString(R.string.post_entry_200_error_msg);
                    } else {
                        errorDialogMsg = context.getString(R.string.post_entry_update_200_error_msg);
                    }
                }
                break;
            default:
                break;
        }

        if (errorDialogMsg != null) {
            Intent notificationIntent = MainActivity.createIntent(context);
            NotificationUtil.getInstance().show(context, 200, notificationIntent, context.getString(R.string.entry_post_error_title), context.getString(R.string.entry_post_error_ticker), errorDialogMsg);
        }

        // An error is stored as POST_STATUS_NONE, not as its own code. The Runnable then sees
        // "none", reports it and stops polling.
        editor.putInt(PREF_KEY_POST_STATUS, errorDialogMsg != null ? POST_STATUS_NONE : status);
        // commit() writes synchronously, so the next poll of getPostStatus already sees this
        // value.
        editor.commit();
    }

    /**
     * Twitter連携記事投稿ステータス取得
     *
     * @param context
     * @return
     */
    public static int getTwitterPostStatus(Context context) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        int status = userPref.getInt(PostStatusController.PREF_KEY_TWITTER_POST_STATUS, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        return status;
    }

    /**
     * Twitter連携記事投稿ステータス設定
     *
     * @param context
     * @param status
     */
    public static void setTwitterPostStatus(Context context, int status) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor editor = userPref.edit();
        // Stores the code as given with no checks, unlike the blog status setter; the same holds
        // for the Facebook, mixi and Ameba setters.
        editor.putInt(PREF_KEY_TWITTER_POST_STATUS, status);
        editor.commit();
    }

    /**
     * Facebook連携記事投稿ステータス取得
     *
     * @param context
     * @return
     */
    public static int getFacebookPostStatus(Context context) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        int status = userPref.getInt(PostStatusController.PREF_KEY_FACEBOOK_POST_STATUS, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        return status;
    }

    /**
     * Facebook連携記事投稿ステータス設定
     *
     * @param context
     * @param status
     */
    public static void setFacebookPostStatus(Context context, int status) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor editor = userPref.edit();
        editor.putInt(PREF_KEY_FACEBOOK_POST_STATUS, status);
        editor.commit();
    }

    /**
     * mixi連携記事投稿ステータス取得
     *
     * @param context
     * @return
     */
    public static int getMixiPostStatus(Context context) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        int status = userPref.getInt(PostStatusController.PREF_KEY_MIXI_POST_STATUS, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        return status;
    }

    /**
     * mixi連携記事投稿ステータス設定
     *
     * @param context
     * @param status
     */
    public static void setMixiPostStatus(Context context, int status) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor editor = userPref.edit();
        editor.putInt(PREF_KEY_MIXI_POST_STATUS, status);
        editor.commit();
    }

    /**
     * Ameba連携記事投稿ステータス取得
     *
     * @param context
     * @return
     */
    public static int getAmebaPostStatus(Context context) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        int status = userPref.getInt(PostStatusController.PREF_KEY_AMEBA_POST_STATUS, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        return status;
    }

    /**
     * Ameba連携記事投稿ステータス設定
     *
     * @param context
     * @param status
     */
    public static void setAmebaPostStatus(Context context, int status) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor editor = userPref.edit();
        editor.putInt(PREF_KEY_AMEBA_POST_STATUS, status);
        editor.commit();
    }

    /**
     * ステータスチェック開始
     *
     * @param context
     */
    public static void startCheckingPostStatus(Context context, PostStatusEventListener postStatusEventListener) {
        mContext = context;
        mPostStatusEventListener = postStatusEventListener;
        // Only the stall counter is reset here; mLastPostStatus keeps the last status seen by a
        // previous run.
        mPostStatusCounter = 0;
        if (mHandler == null) {
            // The no-argument Handler binds to the Looper of the thread making the first call, and
            // every later poll runs on that thread.
            mHandler = new Handler();
        }
        // Removing pending callbacks before posting keeps a repeated start from running two
        // polling loops at once.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    /**
     * Holds the status read by the latest poll; shared only with the Runnable.
     */
    private static int mPostStatus;

    /**
     * Runnable
     */
    private static Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick reads the stored value afresh, so progress written by another component
            // shows up within about a second.
            mPostStatus = PostStatusController.getPostStatus(mContext);
            if (mPostStatus != POST_STATUS_NONE) {
                // An error code is reported with an empty label and the Runnable is not posted
                // again, so polling ends here.
                if (mPostStatus >= POST_STATUS_ERROR_UNAUTHORIZED) {
                    mPostStatusEventListener.updateStatus(mPostStatus, "");
                } else {
                    String[] statusStrs = mContext.getResources().getStringArray(R.array.post_entry_status_str);
                    // Every progress tick, even a repeat of the same status, passes its label to
                    // the listener.
                    mPostStatusEventListener.updateStatus(mPostStatus, statusStrs[mPostStatus]);
                    // Stall detection: the counter grows only while the same code repeats. For
                    // example, a status first seen at tick 0 sets the counter to 0. The tick
                    // roughly 181 seconds later raises it to 181, which passes 180, and the stored
                    // status is reset to "none".
                    if (mPostStatus == mLastPostStatus) {
                        mPostStatusCounter++;
                        if (mPostStatusCounter > 180) {
                            PostStatusController.setPostStatus(mContext, PostStatusController.POST_STATUS_NONE);
                            // On a stall the listener still receives the stalled code, not
                            // POST_STATUS_NONE, with an empty label. The next tick then reads
                            // "none" and stops.
                            mPostStatusEventListener.updateStatus(mPostStatus, "");
                        }
                    } else {
                        mPostStatusCounter = 0;
                        mLastPostStatus = mPostStatus;
                    }
                    // Once complete, the stored status is cleared at once. The 3-second delay
                    // keeps the completion label in view before the next tick reports "none" and
                    // ends polling.
                    if (mPostStatus == POST_STATUS_POST_COMPLTED) {
                        PostStatusController.setPostStatus(mContext, PostStatusController.POST_STATUS_NONE);
                        mHandler.postDelayed(this, 3000);
                    } else {
                        mHandler.postDelayed(this, 1000);
                    }
                }
            } else {
                // Reaching "none" reports once with an empty label and does not reschedule, so a
                // new start call is needed to poll again.
                mPostStatusEventListener.updateStatus(mPostStatus, "");
            }
        }
    };

    /**
     * SNS連携POST実行中かどうかを取得
     *
     * @param context
     * @return
     */
    public static boolean getSnsPostCheckEnabled(Context context) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        // Defaults to false when the flag was never stored.
        boolean status = userPref.getBoolean(PostStatusController.PREF_KEY_SNS_POST_CHECK_ENABLED, false);
        return status;
    }

    /**
     * SNS連携POST実行中かどうかを設定
     *
     * @param context
     * @param enabled
     */
    public static void setSnsPostCheckEnabled(Context context, boolean enabled) {
        SharedPreferences userPref = PreferenceUtil.getUserPreference(context);
        SharedPreferences.Editor editor = userPref.edit();
        editor.putBoolean(PREF_KEY_SNS_POST_CHECK_ENABLED, enabled);
        editor.commit();
    }

    /**
     * Called on the Handler's thread with the raw code and a label. The label is empty for "none",
     * for errors and for a stall reset.
     */
    public interface PostStatusEventListener extends EventListener {

        public void updateStatus(int postStatus, String statusStr);

    }
}
