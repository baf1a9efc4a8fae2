/*
 * Shows an error dialog for one failed share of a post to an external SNS, with no layout of its
 * own, chosen from intent extras holding the post id, SNS type and error code. onCreate turns off
 * SNS post status checking, picks a title and message for the SNS type, then picks a dialog by
 * error code for onCreateDialog to build. Retry re-posts to that one SNS, and re-login opens a web
 * connect screen whose OK result also re-posts. Close resets the stored post statuses, while a
 * failed re-post or a non-OK login result starts a fresh copy of this activity with the same
 * extras before finishing.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.dallevan.R;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.EntryFieldsDto;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.service.PostStatusController;
import jp.dallevan.utils.SnsUtil;
import jp.dallevan.utils.TrackingLogUtil;

import retrofit.RetrofitError;

import timber.log.Timber;

public class SnsPostErrorDialogActivity extends BaseActivity {
    private static final String TAG = SnsPostErrorDialogActivity.class.getSimpleName();
    /**
     * SNS type codes read from INTENT_KEY_SNS_TYPE; any other value reaches the default branch in
     * onCreate, which calls finish.
     */
    public static final int SNS_TYPE_FACEBOOK = 0;
    public static final int SNS_TYPE_TWITTER = 1;
    public static final int SNS_TYPE_AMEBA = 2;
    public static final int SNS_TYPE_MIXI = 3;

    /**
     * Extra keys read in onCreate and written again by reShowErrorDialog; the post id is a long,
     * and the other two are ints.
     */
    public static final String INTENT_KEY_POST_ID = "INTENT_KEY_POST_ID";
    public static final String INTENT_KEY_SNS_TYPE = "INTENT_KEY_SNS_TYPE";
    public static final String INTENT_KEY_SNS_ERROR_CODE = "INTENT_KEY_SNS_ERROR_CODE";

    /**
     * Dialog ids passed to showDialog; onCreateDialog builds the same close-only dialog for both
     * the maintenance id and the unknown id.
     */
    private static final int DIALOG_ID_COMMON_ERROR = 0;
    private static final int DIALOG_ID_UNAUTHORIZED_ERROR = 1;
    private static final int DIALOG_ID_MAINTENANCE_ERROR = 3;
    private static final int DIALOG_ID_UNKNOWN_ERROR = 4;

    /**
     * Request codes for the web connect screen, checked again in onActivityResult. Ameba has none,
     * because its unauthorized case shows the close-only dialog rather than the retry-login one.
     */
    private static final int REQUEST_CONNECT_SNS_FACEBOOK = 0;
    private static final int REQUEST_CONNECT_SNS_TWITTER = 1;
    private static final int REQUEST_CONNECT_SNS_MIXI = 2;

    /**
     * Per-SNS flag values for the retry request; retrySnsPost sets exactly one flag to 1 for a
     * known SNS type.
     */
    private static final int INT_FLAG_TRUE = 1;
    private static final int INT_FLAG_FALSE = 0;

    /**
     * These four are set in onCreate from the extras and the type switch, then read by the
     * dialogs, the retry and the re-show.
     */
    private long mPostId;
    private int mSnsType;
    private int mErrorCode;
    private String mErrorMsg;
    private String mErrorTitle;
    /**
     * Spinner shown by login while the connect screen is open, and dismissed in onActivityResult.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SnS投稿ステータスのチェックをしないONにする
        PostStatusController.setSnsPostCheckEnabled(this, false);

        // Keys missing from the extras read as 0, which for the SNS type means Facebook.
        Bundle bundle = getIntent().getExtras();
        // 投稿ID
        this.mPostId = bundle.getLong(INTENT_KEY_POST_ID);

        // SNS種類
        this.mSnsType = bundle.getInt(INTENT_KEY_SNS_TYPE);
        // エラーコード
        this.mErrorCode = bundle.getInt(INTENT_KEY_SNS_ERROR_CODE);

        // エラーメッセージの初期化
        switch (this.mSnsType) {
            case SNS_TYPE_FACEBOOK:
                this.mErrorTitle = this.getString(R.string.post_entry_facebook_error_title);
                this.mErrorMsg = this.getString(R.string.post_entry_facebook_error_msg);
                break;
            case SNS_TYPE_TWITTER:
                this.mErrorTitle = this.getString(R.string.post_entry_twitter_error_title);
                this.mErrorMsg = this.getString(R.string.post_entry_twitter_error_msg);
                break;
            case SNS_TYPE_AMEBA:
                this.mErrorTitle = this.getString(R.string.post_entry_ameba_error_title);
                this.mErrorMsg = this.getString(R.string.post_entry_ameba_error_msg);
                break;
            case SNS_TYPE_MIXI:
                this.mErrorTitle = this.getString(R.string.post_entry_mixi_error_title);
                this.mErrorMsg = this.getString(R.string.post_entry_mixi_error_msg);
                break;
            default:
                this.finish();
                break;
        }

        // The error code picks the dialog. The 400 case keeps the per-SNS message chosen above,
        // 401 and 503 replace it, and any other code replaces it with a generic unknown-error
        // message.
        switch (this.mErrorCode) {

        // 400: Cannot post (Dialog１）
            case PostStatusController.EXTERNAL_POST_STATUS_ERROR:
                // Offers retry or close, using the per-SNS title and message from the first
                // switch.
                this.showDialog(SnsPostErrorDialogActivity.DIALOG_ID_COMMON_ERROR);
                break;

        // 401: UnAuthorized（Dialog２）
            case PostStatusController.EXTERNAL_POST_STATUS_UNOAUTHORIZED_ERROR:
                switch (this.mSnsType) {
                    case SNS_TYPE_FACEBOOK:
                        this.mErrorMsg = this.getString(R.string.post_entry_facebook_error_unauthorized_msg);
                        break;
                    case SNS_TYPE_TWITTER:
                        this.mErrorMsg = this.getString(R.string.post_entry_twitter_error_unauthorized_msg);
                        break;

                    case SNS_TYPE_AMEBA:
                        this.mErrorMsg = this.getString(R.string.post_entry_ameba_error_unauthorized_msg);
                        break;

                    case SNS_TYPE_MIXI:
                        this.mErrorMsg = this.getString(R.string.post_entry_mixi_error_unauthorized_msg);
                        break;
                    default:
                        break;
                }
                // Ameba gets the close-only dialog but keeps the Ameba unauthorized message set
                // just above, because this path does not overwrite mErrorMsg. For example, type 2
                // with a 401 shows the unknown-error dialog with that message, not the generic
                // unknown text.
                if (this.mSnsType == SNS_TYPE_AMEBA) {
                    this.showDialog(DIALOG_ID_UNKNOWN_ERROR);
                } else {
                    this.showDialog(SnsPostErrorDialogActivity.DIALOG_ID_UNAUTHORIZED_ERROR);
                }
                break;
        // 503: Under Maintenance（Dialog３）
            case PostStatusController.EXTERNAL_POST_STATUS_MAINTENANCE_ERROR:
                // Maintenance uses one message for every SNS type but keeps the per-SNS title.
                this.mErrorMsg = this.getString(R.string.post_entry_error_maintenance_msg);
                this.showDialog(SnsPostErrorDialogActivity.DIALOG_ID_MAINTENANCE_ERROR);
                break;
        // Unknown Case（Dialog４）
            default:
                this.mErrorMsg = this.getString(R.string.post_entry_sns_error_unknown_msg);
                this.showDialog(SnsPostErrorDialogActivity.DIALOG_ID_UNKNOWN_ERROR);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        // Cannot post
            case DIALOG_ID_COMMON_ERROR:
                // Retry re-enables the status check that onCreate turned off, then re-posts. The
                // activity stays open until the re-post callback finishes it.
                dialog = new AlertDialog.Builder(this).setTitle(this.mErrorTitle).setMessage(this.mErrorMsg)
                        .setCancelable(false)
                        .setPositiveButton(this.getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // クローズ＆ポーリング再開用
                                PostStatusController.setSnsPostCheckEnabled(SnsPostErrorDialogActivity.this, true);
                                // 再投稿
                                retrySnsPost();
                                // Tracking
                                TrackingLogUtil.postDekaTracking(getApplicationContext(),
                                        getString(R.string.deca_tracking_page_popup_selection));
                            }
                        }).setNegativeButton(this.getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ステータスの初期化
                                finishCheckStatus();
                                // Tracking
                                TrackingLogUtil.postDekaTracking(getApplicationContext(),
                                        getString(R.string.deca_tracking_page_popup_selection));
                                // ダイアログクローズ
                                finish();
                            }
                        }).create();
                break;
        // UnAuthorized
            case DIALOG_ID_UNAUTHORIZED_ERROR:
                // Retry here opens the SNS login instead of re-posting; the re-post follows from
                // onActivityResult only when the login returns OK.
                dialog = new AlertDialog.Builder(this).setTitle(this.mErrorTitle).setMessage(this.mErrorMsg)
                        .setCancelable(false)
                        .setPositiveButton(this.getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 各SNSごとの再ログイン処理
                                login();
                                // Tracking
                                TrackingLogUtil.postDekaTracking(getApplicationContext(),
                                        getString(R.string.deca_tracking_page_popup_selection));
                            }
                        }).setNegativeButton(this.getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ステータスの初期化
                                finishCheckStatus();
                                // Tracking
                                TrackingLogUtil.postDekaTracking(getApplicationContext(),
                                        getString(R.string.deca_tracking_page_popup_selection));
                                // ダイアログクローズ
                                finish();
                            }
                        }).create();
                break;
        // Under Maintenance
            case DIALOG_ID_MAINTENANCE_ERROR:
        // Unknown Case
            case DIALOG_ID_UNKNOWN_ERROR:
                // Maintenance and unknown share this close-only dialog; they differ only in the
                // mErrorMsg chosen in onCreate.
                dialog = new AlertDialog.Builder(this).setTitle(this.mErrorTitle).setMessage(this.mErrorMsg)
                        .setCancelable(false)
                        .setNegativeButton(this.getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ステータスの初期化
                                finishCheckStatus();
                                // Tracking
                                TrackingLogUtil.postDekaTracking(getApplicationContext(),
                                        getString(R.string.deca_tracking_page_popup_selection));
                                // ダイアログクローズ
                                finish();
                            }
                        }).create();
                break;
        // 未知の種別を考慮
            default:
                // Ids this class does not define fall through to the platform default.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Sets the flag to 1 only for mSnsType and asks for the post to be sent again. For example,
     * Twitter gives facebook 0, twitter 1, mixi 0 and ameba 0.
     */
    private void retrySnsPost() {
        int facebookFlg = SnsPostErrorDialogActivity.INT_FLAG_FALSE;
        int twitterFlg = SnsPostErrorDialogActivity.INT_FLAG_FALSE;
        int amebaFlg = SnsPostErrorDialogActivity.INT_FLAG_FALSE;
        int mixiFlag = SnsPostErrorDialogActivity.INT_FLAG_FALSE;

        switch (this.mSnsType) {
            case SNS_TYPE_FACEBOOK:
                facebookFlg = SnsPostErrorDialogActivity.INT_FLAG_TRUE;
                break;
            case SNS_TYPE_TWITTER:
                twitterFlg = SnsPostErrorDialogActivity.INT_FLAG_TRUE;
                break;
            case SNS_TYPE_AMEBA:
                amebaFlg = SnsPostErrorDialogActivity.INT_FLAG_TRUE;
                break;
            case SNS_TYPE_MIXI:
                mixiFlag = SnsPostErrorDialogActivity.INT_FLAG_TRUE;
                break;
            default:
                break;

        }

        // Arguments go in the order facebook, twitter, mixi, ameba, which is not the order the
        // locals are declared in.
        EntryLogic.getInstance().retryExternalEntryPost(this.mPostId, facebookFlg, twitterFlg, mixiFlag, amebaFlg,
                new RequestCallback.Listener<EntryFieldsDto>() {

                    /**
                     * 成功
                     */
                    @Override
                    public void onSuccess(final EntryFieldsDto result) {
                        // Both callbacks do nothing once the activity is finishing, so a late
                        // response cannot change statuses or start another dialog.
                        if (SnsPostErrorDialogActivity.this.isFinishing()) {
                            // do nothing
                        } else {
                            // Data null
                            if (result == null) {
                                // An empty response is logged and reported, but the statuses are
                                // left unchanged; the activity still finishes below.
                                Timber.e("%s retryExternalEntryPost Error 200:no response data", SnsPostErrorDialogActivity.TAG);
                                TrackingLogUtil.postApiErrorLog(SnsPostErrorDialogActivity.TAG + ".retryExternalEntryPost",
                                        "200/-1:no response data");

                            } else {
                                Timber.tag(SnsPostErrorDialogActivity.TAG).v("retryExternalEntryPost Success: " + result);

                                // 各SNSのステータス初期化
                                SnsUtil.setSnSConnectStatus(SnsPostErrorDialogActivity.this, result);

                                // ステータスを「完了」にセット
                                setStatus(100);
                            }
                            // Finishes after both an empty response and a normal one.
                            SnsPostErrorDialogActivity.this.finish();
                        }
                    }

                    /**
                     * 失敗
                     */
                    @Override
                    public void onFailure(final RetrofitError error) {
                        if (SnsPostErrorDialogActivity.this.isFinishing()) {
                            // do nothing
                        } else {

                            // ポップアップ再表示
                            SnsPostErrorDialogActivity.this.reShowErrorDialog();

                            // The new copy was started first with the original extras, so the same
                            // dialog appears again once this one closes.
                            SnsPostErrorDialogActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Shows a spinner, then opens the web connect screen for the current SNS with that type's
     * request code. The spinner is closed in onActivityResult.
     */
    private void login() {
        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setMessage(this.getString(R.string.processing));
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.mProgressDialog.show();

        switch (this.mSnsType) {
            case SNS_TYPE_FACEBOOK:
                Intent intent = new Intent(this, WebViewForSnsConnectActivity.class);
                // The type extra sent to the connect screen is a string name, not the int code
                // this activity uses under its own INTENT_KEY_SNS_TYPE.
                intent.putExtra("INTENT_KEY_SNS_TYPE", "facebook");
                startActivityForResult(intent, REQUEST_CONNECT_SNS_FACEBOOK);
                break;

            case SNS_TYPE_TWITTER:
                intent = new Intent(this, WebViewForSnsConnectActivity.class);
                intent.putExtra("INTENT_KEY_SNS_TYPE", "twitter");
                startActivityForResult(intent, REQUEST_CONNECT_SNS_TWITTER);
                break;

            case SNS_TYPE_MIXI:
                intent = new Intent(this, WebViewForSnsConnectActivity.class);
                intent.putExtra("INTENT_KEY_SNS_TYPE", "mixi");
                startActivityForResult(intent, REQUEST_CONNECT_SNS_MIXI);
                break;
        }
    }

    /**
     * Writes the given status only to the store for mSnsType; an unknown type writes nothing.
     */
    private void setStatus(final int tag) {
        switch (this.mSnsType) {
            case SNS_TYPE_FACEBOOK:
                PostStatusController.setFacebookPostStatus(this, tag);
                break;
            case SNS_TYPE_TWITTER:
                PostStatusController.setTwitterPostStatus(this, tag);
                break;
            case SNS_TYPE_AMEBA:
                PostStatusController.setAmebaPostStatus(this, tag);
                break;
            case SNS_TYPE_MIXI:
                PostStatusController.setMixiPostStatus(this, tag);
                break;
            default:
                break;
        }
    }

    /**
     * エラー表示
     */
    private void reShowErrorDialog() {
        // Starts this activity again with the same three extras, so its onCreate picks the same
        // title, message and dialog.
        Intent intent = new Intent(this, SnsPostErrorDialogActivity.class);
        intent.putExtra(SnsPostErrorDialogActivity.INTENT_KEY_POST_ID, this.mPostId);
        intent.putExtra(SnsPostErrorDialogActivity.INTENT_KEY_SNS_TYPE, this.mSnsType);
        intent.putExtra(SnsPostErrorDialogActivity.INTENT_KEY_SNS_ERROR_CODE, this.mErrorCode);
        this.startActivity(intent);
    }

    /**
     * チェック終了時
     */
    private void finishCheckStatus() {
        // エラー：完了だけ残す
        PostStatusController.setPostStatus(this, PostStatusController.POST_STATUS_NONE);

        // 各SNSのステータス初期化
        PostStatusController.setFacebookPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        PostStatusController.setTwitterPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        PostStatusController.setAmebaPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONNECT_SNS_FACEBOOK: // FB
                case REQUEST_CONNECT_SNS_TWITTER: // Twitter
                case REQUEST_CONNECT_SNS_MIXI: // Mixi
                    PostStatusController.setSnsPostCheckEnabled(this, true); // SNSチェック
                    // 再投稿
                    retrySnsPost();
                    break;
                default:
                    this.finish();
                    break;
            }

        } else {
            // ポップアップ再表示
            this.reShowErrorDialog();
            this.finish();
        }
    }

    @Override
    protected String getPageId() {
        // Returns null, so this dialog screen reports no page id.
        return null;
    }
}
