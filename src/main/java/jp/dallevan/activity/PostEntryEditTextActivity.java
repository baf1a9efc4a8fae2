/*
 * Edits the text of a blog post in a full-screen editor whose text can hold stamp images, hashtags
 * and an optional location, and hands the result back to the caller. onCreate binds the views,
 * then init loads the starting text from the intent through StampManager. init also wires a
 * TextWatcher that opens or closes the tag list as '#' or whitespace is typed, and a
 * keyboard-state listener that finishes actions deferred until the soft keyboard shows or hides.
 * Those deferred actions travel in AtomicBoolean flags: a click sets a flag and toggles the
 * keyboard, and the keyboard callback clears the flag and does the work. postOkClick checks the
 * length and stamp-count limits and returns the text and location with RESULT_OK.
 */
package jp.dallevan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amebame.android.sdk.common.Amebame;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.dallevan.R;
import jp.dallevan.api.response.GeolocationDto;
import jp.dallevan.db.StampManager;
import jp.dallevan.fragment.StampFragment;
import jp.dallevan.utils.HandlerUtil;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.StringUtil;
import jp.dallevan.utils.TextUtil;
import jp.dallevan.utils.TrackingLogUtil;
import jp.dallevan.view.CustomImageButton;
import jp.dallevan.view.SmoothScrollEditText;
import jp.dallevan.view.ViewEventHelper;

import timber.log.Timber;

/**
 * The activity is its own click and touch listener; onClick and onTouch switch on the view id.
 */
public class PostEntryEditTextActivity extends BaseEventDrivenActivity implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = PostEntryEditTextActivity.class.getSimpleName();

	/**
	 * Read from the starting intent and written back under the same key in the result intent.
	 */
	public static final String POST_BLOG_TEXT = "POST_BLOG_TEXT";
	/**
	 * When true, setPreText wraps the text in a leading newline and trailing space and puts the
	 * cursor at the top.
	 */
	public static final String IS_MOVE_SELECTION_TOP = "IS_MOVE_SELECTION_TOP";
	/**
	 * Carries a serializable GeolocationDto in the starting intent, in the result and in the reply
	 * from LocationSelectActivity.
	 */
	public static final String POST_LOCATION_DTO = "POST_LOCATION_DTO";

	/**
	 * Checked against StampManager.length in postOkClick; it is separate from the 1150-character
	 * input filter on the EditText.
	 */
	private static final int POST_CHAR_LIMIT = 1000;
	/**
	 * onStampClicked refuses inserts once this count is reached, and postOkClick refuses to post
	 * above it.
	 */
	private static final int POST_STAMP_LIMIT = 10;

	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int DIALOG_ID_CONFIRM_MSG_FINISH = 0;
	private static final int DIALOG_ID_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE = 1;

	private static final int REQUEST_LOCATION = 1;

	@InjectView(R.id.post_entry_edit_text_edittext) protected SmoothScrollEditText mEditText;
	@InjectView(R.id.post_entry_edit_text_geo_layout) protected RelativeLayout mGeoLayout;
	@InjectView(R.id.post_entry_edit_text_cancel_btn) protected CustomImageButton mCancelButton;
	@InjectView(R.id.post_entry_edit_text_geo_text) protected TextView mGeoText;
	@InjectView(R.id.post_entry_edit_text_btn_layout) protected RelativeLayout mBottomLayout; // キーボードの上部に表示されている。
	@InjectView(R.id.post_entry_edit_text_close_btn) protected CustomImageButton mCloseButton;
	@InjectView(R.id.post_entry_edit_text_geo_btn) protected CustomImageButton mGeoButton;
	@InjectView(R.id.post_entry_edit_text_stamp_btn) protected CustomImageButton mStampButton;
	@InjectView(R.id.post_entry_edit_text_stamp_layout) protected ViewGroup mStampLayout;
	@InjectView(R.id.post_entry_edit_text_tag_btn) protected CustomImageButton mTagButton;
	@InjectView(R.id.post_entry_edit_text_tag_base_layout) protected RelativeLayout mTagListBaseLayout; // タグボタン押下時に出てくるレイアウト
	@InjectView(R.id.post_entry_edit_text_tag_close_btn) protected CustomImageButton mTagCloseButton;
	@InjectView(R.id.post_entry_edit_text_tag_content_layout) protected LinearLayout mTagListContentLayout;

	private InputMethodManager mInputMethodManager;
	private StampManager mStampManager;
	private GeolocationDto mGeoDto;
	/**
	 * On back press the current text is compared with this to decide whether to ask before
	 * discarding.
	 */
	private String mDefaultText;
	/**
	 * Display width minus the EditText's horizontal padding, passed to StampManager whenever
	 * stamps are rendered.
	 */
	private int mEditTextWidth;
	/**
	 * Ensures the stamp tracking call is posted at most once per activity instance.
	 */
	private boolean mIsStampSelected;
	private String mLoginDecaUserId;
	/**
	 * Stops the limit warning from repeating while the user keeps tapping stamps at the limit; the
	 * next successful insert clears it.
	 */
	private AtomicBoolean mHasAlreadyStampLimit = new AtomicBoolean(false);
	/**
	 * Set when the EditText is tapped with the keyboard hidden; the keyboard-shown callback then
	 * moves the cursor to the last position.
	 */
	private final AtomicBoolean updateCursorFlag = new AtomicBoolean(false);
	/**
	 * Set when the stamp button is pressed while the keyboard is up; the keyboard-hidden callback
	 * then opens the stamp panel.
	 */
	private final AtomicBoolean showStampViewFlag = new AtomicBoolean(false);
	/**
	 * Set when the tag button is pressed while the stamp panel is open; the keyboard-shown
	 * callback then inserts '#'.
	 */
	private final AtomicBoolean showTagListViewFlag = new AtomicBoolean(false);
	private SharedPreferences mPrefs;
	private boolean mIsUnfinalized = false; // キーボードで未確定の文字が存在するかどうか


	// =========  Activity 共通ライフサイクル ========= //

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLayout, because view injection looks views up in it.
		// init in turn needs the bound fields.
		setContentView(R.layout.activity_post_entry_edit_text);
		initLayout();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After tracking, the whole text is re-rendered through StampManager with the stored
		// width, so stamps reappear after returning.
		TrackingLogUtil.postDekaPageViewTracking(getApplicationContext(), getString(R.string.deca_tracking_page_post_entry_text));
		// Activityを復帰時に実行したいことがあれば下記を続きに記述すること
		mStampManager.reloadEditableText(this, mEditText.getText(), mEditTextWidth);
	}

	@Override
	protected void onPause() {
		// Closing the stamp panel here means the screen comes back with it closed.
		hideStampView();
		super.onPause();
		// Activityの一時停止時に実行したいことがあれば下記を続きに記述すること
	}

	@Override
	protected void onDestroy() {
		mStampManager.clearThumbnailCache();
		super.onDestroy();
	}

	// =========  Init作業 =========

	/**
	 * 自動生成されるButterKnifeの初期化メソッドを格納
	 */
	private void initLayout() {
		// Everything after this uses the injected fields, so injection must come first.
		ButterKnife.inject(this);
		setUpActionBar();
		// The first filter caps raw input at 1150 characters. The second filter never changes
		// input; it only records state in mIsUnfinalized.
		mEditText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(1150),
				new InputFilter() {

					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart,
							int dend) {

						// 日本語入力時の漢字未確定情報が存在するかを取得する

						if(source.length() > 0) {
							// For example, typing "か" sets the flag, typing "#" clears it, and a
							// deletion, which arrives as an empty source, also clears it.
							if(!TextUtils.equals(source, "#")) {
								mIsUnfinalized = true;
							} else {
								mIsUnfinalized = false;
							}
						} else {
							// 未確定の文字列が存在しない場合
							mIsUnfinalized = false;
						}

						return source;
					}
				}
		});
		// onTouch returns false, so the EditText still handles the touch itself.
		mEditText.setOnTouchListener(this);
		// The panel starts hidden; showStampView and hideStampView decide what to do from isShown.
		mStampLayout.setVisibility(View.GONE);
		mEditText.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mGeoButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mStampButton.setOnClickListener(this);
		mTagButton.setOnClickListener(this);
		mTagCloseButton.setOnClickListener(this);
	}

	/**
	 * このクラスの初期化メソッドを格納
	 */
	private void init() {
		mPrefs = PreferenceUtil.getUserPreference(this);
		mLoginDecaUserId = Amebame.oAuth().getLoginUserId();
		mStampManager = StampManager.getInstance();
		Intent intent = getIntent();
		// The normalized text, not the raw extra, becomes the baseline for the back-press
		// comparison.
		String blogText = mStampManager.normalizeStampText(intent.getStringExtra(POST_BLOG_TEXT));
		mDefaultText = blogText;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// For example, a display 720 px wide with 16 px padding on each side gives 688.
		mEditTextWidth = wm.getDefaultDisplay().getWidth() - (mEditText.getPaddingLeft() + mEditText.getPaddingRight());
		// This must follow the width calculation, because loading stamps needs mEditTextWidth.
		setPreText(intent.getBooleanExtra(IS_MOVE_SELECTION_TOP, false));
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				// This is only the inserted chunk. For example, typing "#" at position 5 gives
				// start 5, count 1 and newStr "#".
				String newStr = s.subSequence(start, start+count).toString();

				// endsWith lets a pasted or committed chunk that ends in '#' open the list too.
				if(newStr.endsWith("#")) {
					// #が入力された場合
					showTagListView();
				} else {
					// 改行が入力された場合はタグビューを閉じる
					if(StringUtil.isWhitespace(newStr)) {
						hideTagListView();
						// Clearing the flag makes the next tag-button press insert '#' directly
						// instead of going through appendHasTagWithfinalize.
						mIsUnfinalized = false;
					}
				}

				// 以下のタイミングでのみ、文字列の変換を実行する
				// ・スタンプが存在する場合は、スタンプを挟むようにカーソルを移動
				// ・コンテンツが存在する場合は、ハイパーリンクを作成
				if(count >= 13) {
					// Only chunks of 13 or more characters are re-rendered, and only over the
					// inserted range start to start+count.
					mStampManager.reloadEditableText(PostEntryEditTextActivity.this,
											mEditText.getText(),
											start,
											start+count,
											mEditTextWidth);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				String changedStr = s.subSequence(start, start+count).toString();
				// after == 0 means a pure deletion of count characters. For example, deleting a
				// single "#" at 10 gives start 10, count 1, after 0, and the tag list closes.
				if(after == 0) {
					if(changedStr.toString().endsWith("#")) {
						// #を削除した場合
						hideTagListView();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		mEditText.setKeyboradStateListener(new SmoothScrollEditText.KeyboardStateListener() {

			@Override
			public void onStateChanged(int state) {
				Timber.tag(TAG).d("KeyboardState: " + state);
				switch (state) {
				case 0: // キーボード非表示
					// compareAndSet consumes the flag, so each deferred action runs once per
					// request.
					if (showStampViewFlag.compareAndSet(true, false)) {
						showStampView();
					}
					break;
				case 1: // キーボード表示
					if (updateCursorFlag.compareAndSet(true, false)) {
						mEditText.updateCursorForLastPosition();
					}
					if(showTagListViewFlag.compareAndSet(true, false)) {
						appendHashTag();
					}
					break;
				default:
					// Any state other than 0 or 1 is rejected by throwing.
					throw new IllegalStateException("Unknown state: " + state);
				}
			}
		});

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mGeoDto = (GeolocationDto)intent.getExtras().getSerializable(POST_LOCATION_DTO);
		// The location bar is shown only when the passed location has a non-empty name.
		if(mGeoDto != null && !TextUtils.isEmpty(mGeoDto.getName())) {
			mGeoText.setText(mGeoDto.getName());
			mGeoButton.setSelected(true);
			mGeoLayout.setVisibility(View.VISIBLE);
		}

		initTagListView();

		// The tag tutorial popup appears until onPopupClosed stores that it was closed.
		showPopupOfTutorialTagSelect();
	}

	// =========  Callback =========

	@OnClick(R.id.post_ok)
	protected void postOkClick() {

		// The stamp spans live in the Editable; only its plain string is measured and returned.
		SpannableStringBuilder wrappedText = (SpannableStringBuilder)mEditText.getText();
		String text = wrappedText.toString();

		int textLength = mStampManager.length(text);
		// The limit prefixes the warning, e.g. a length of 1012 gives "1000" + message.
		// Length is measured by StampManager, not String.length.
		if(textLength > POST_CHAR_LIMIT) {
			notifyMessage(POST_CHAR_LIMIT +
						  getString(R.string.post_edit_text_msg_warn_max_length));
		} else if (mStampManager.count(text) > POST_STAMP_LIMIT) {
			// The stamp limit is checked only once the length passes, with the limit formatted
			// into the message.
			notifyMessage(getString(R.string.post_edit_text_msg_warn_max_stamp, POST_STAMP_LIMIT));
		} else {
			if (mStampManager.count(text) > 0) {
				// スタンプを含む場合
				text = StringUtil.trimAll(mStampManager.normalizeStampText(text));
			} else {
				// スタンプを含まない場合
				if (!TextUtil.isValidTextEntered(text)) {
					// Text without stamps that TextUtil.isValidTextEntered rejects is returned as
					// an empty string.
					text = "";
				}
			}

			Intent intent = new Intent();
			intent.putExtra(POST_BLOG_TEXT, text);
			// This may be null when no location was passed in or picked.
			intent.putExtra(POST_LOCATION_DTO, mGeoDto);


			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty reply leaves the previous location as it was.
		if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
			mGeoDto = (GeolocationDto)data.getExtras().getSerializable(POST_LOCATION_DTO);
			mGeoText.setText(mGeoDto.getName());
			mGeoButton.setSelected(true);
			mGeoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 本文に編集があった場合のみ、編集中の状態を破棄して閉じるかの確認メッセージを出す
			if (!mDefaultText.equals(mEditText.getText().toString())) {
				// Finishing is left to the dialog's Yes button. An unchanged text falls through to
				// the default back handling.
				showDialog(DIALOG_ID_CONFIRM_MSG_FINISH);
				handled = false;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog resultDialog;
		switch (id) {
		case DIALOG_ID_CONFIRM_MSG_FINISH:
			// Both buttons post the same tracking call, but only Yes finishes the activity.
			resultDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.confirmation)
					.setMessage(R.string.post_edit_text_msg_conf_calcel_edit)
					.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							TrackingLogUtil.postDekaTracking(getApplicationContext(),
									getString(R.string.deca_tracking_page_popup_selection));

							finish();
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							TrackingLogUtil.postDekaTracking(getApplicationContext(),
									getString(R.string.deca_tracking_page_popup_selection));
						}
					}).create();
			break;
		case DIALOG_ID_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE:
			// The dialog cannot be cancelled; its single button logs tracking and closes it, and
			// the location screen is not opened.
			resultDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.confirmation)
			.setMessage(R.string.location_select_msg_err_not_available_googleplayservice)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.cancel),
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,
						int which) {
					TrackingLogUtil.postDekaTracking(getApplicationContext(),
							getString(R.string.deca_tracking_page_popup_selection));
				}
			}).create();
			break;
		default:
			resultDialog = super.onCreateDialog(id);
			break;
		}

		return resultDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_entry_edit_text_edittext: // Fragment を表示する際に EditText にフォーカスされた
			if (!ViewEventHelper.isShowSoftKeyboard(this)) {
				// The cursor move waits for the keyboard-shown callback, because the keyboard
				// appears asynchronously.
				updateCursorFlag.compareAndSet(false, true);
				mInputMethodManager.showSoftInput(mEditText, 0);
			}
			// The tag list and bottom bar swap places, so the bar stays hidden while tags are
			// listed.
			if(!mTagListBaseLayout.isShown()) {
				mBottomLayout.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.post_entry_edit_text_cancel_btn:
			// mGeoDto is kept with an empty name, so a post made now returns it with that empty
			// name.
			mGeoDto.setName("");
			mGeoText.setText("");
			mGeoLayout.setVisibility(View.GONE);
			mGeoButton.setSelected(false);
			break;
		case R.id.post_entry_edit_text_close_btn:
			mBottomLayout.setVisibility(View.GONE);
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			hideStampView();
			break;

		case R.id.post_entry_edit_text_tag_btn:
			if(mStampLayout.isShown()) {
				hideStampView();
				// The keyboard is not up yet, so '#' is inserted later by the keyboard-shown
				// callback through the flag.
				mInputMethodManager.showSoftInput(mEditText, 0);
				showTagListViewFlag.compareAndSet(false, true);
			} else {
				// キーボードを表示
				mInputMethodManager.showSoftInput(mEditText, 0);

				// Text still being composed is committed first; otherwise the '#' would land
				// inside the composition.
				if(mIsUnfinalized) {
					appendHasTagWithfinalize();
				} else {
					appendHashTag();
				}
			}
			break;
		case R.id.post_entry_edit_text_geo_btn:
			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

			// Google Play Servicesが利用可能かチェックする
			if(result != ConnectionResult.SUCCESS) {
				showDialog(DIALOG_ID_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE);
				// Returning here skips the location screen.
				return;
			}

			Intent intent = new Intent(this, LocationSelectActivity.class);
			startActivityForResult(intent, REQUEST_LOCATION);
			break;
		case R.id.post_entry_edit_text_stamp_btn:
			if (mStampLayout.isShown()) {
				hideStampView();
				mInputMethodManager.showSoftInput(mEditText, 0);
			} else {
				if (ViewEventHelper.isShowSoftKeyboard(this)) {
					// The panel opens only after the keyboard reports hidden, so the two never
					// overlap.
					showStampViewFlag.compareAndSet(false, true);
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} else {
					showStampView();
				}
			}
			// Tracking is posted on every press, whether the panel opens or closes.
			TrackingLogUtil.postDekaTracking(getApplicationContext(),
				getString(R.string.deca_tracking_page_post_entry_keyboard_stamp));
			break;
		case R.id.post_entry_edit_text_tag_close_btn:
			hideTagListView();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.post_entry_edit_text_edittext:
			hideStampView();
			break;
		default:
			break;
		}
		// Returning false leaves cursor placement and the click event to the EditText.
		return false;
	}

	@Override
	protected void onEventReceived(Message msg, int fragmentId, int eventId) {
		Timber.tag(TAG).d("eventId: " + eventId);
		switch (eventId) {
		case 131073: // スタンプ選択
			// The event's obj must be a StampManager.Stamp for this case.
			StampManager.Stamp stamp = (StampManager.Stamp) msg.obj;
			onStampClicked(stamp);
			break;
		case 65539: // スタンプ画面のバックスペース押下
			onPressedStampBackspace();
			break;
		default:
			Timber.tag(TAG).e("can't handle event. fragmentId" + fragmentId + " eventId" + eventId);
		}
	}

	/**
	 * For example, true with "abc" gives "\nabc " with the cursor at 0. mDefaultText becomes that
	 * padded string, so backing out unchanged does not prompt.
	 */
	private void setPreText(boolean isMoveSelectionTop) {

		if (isMoveSelectionTop) {
			mEditText.setText(mStampManager.loadEditableText(this, "\n" + mDefaultText + " ", mEditTextWidth));
			mEditText.setSelection(0);
			mDefaultText = mEditText.getText().toString();
		} else {
			mEditText.setText(mStampManager.loadEditableText(this, mDefaultText, mEditTextWidth));
			mEditText.setSelection(mEditText.getText().length());
		}
	}

	/**
	 * An existing fragment in the container is shown again instead of added, and the isShown guard
	 * prevents a second add.
	 */
	private void showStampView() {
		if (!mStampLayout.isShown()) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment stampFragment = fm.findFragmentById(R.id.post_entry_edit_text_stamp_layout);
			FragmentTransaction ft = fm.beginTransaction();
			if (stampFragment == null) {
				stampFragment = StampFragment.newInstance();
				ft.add(R.id.post_entry_edit_text_stamp_layout, stampFragment);
			} else {
				ft.show(stampFragment);
			}
			ft.commit();
			mStampLayout.setVisibility(View.VISIBLE);
			mStampButton.setSelected(true);
		}
	}

	private void hideStampView() {
		// The visibility change and button state mirror showStampView, so the two stay paired.
		if(mStampLayout.isShown()) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment stampFragment = fm.findFragmentById(R.id.post_entry_edit_text_stamp_layout);
			FragmentTransaction ft = fm.beginTransaction();
			if (stampFragment != null) {
				ft.hide(stampFragment);
			}
			ft.commit();
			mStampLayout.setVisibility(View.GONE);
			mStampButton.setSelected(false);
		}
	}

	/**
	 * A DEL down/up pair is sent to the EditText, so the panel's backspace deletes exactly as the
	 * keyboard's does.
	 */
	private void onPressedStampBackspace() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}
		});
	}

	private void onStampClicked(final StampManager.Stamp stamp) {
		// With 10 stamps present, an 11th is refused. The warning shows once until a later insert
		// succeeds.
		if (mStampManager.count(mEditText.getText().toString()) >= POST_STAMP_LIMIT) {
			if (!mHasAlreadyStampLimit.get()) {
				mHasAlreadyStampLimit.compareAndSet(false, true);
				// runOnUiThread runs at once when already on the UI thread and otherwise posts, so
				// UI work is safe from either thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyMessage(getString(R.string.post_edit_text_msg_warn_max_stamp, POST_STAMP_LIMIT));
					}
				});
			}
		} else {
			mHasAlreadyStampLimit.set(false);
			// A null result means the stamp could not be rendered, and an error message is shown
			// instead.
			final CharSequence text = mStampManager.loadEditableText(this, stamp, mEditTextWidth);
			if (text == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyMessage(getString(R.string.post_edit_text_msg_err_read_stamp));
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int startPos = mEditText.getSelectionStart();
						int endPos = mEditText.getSelectionEnd();
						if (startPos == endPos) {
							mEditText.getText().insert(startPos, text);
						} else {
							// Using min and max replaces the selection even when it was made
							// backwards.
							mEditText.getText().replace(Math.min(startPos, endPos), Math.max(startPos, endPos), text);
						}
					}
				});

				// History is recorded with the logged-in user id for each inserted stamp.
				mStampManager.addHistory(getContentResolver(), stamp, mLoginDecaUserId);

				if (!mIsStampSelected) {
					TrackingLogUtil.postDekaTracking(getApplicationContext(),
							getString(R.string.deca_tracking_page_stamp));
					mIsStampSelected = true;
				}
			}
		}
	}

	/**
	 * Replacing the selection with '#' fires the TextWatcher, whose '#' check opens the tag list.
	 */
	private void appendHashTag() {
		// 現在の入力位置を取得
		int start = mEditText.getSelectionStart();
		int end = mEditText.getSelectionEnd();

		Editable editable = mEditText.getText();
		// 選択領域が範囲選択されていた場合
		editable.replace(Math.min(start, end), Math.max(start, end), "#");

	}

	private void appendHasTagWithfinalize() {
		// 未確定状態の変換を確定する
		// 上バーを表示させるタイミングで行わないと、タグリスト表示がされない為、非同期で処理
		// コマンドを送ることにより、確定された状態になる
		new Thread(new Runnable() {

			@Override
			public void run() {
				Instrumentation instrumentation = new Instrumentation();
				instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);

				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						appendHashTag();
					}
				});


			}
		}).start();
	}

	private void initTagListView() {
		// The preference is comma-separated; "food,travel" yields two entries, "#food" and
		// "#travel". If it is absent or empty, no entries are added and showTagListView never
		// opens.
		String taglistStr = mPrefs.getString("TAG_LIST", null);
		if(!TextUtils.isEmpty(taglistStr)) {
			final String[] tagList = taglistStr.split(",");
			int padding = getResources().getDimensionPixelSize(R.dimen.post_entry_tag_padding_size_10dp);
			for(String tag : tagList) {
				TextView text = new TextView(this);
				text.setPadding(padding, 0, padding, 0);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				text.setTextColor(getResources().getColor(R.color.text_content));
				text.setText("#" + tag);
				text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CharSequence tag = ((TextView)v).getText();

						// 現在の入力位置を取得
						int start = mEditText.getSelectionStart();
						int end = mEditText.getSelectionEnd();

						Editable editable = mEditText.getText();
						// 選択領域が範囲選択されていた場合
						editable.replace(Math.min(start, end), Math.max(start, end), tag.subSequence(1, tag.length()) + " ");

						hideTagListView();
					}
				});
				mTagListContentLayout.addView(text);
			}
		}
	}

	private void showTagListView() {
		// TagListの表示
		if(mTagListContentLayout.getChildCount() != 0) {
			mTagListBaseLayout.setVisibility(RelativeLayout.VISIBLE);
			mBottomLayout.setVisibility(View.GONE);
		}
	}

	private void hideTagListView() {
		// TagListの非表示
		mTagListBaseLayout.setVisibility(RelativeLayout.GONE);
		// Hiding always brings the bottom bar back, even if it was not hidden.
		mBottomLayout.setVisibility(RelativeLayout.VISIBLE);
	}

	@Override
	protected String getPageId() {
		return "entry_text";
	}


	// =========  Tutorial関係 =========

	@Override
	public void onPopupClosed(int layoutId, int closeBtnId) {
		switch(layoutId) {
		case R.layout.popup_balloon_post_entry_edit_text_tag_select:
			// commit writes the flag at once, so showPopupOfTutorialTagSelect skips the popup on
			// later launches.
			mPrefs.edit().putBoolean("POPUP_ENTRY_TAG", true).commit();
			break;
		default:
			break;
		}

		super.onPopupClosed(layoutId, closeBtnId);
	}

	private void showPopupOfTutorialTagSelect() {
		if (!mPrefs.getBoolean("POPUP_ENTRY_TAG", false)) {
			showPopup(R.layout.popup_balloon_post_entry_edit_text_tag_select,
					R.id.popup_balloon_post_entry_edit_text_tag_select_close_btn);
		}
	}
}
