/*
 * Lets the user edit one piece of text, counted against a character limit, then either hands the
 * text back to the calling screen or saves it on the server as the user's profile bio. init reads
 * every option from the launching intent, fills the field and snapshots the starting text, and a
 * text watcher keeps the counter current. postOkClick checks the limit. It then either returns the
 * text as a result or, when the web flag is set, sends an update whose callbacks dismiss the
 * shared progress dialog and finish on success. Pressing back after the text has changed opens a
 * confirmation dialog instead of closing.
 */
package jp.dallevan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amebame.android.sdk.common.Amebame;

import jp.dallevan.R;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.request.UserPostFormDto;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.TextUtil;
import jp.dallevan.utils.TrackingLogUtil;
import jp.dallevan.view.CustomImageButton;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * テキスト編集画面
 */
public class PostEditTextActivity extends BaseActivity {

    /** ログ出力用 */
    private static final String TAG = PostEditTextActivity.class.getSimpleName();

    /** ブログ本文テキスト */
    public static final String POST_BLOG_TEXT = "POST_BLOG_TEXT";

    /** 文字数 キー文字列 */
    public static final String POST_CHAR_LIMIT = "POST_CHAR_LIMIT";

    /** 文字数カウントフラグ キー文字列 */
    public static final String POST_CHAR_COUNT_FLAG = "POST_CHAR_COUNT_FLAG";

    /** 未入力チェックフラグ キー文字列 */
    public static final String POST_UNINPUT_CHECK_FLAG = "POST_UNINPUT_CHECK_FLAG";

    /** 画面タイトル キー文字列 */
    public static final String POST_TITLE = "POST_TITLE";

    /** 改行入力禁止フラグ */
    public static final String POST_IS_SINGLELINE = "POST_IS_SINGLELINE";

    /**  記事 id */
    public static final String POST_ID = "POST_ID";

    /**  記事 no*/
    public static final String POST_NO = "POST_NO";

    /** web投稿画面遷移フラグ */
    public static final String POST_EDIT_FROM_WEB = "POST_EDIT_FROM_WEB";

    /** アクティビティ終了確認ダイアログ用メッセージID(onKeyDown時) */
    private static final int CONFIRM_MSG_FINISH = 0;

    @InjectView(R.id.post_edit_text_edittext)
    protected EditText mEditText;

    /**
     * Length above which the counter turns red and OK is refused. It is 300 until init replaces it
     * with POST_CHAR_LIMIT, which also defaults to 300.
     */
    private int mPostCharLimit = 300;

    @InjectView(R.id.post_edit_text_char_count)
    protected TextView mCharCount;

    @InjectView(R.id.post_edit_text_btn_layout)
    protected RelativeLayout mBottomLayout;

    /**
     * Text as shown right after init. onKeyDown compares the current text with it to decide
     * whether leaving needs confirmation.
     */
    private String mDefaultText;

    @InjectView(R.id.post_edittext_close_btn)
    protected CustomImageButton mCloseButton;

    private boolean mIsUnInputCheck;

    /**
     * One progress dialog shared by postOkClick, updateUser, its callbacks and onDestroy. Each of
     * them dismisses a showing dialog before replacing or dropping it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * When true, OK saves the text as the profile bio through updateUser instead of returning it
     * to the caller.
     */
    private boolean mIsFromWeb;

    /**
     * Returned unchanged in the result, but only when both id and number are non-empty. onResume
     * uses the same pair to choose the tracking event.
     */
    private String mPostId;

    private String mPostNo;

    /**
     * Screen title from the intent. Only onResume reads it, comparing it with the edit-title
     * string.
     */
    private String mPageTitle;


    /**
     * Kept for onClickClose, which hides the soft keyboard with it.
     */
    private InputMethodManager mInputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_edit_text);

        // Views must be bound before init, which reads and writes them.
        ButterKnife.inject(this);
        setUpActionBar();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty id and number together log a comment-entry page view. Otherwise, a title
        // equal to the edit-title string logs a title-editing event. If neither holds, nothing is
        // tracked.
        if (!TextUtils.isEmpty(mPostId) && !TextUtils.isEmpty(mPostNo)) {
            TrackingLogUtil.postDekaPageViewTracking(
                    getApplicationContext(),
                    getString(R.string.deca_tracking_page_comment_entry));
        } else if(!TextUtils.isEmpty(mPageTitle) && mPageTitle.equals(getString(R.string.post_entry_title_edit_title))) {
            TrackingLogUtil.postDekaTracking(
                    getApplicationContext(),
                    getString(R.string.deca_tracking_page_post_entry_ameba_title));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still visible keeps it from leaking the activity's window
        // once the activity is destroyed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        super.onDestroy();
    }

    @Override
    protected String getPageId() {
        return "entry_text";
    }

    /**
     * Missing extras fall back to empty text, a limit of 300 and false flags.
     */
    private void init() {
        Intent intent = getIntent();
        mPageTitle = intent.getStringExtra(POST_TITLE);

        RelativeLayout btnLayout = (RelativeLayout) findViewById(R.id.post_edit_text_btn_layout);
        btnLayout.setVisibility(View.VISIBLE);

        String text = intent.getStringExtra(POST_BLOG_TEXT);

        // A null extra and an empty extra both leave the field empty, so the snapshot below is
        // never null.
        if (TextUtils.isEmpty(text)) {
            mEditText.setText("");
        } else {
            mEditText.setText(text);
        }

        // Appending an empty string copies the editable's current characters into an immutable
        // String. For example, it holds "abc" when the screen was opened with that text.
        mDefaultText = mEditText.getText() + "";

        mPostCharLimit = intent.getIntExtra(POST_CHAR_LIMIT, 300);
        // The counter starts from the loaded text. For example, a 12-character text with the
        // default limit shows 12/300.
        mCharCount.setText(mEditText.getText().length() + "/" + mPostCharLimit);
        // The caret moves to the end so that typing appends to the loaded text.
        mEditText.setSelection(mEditText.getText().length());


        mIsUnInputCheck = intent.getBooleanExtra(POST_UNINPUT_CHECK_FLAG, false);

        mIsFromWeb = intent.getBooleanExtra(POST_EDIT_FROM_WEB, false);
        mPostId = getIntent().getStringExtra(POST_ID);
        mPostNo = getIntent().getStringExtra(POST_NO);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        boolean isSingleLine = intent.getBooleanExtra(POST_IS_SINGLELINE, false);
        // setFilters replaces the field's whole filter array, so in single-line mode this is its
        // only filter.
        if(isSingleLine) {
            InputFilter[] src = new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start,
                                                   int end, Spanned dst, int dstart, int dend) {
                            // A source that is exactly one newline becomes empty, so pressing
                            // Enter adds nothing. Any other insertion passes through as is.
                            return src.toString().equals("\n") ? "" : src;
                        }
                    }
            };
            mEditText.setFilters(src);
        }

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after each edit. The counter shows length over limit and turns red once past
            // it, for example 301/300 in red, then back to white at 300/300. Typing past the limit
            // is allowed; only postOkClick refuses it.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s + "";
                mCharCount.setText(text.length() + "/" + mPostCharLimit);
                if (text.length() > mPostCharLimit) {
                    mCharCount.setTextColor(Color.RED);
                } else {
                    mCharCount.setTextColor(Color.WHITE);
                }

            }
        });
    }

    @OnClick(R.id.post_edit_text_edittext)
    protected void onClickEditText(View v) {
        // Tapping the field brings back the button bar that onClickClose hides.
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.post_edittext_close_btn)
    protected void onClickClose(View v) {
        mBottomLayout.setVisibility(View.GONE);
        // The close button's window token identifies the window whose keyboard is hidden. Flag 0
        // requests the hide with no conditions.
        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @OnClick(R.id.post_ok)
    protected void postOkClick() {
        /* テキストを取得 */
        String text = mEditText.getText() + "";

        // Over the limit, the message is the limit number followed by the warning string, for
        // example 300 plus that text. The screen stays open with the text untouched.
        if (text.length() > mPostCharLimit) {
            notifyMessage(mPostCharLimit + getString(R.string.post_edit_text_msg_warn_max_length));
        } else {

            // Text that TextUtil does not accept is sent as an empty string instead.
            if (!TextUtil.isValidTextEntered(text)) {
                text = "";
            }

            if (mIsFromWeb) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.user_regist_user_update_progress));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.show();
                // In the web flow the text becomes the bio, and the update flag is set to "1". The
                // screen stays open until the server replies.
                UserPostFormDto userPostFormDto = new UserPostFormDto();
                userPostFormDto.setBio(text);
                userPostFormDto.setBioUpdateFlag("1");
                updateUser(userPostFormDto);
            } else {
                /* 画面に戻って反映する */
                Intent i = new Intent();
                // The caller reads the edited text under the same key it used to pass the original
                // text in.
                i.putExtra(POST_BLOG_TEXT, text);

                if (!TextUtils.isEmpty(mPostId) && !TextUtils.isEmpty(mPostNo)) {
                    i.putExtra(POST_ID, mPostId);
                    i.putExtra(POST_NO, mPostNo);
                }
                // Finishing right after setResult delivers RESULT_OK and this intent to the
                // caller's onActivityResult.
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets special handling. Every other key goes to the base class.
        boolean ret = false;
        switch (keyCode) {
            // 戻るボタンが押下された場合
            case KeyEvent.KEYCODE_BACK:
                /* テキストの変更があった場合限定 */
                if (!mDefaultText.equals(mEditText.getText() + "")) {
                    // showDialog builds the dialog through onCreateDialog the first time and
                    // reuses it afterwards. In this branch ret stays false.
                    showDialog(CONFIRM_MSG_FINISH);
                } else {
                    // When the text is unchanged, back falls through to the default handling,
                    // which closes the screen.
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Only CONFIRM_MSG_FINISH is built here. Other ids are left to the base class.
            case CONFIRM_MSG_FINISH:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.confirmation)
                        .setMessage(R.string.post_edit_text_msg_conf_calcel_edit)
                        .setPositiveButton(
                                getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    // Yes logs the popup choice and then finishes without setting
                                    // a result, so the caller receives RESULT_CANCELED and the
                                    // edits are dropped.
                                    public void onClick(DialogInterface dialog, int which) {
                                        TrackingLogUtil.postDekaTracking(
                                                getApplicationContext(),
                                                getString(R.string.deca_tracking_page_popup_selection));
                                        finish();

                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            // Cancel only logs the same popup event. The dialog closes and editing
                            // continues.
                            public void onClick(DialogInterface dialog, int which) {
                                TrackingLogUtil.postDekaTracking(
                                        getApplicationContext(),
                                        getString(R.string.deca_tracking_page_popup_selection));
                            }
                        }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    private void updateUser(UserPostFormDto user) {
        // If the activity is already finishing, no request is sent and an error message is shown
        // instead.
        if (isFinishing()) {
            notifyMessage(R.string.common_update_error_msg);
            return;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.user_regist_user_update_progress));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
        // The logged-in user's id, taken from the SDK's OAuth object, selects whose profile is
        // updated.
        String dekaUserId = Amebame.oAuth().getLoginUserId();
        UserLogic.getInstance().updateUser(dekaUserId, user,
                new RequestCallback.Listener<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail result) {
                        // A reply may arrive after the screen has started closing. In that case
                        // the callback does nothing, so no dialog or message touches a finishing
                        // activity.
                        if (!isFinishing()) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            // A successful call with no body is treated as a failure. It is logged
                            // with code -1, and the screen stays open.
                            if (result == null) {
                                String errorMessage = "200 error: no response data";
                                Timber.e("%s updateUser %s", TAG, errorMessage);
                                TrackingLogUtil.postApiErrorLog(TAG + ".updateUser",
                                        "200/-1:no response data");
                                notifyMessage(R.string.common_update_error_msg);
                                return;
                            }
                            Timber.tag(TAG).v("updateUser success");
                            // トースト表示
                            notifyMessage(R.string.setting_msg_success_post_user);

                            // Shared等のユーザ情報保存
                            PreferenceUtil.reNewUserPrefData(PostEditTextActivity.this, result);
                            // Stored user data is refreshed from the response before finishing.
                            // The result carries no intent data, so the caller sees only
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // On failure the dialog is dismissed and an error is shown, but the
                        // activity stays open, so OK can be pressed again.
                        if (!isFinishing()) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            String errorMessage = "onFailure: " + error.getMessage();
                            Timber.e(error, "%s updateUser %s", TAG, errorMessage);
                            notifyMessage(R.string.common_update_error_msg);
                        }
                    }
                });
    }
}
