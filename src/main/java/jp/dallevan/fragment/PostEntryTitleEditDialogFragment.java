/*
 * Shows a full-screen translucent dialog for editing a post title, with an optional photo-layout
 * checkbox for one dialog type. The title text is not edited in place: tapping it opens
 * PostEditTextActivity, and the result comes back through onActivityResult. The dialog type
 * selects the label and background images and decides whether the checkbox is shown. When the host
 * is PostEntryActivity, the title first shown is saved to preferences. If the user posts that same
 * title, an empty string is passed on instead. Post and cancel are reported to the host activity
 * when it implements OnTitleEditDialogButtonClickListener.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.dallevan.R;
import jp.dallevan.activity.PostEditTextActivity;
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.utils.PreferenceUtil;

/**
 * タイトル編集ダイアログ
 */
public class PostEntryTitleEditDialogFragment extends DialogFragment implements View.OnClickListener {

  /** クラスのタグ */
  private static final String TAG = PostEntryTitleEditDialogFragment.class.getSimpleName();

  /** タイトル編集ボタンのリクエストコード */
  public static final int REQUEST_EDIT_TITLE = 0;

  /** ダイアログのIntentタイプ */
  public static final String DIALOG_TYPE = "DIALOG_TYPE";

  /** ダイアログタイプ (Ameba_通常投稿) */
  public static final int DIALOG_TYPE_AMEBA_POST_NORMAL = 0;

  /** ダイアログタイプ (Ameba_タイトルのみ) */
  public static final int DIALOG_TYPE_AMEBA_POST_ONLY_TITLE = 1;

  /** ダイアログタイプ (Dallevan_タイトルのみ) */
  public static final int DIALOG_TYPE_DALLEVAN_POST_ONLY_TITLE = 2;

  /** タイトルテキストIntentKey */
  public static final String TEXT_TITLE = "TEXT_TITLE";

  /** 写真のレイアウトタイプIntentKey (Amebaのみ有効) */
  public static final String AMEBA_POST_PHOTO_TYPE= "AMEBA_POST_PHOTO_TYPE";

  /** 未入力チェックフラグIntentKey */
  public static final String POST_UNINPUT_CHECK_FLAG = "POST_UNINPUT_CHECK_FLAG";

  /** タイトル編集ボタン押下のリスナー */
  public interface OnTitleEditDialogButtonClickListener {
    /** 確定ボタン押下時に呼ばれる */
    void onPostButtonClick(String title, String amebaPhotoLayoutType);
    /** キャンセルボタン押下時に呼ばれる */
    void onCancelButtonClick();
  }

  /** テキスト編集画面での未入力チェックフラグ */
  private boolean mUnInputCheckFlag;

  /** タイトルラベル画像 */
  private ImageView mTitleLabel;

  /** タイトル編集疑似ボタン、テキスト編集を促すために画像を描画 */
  private ImageView mTitleEditTextBg;

  /** ダイアログのview */
  private View mTitleEditLayout;

  /** ダイアログのタイプ */
  private int mDialogType;

  /** ダイアログからのイベントリスナ */
  private OnTitleEditDialogButtonClickListener mOnButtonClickListener;

  /** タイトルテキスト */
  private TextView mTitleText;

  /** タイトルテキスト */
  private String mTitle;

  /** Ameba_投稿写真のレイアウトタイプ */
  private String mAmebaPostPhotoType;

  /** Ameba_通常投稿　チェックボックス */
  private ImageView mAmebaPostPhotoTypeCheckBox;

  /** 投稿記事タイトルの編集の場合はtrue */
  private boolean mIsPostEntry;

  /**
   * インスタンス取得
   * @param dialogType ダイアログのIntentタイプ
   * @param title タイトルテキストIntentKey
   * @param amebaPostPhotoType 写真のレイアウトタイプIntentKey (Amebaのみ有効)
   */
  public static PostEntryTitleEditDialogFragment newInstance(int dialogType, String title, String amebaPostPhotoType, boolean unInputCheckFlag) {
    // All inputs go into the argument Bundle, and onCreateView reads them back from there.
    PostEntryTitleEditDialogFragment f = new PostEntryTitleEditDialogFragment();

    // Intentデータ設定
    Bundle args = new Bundle();
    args.putInt(DIALOG_TYPE, dialogType);
    args.putString(TEXT_TITLE, title);
    args.putString(AMEBA_POST_PHOTO_TYPE, amebaPostPhotoType);
    args.putBoolean(POST_UNINPUT_CHECK_FLAG, unInputCheckFlag);
    f.setArguments(args);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The style is set in onCreate, before the dialog is built, so the frameless translucent theme
    // takes effect.
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Bundle args = getArguments();

    // With no arguments nothing is inflated, and this returns whatever mTitleEditLayout already
    // holds.
    if (args != null) {
      // 画面描画済みの場合はスルー
      if (null == mTitleEditLayout) {
        // The view is inflated once per fragment object. A later onCreateView returns the same
        // view with its current state.
        mTitleEditLayout = inflater.inflate(R.layout.popup_post_entry_title_edit, container, false);

        mTitleLabel = (ImageView) mTitleEditLayout.findViewById(R.id.post_entry_title_label);
        mTitleEditTextBg = (ImageView) mTitleEditLayout.findViewById(R.id.post_entry_title_edittext_img);

        mTitle = args.getString(TEXT_TITLE);
        mTitleText = (TextView) mTitleEditLayout.findViewById(R.id.post_entry_title_edittext);
        mTitleText.setText(mTitle);

        // 画像の種類のチェックボックス
        mAmebaPostPhotoTypeCheckBox = (ImageView) mTitleEditLayout.findViewById(R.id.post_entry_title_photo_layout_type_checkbox);
        // The photo type may be null. updateLayout and the toggle treat null the same as any value
        // other than "2".
        mAmebaPostPhotoType = args.getString(AMEBA_POST_PHOTO_TYPE);

        // ダイアログタイプ
        mDialogType = args.getInt(DIALOG_TYPE);
        // 状態の反映
        updateLayout();

        // 未入力チェック有無
        mUnInputCheckFlag = args.getBoolean(POST_UNINPUT_CHECK_FLAG, true);

        // The title text acts as a button that opens the full-screen text editor instead of taking
        // input directly.
        mTitleText.setOnClickListener(this);
        mAmebaPostPhotoTypeCheckBox.setOnClickListener(this);

        Button postBtn = (Button)mTitleEditLayout.findViewById(R.id.post_entry_title_edit_post_btn);
        postBtn.setOnClickListener(this);

        Button cancelBtn = (Button)mTitleEditLayout.findViewById(R.id.post_entry_title_edit_cancel_btn);
        cancelBtn.setOnClickListener(this);

        // 投稿記事の場合
        if (getActivity().getClass().equals(PostEntryActivity.class)) {
          // The title first shown is saved so the post handler can tell whether the user changed
          // it.
          SharedPreferences preferences = PreferenceUtil.getUserPreference(getActivity());
          SharedPreferences.Editor editor = preferences.edit();
          // 自動生成されたタイトルを保存
          editor.putString("POST_DEFAULT_TITLE", mTitle);
          editor.commit();

          // This flag turns on the unchanged-title check in the post handler.
          mIsPostEntry = true;
        }

      }
    }

    // This returns null when no arguments were set.
    return mTitleEditLayout;
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // The listener is set only when the activity implements the interface. Otherwise post and
    // cancel taps notify no one.
    if (activity instanceof OnTitleEditDialogButtonClickListener) {
      mOnButtonClickListener = (OnTitleEditDialogButtonClickListener)activity;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // テキスト編集結果
    if (requestCode == REQUEST_EDIT_TITLE && resultCode == Activity.RESULT_OK) {
      // The editor returns the text under the same POST_BLOG_TEXT key that was sent to it.
      String editedTitle = data.getStringExtra("POST_BLOG_TEXT");
      mTitleText.setText(editedTitle);
      // The layout is made visible again when the edited title returns.
      mTitleEditLayout.setVisibility(View.VISIBLE);
      mTitle = editedTitle;
      // The layout is refreshed so the images and checkbox match the dialog type.
      updateLayout();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.post_entry_title_edittext :
        // テキスト編集画面へ遷移
        Intent intentEditText = new Intent(getActivity(), PostEditTextActivity.class);
        // The editor gets a 48-character single-line limit, a character counter and the
        // empty-input flag taken from the arguments.
        intentEditText.putExtra("POST_BLOG_TEXT", mTitle);
        intentEditText.putExtra("POST_CHAR_LIMIT", 48);
        intentEditText.putExtra("POST_CHAR_COUNT_FLAG", true);
        intentEditText.putExtra("POST_UNINPUT_CHECK_FLAG", mUnInputCheckFlag);
        intentEditText.putExtra("POST_IS_SINGLELINE", true);
        intentEditText.putExtra("POST_TITLE", getString(R.string.post_entry_title_edit_title));

        // The fragment's own startActivityForResult is used so the result is delivered to this
        // fragment's onActivityResult.
        this.startActivityForResult(intentEditText, REQUEST_EDIT_TITLE);
        break;

      // Amebaの投稿ページ用
      case R.id.post_entry_title_photo_layout_type_checkbox :
        // Each tap switches between "2" and "1": null, empty or any value other than "2" becomes
        // "2", and "2" becomes "1".
        if (TextUtils.isEmpty(mAmebaPostPhotoType) || !mAmebaPostPhotoType.equals("2")) {
          mAmebaPostPhotoType = "2";
        } else {
          mAmebaPostPhotoType = "1";
        }

        updateLayout();
        break;

      case R.id.post_entry_title_edit_post_btn :
        // ２重クリック回避のためボタンをdisabledにする
        Button postBtn = (Button)mTitleEditLayout.findViewById(R.id.post_entry_title_edit_post_btn);
        postBtn.setEnabled(false);

        // The title is read from the TextView, which holds the latest edited text.
        mTitle = mTitleText.getText().toString();

        SharedPreferences preferences = PreferenceUtil.getUserPreference(getActivity());
        // 編集された記事タイトルの場合
        if (mIsPostEntry) {
          // If the title equals the one saved at creation, the user did not change it, and an
          // empty string is passed on.
          String beforeTitle = preferences.getString("POST_DEFAULT_TITLE", "");
          // 前回のデフォルトタイトルと比較
          if (mTitle.equals(beforeTitle)) {
            // 空白にして渡す
            mTitle = "";
          }
        }

        // 写真のレイアウトタイプ(Amebaのみ)をデフォルトとして更新
        if (mDialogType == DIALOG_TYPE_AMEBA_POST_NORMAL) {
          // Only the normal Ameba type saves the photo type as the stored default, since it is the
          // only type that shows the checkbox.
          preferences.edit().putString("POST_AMEBA_PHOTO_TYPE", mAmebaPostPhotoType).commit();
        }

        // 確定ボタン押下のイベントを通知
        if (mOnButtonClickListener != null ) {
          // The listener gets the possibly emptied title and the current photo type.
          mOnButtonClickListener.onPostButtonClick(mTitle, mAmebaPostPhotoType);
        }
        // onDismiss is called directly with the current dialog instead of calling dismiss().
        this.onDismiss(getDialog());

        break;

      case R.id.post_entry_title_edit_cancel_btn :
        // キャンセルボタン押下イベント通知
        if (mOnButtonClickListener != null ) {
          // Cancel only notifies the listener. The dialog itself is not closed here.
          mOnButtonClickListener.onCancelButtonClick();
        }
        break;
    }
  }

  /**
   * ダイアログの状態を反映する
   */
  private void updateLayout() {
    // The Ameba label and background are set first, so each type changes only what differs.
    mTitleLabel.setImageResource(R.drawable.amebablog_01_title01);
    mTitleEditTextBg.setImageResource(R.drawable.amebablog_01_txt01);
    // The checkbox is hidden by default, and only the normal Ameba type shows it again.
    mAmebaPostPhotoTypeCheckBox.setVisibility(View.GONE);
    switch (mDialogType) {
      case DIALOG_TYPE_AMEBA_POST_ONLY_TITLE :
        break;

      case DIALOG_TYPE_AMEBA_POST_NORMAL :
        mAmebaPostPhotoTypeCheckBox.setVisibility(View.VISIBLE);
        // The "on" image shows for any value other than "2", so "1" shows checked and "2" shows
        // unchecked.
        if (TextUtils.isEmpty(mAmebaPostPhotoType)
            || !mAmebaPostPhotoType.equals("2")) {
          mAmebaPostPhotoTypeCheckBox.setImageResource(R.drawable.amebablog_01_check_on);
        } else {
          mAmebaPostPhotoTypeCheckBox.setImageResource(R.drawable.amebablog_01_check_off);
        }
        break;

      case DIALOG_TYPE_DALLEVAN_POST_ONLY_TITLE :
        mTitleLabel.setImageResource(R.drawable.amebablog_03_title01);
        mTitleEditTextBg.setImageResource(R.drawable.amebablog_03_txt01);
        break;

    }
  }

}
