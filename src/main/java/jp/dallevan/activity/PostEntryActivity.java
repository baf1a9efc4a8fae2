/*
 * Runs the compose screen for one post: text with stamp tags, one to three photos shown in
 * swipeable collage layouts, a location, a privacy type and SNS share checkboxes. On creation it
 * either restores a saved draft row or inserts a new one, and then keeps that row current as text,
 * location and photos change; photo copies are written in background tasks. Photo state is spread
 * over mPhotoBitmapList, mPhotoNum, the comma-separated ID strings and mSrcRectFListList, and the
 * pager adapter redraws every page from them when notified. Posting saves the draft, finds an
 * album ID (fetching the user first if it is missing), and hands the form to
 * PostEntryIntentService before finishing.
 */
package jp.dallevan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amebame.android.sdk.common.Amebame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.EntryInfoFieldsDto;
import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.api.response.EntryTagSuggestDto;
import jp.dallevan.api.response.GeolocationDto;
import jp.dallevan.api.response.PackageDto;
import jp.dallevan.api.response.UserAmebaStatusDto;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.constant.PreferenceValueConst;
import jp.dallevan.db.DallevanDraftDao;
import jp.dallevan.db.DallevanStamp;
import jp.dallevan.db.DallevanStampPackageCursor;
import jp.dallevan.db.StampManager;
import jp.dallevan.db.dto.LocalEntryPostFormDto;
import jp.dallevan.exception.DallevanError;
import jp.dallevan.fragment.PostEntryDateTimeEditFragment;
import jp.dallevan.fragment.PostEntryTitleEditDialogFragment;
import jp.dallevan.fragment.PostLimitedSettingFragment;
import jp.dallevan.fragment.ReviewDialogFragment;
import jp.dallevan.fragment.TagSuggestSelectFragment;
import jp.dallevan.fragment.TutorialFlickFragment;
import jp.dallevan.fragment.TutorialPinchFragment;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.manager.PhotoSurfaceViewLogic;
import jp.dallevan.manager.DallevanDraftLogic;
import jp.dallevan.manager.SystemInfoLogic;
import jp.dallevan.service.PostEntryIntentService;
import jp.dallevan.service.PostStatusController;
import jp.dallevan.utils.DateUtil;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.HandlerUtil;
import jp.dallevan.utils.ListUtil;
import jp.dallevan.utils.MatrixCache;
import jp.dallevan.utils.NotificationUtil;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.RecorderUtil;
import jp.dallevan.utils.SnsUtil;
import jp.dallevan.utils.StringUtil;
import jp.dallevan.utils.TextUtil;
import jp.dallevan.utils.TrackingLogUtil;
import jp.dallevan.view.ImageSrcAtopView;
import jp.dallevan.view.ImageSrcOverView;
import jp.dallevan.view.NoScrollViewPager;
import jp.dallevan.view.PhotoSurfaceView;
import jp.dallevan.view.TranslateImageView;
import jp.dallevan.view.ViewEventHelper;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * 記事投稿アクティビティ
 * 
 * 新規投稿・ドラフトからの復元で使用する
 */
public class PostEntryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		PostEntryTitleEditDialogFragment.OnTitleEditDialogButtonClickListener, TagSuggestSelectFragment.OnTagSelectCompleteListener {

	private static final String TAG = PostEntryActivity.class.getSimpleName();

	/**
	 * Request codes for the SNS connect web view. snsConnectClick passes them to
	 * startActivityForResult, and onActivityResult matches them to check the box that was
	 * connected. They must stay distinct from the private codes below.
	 */
	public static final int REQUEST_CONNECT_SNS_TWITTER = 5;
	public static final int REQUEST_CONNECT_SNS_FACEBOOK = 6;
	public static final int REQUEST_CONNECT_SNS_MIXI = 7;
	public static final int REQUEST_CONNECT_SNS_AMEBA = 8;

	/**
	 * Request codes for the text editor, photo picker and effect screens. Their results are all
	 * handled in onActivityResult.
	 */
	private static final int REQUEST_ENTRY_TEXT = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_EFFECT = 3;

	/**
	 * IDs passed to showDialog and switched on in onCreateDialog, so each value must be unique
	 * within this class.
	 */
	private static final int CONFIRM_MSG_DRAFT = 0;
	private static final int CONFIRM_MSG_SNS_CONNECTED_WHEN_ONLY_ME_STATUS = 1;
	private static final int CONFIRM_MSG_AMEBA_MAINTENACE = 3;
	private static final int CONFIRM_MSG_OFFLINE_POST = 4;
	public static final int CONFIRM_MSG_HIDEN_TITLE = 6;
	private static final int CONFIRM_MSG_INVALID_AMEBA_POST = 7;
	private static final int CONFIRM_MSG_NO_SPACE_DEVICE = 8;
	private static final int CONFIRM_MSG_DISABLED_STAMP = 9;

	/**
	 * Loader ID for the stamp package query. initLoader with an ID that is already in use reuses
	 * that loader instead of creating another one.
	 */
	private static final int LOADER_TAG_GET_PACKAGE_ID_LIST = 1;

	public static final String POST_DRAFT_FLAG = "POST_DRAFT_FLAG";
	public static final String POST_DRAFT_ID = "POST_DRAFT_ID";

	public static final String POST_DATE = "POST_DATE";
	public static final String POST_PRE_SET_TEXT = "POST_PRE_SET_TEXT";

	public static final String IS_MOVE_SELECTION_TOP = "IS_MOVE_SELECTION_TOP";
	public static final String POST_IMAGE_URI_STRING = "POST_IMAGE_URI_STRING";
	/**
	 * Number of collage pages for each photo count, indexed by mPhotoNum - 1: one photo gives 1
	 * page, two give 4, three give 10. The largest value matches the ten indicator dots that init
	 * collects, so mPhotoNum must be 1 to 3 wherever this array is read.
	 */
	private static final int[] MAX_PHOTO_LAYOUT_PATTERN = new int[] { 1, 4, 10 };

	/**
	 * postEntry(LocalEntryPostFormDto, String) shows the review dialog when the post count is a
	 * multiple of this value, for example on the 5th or 10th post, as long as the REVIEW record is
	 * not yet set.
	 */
	private static final int POST_COUNT_SHOW_REVIEW_APPEAL = 5;

	//UI部品
	@InjectView(R.id.post_edittext) protected EditText mEditText;
	@InjectView(R.id.post_limited_entry_btn) protected ImageSrcAtopView mLimitedPostBtn;
	@InjectView(R.id.post_ameba_btn) protected CheckBox mAmebaBtn;
	@InjectView(R.id.post_twitter_btn) protected CheckBox mTwitterBtn;
	@InjectView(R.id.post_facebook_btn) protected CheckBox mFacebookBtn;
	@InjectView(R.id.photo_filter_btn) protected ImageSrcOverView mPhotoFilterBtn;
	@InjectView(R.id.photo_move_btn) protected ImageView mPhotoMoveBtn;
	@InjectView(R.id.post_button) protected ImageButton mPostBtn;
	@InjectView(R.id.post_add_photo_btn) protected RelativeLayout mPhotoAddBtn;
	@InjectView(R.id.post_photo_base_layout) protected FrameLayout mPhotoBaseLayout; //画像一覧を表示
	@InjectView(R.id.post_photo_pattern_layout) protected NoScrollViewPager mPhotoPatternViewPager;
	@InjectView(R.id.post_photo_pager_navi) protected LinearLayout mPhotoPagerNaviLayout;
	@InjectView(R.id.post_entry_move_layout) protected FrameLayout mPhotoDragAndDropLayout; //ドラッグ＆ドロップ用のレイヤー
	@InjectView(R.id.post_entry_move_back_image) protected ImageView mPhotoDragAndDropBackgroundImage;
	@InjectView(R.id.post_photo_layout_drag_image) protected ImageView mDragImage; //ドラッグ＆ドロップ用
	@InjectView(R.id.post_photo_layout_one) protected LinearLayout mOnePhotoLayout;
	@InjectView(R.id.post_photo_layout_one_photo) protected ImageView mOnePhotoImage;

	private ArrayList<LinearLayout> mPhotoPatternViews = new ArrayList<LinearLayout>();
	private ArrayList<TranslateImageView> mPhotoImageViewList = new ArrayList<TranslateImageView>();

	/**
	 * Page indicator dots, looked up by resource name in init, one per collage page of the largest
	 * pattern.
	 */
	private ArrayList<ImageView> mPhotoPagerNavi = new ArrayList<ImageView>();

	private SharedPreferences mPrefs;
	/**
	 * Shared editor for the user preferences. Every put in this class is followed by its own
	 * commit.
	 */
	private SharedPreferences.Editor mEditor;

	/**
	 * Created lazily and inserted at child index 0 of mPhotoBaseLayout, so it is drawn beneath the
	 * pager. It is made visible only while mIsTriming is true.
	 */
	private PhotoSurfaceView mPhotoSurfaceView; //幾何変形表示用
	private PhotoLayoutPagerAdapter mPhotoPatternPagerAdapter;
	/**
	 * Decoded photos in display order. Index i matches position i of the comma-separated ID
	 * strings, and drag swaps move the bitmaps and the IDs together.
	 */
	private List<Bitmap> mPhotoBitmapList = new ArrayList<Bitmap>();
	private GetSaveDraftPhotoTask mGetSaveDraftPhotoTask;

	/**
	 * Set by setFrameForThumbnail. Used as the bitmap size for each collage page and as the frame
	 * for hit-testing touches and drops.
	 */
	private float mPhotoScreenWidth, mPhotoScreenHeight; //画像表示領域の幅と高さ

	/**
	 * Current location. An empty name means no location, and isPostEntry and the Ameba title use
	 * it that way.
	 */
	private GeolocationDto mGeoDto = new GeolocationDto();

	private boolean mIsDraft = false;
	private boolean mFromPhotoFilter; //画像補正から来た場合
	private boolean mIsMoveSelectionTop;

	/**
	 * mEntryLocalData is the draft row (draft ID, save date, local photo IDs, tall-photo flag).
	 * mEntryData is the form handed to the post service. setEntryPostFormDto links the two before
	 * any draft write.
	 */
	private LocalEntryPostFormDto mEntryLocalData = new LocalEntryPostFormDto();
	private EntryPostFormDto mEntryData = new EntryPostFormDto();
	private DallevanDraftDao mDraftDao;

	private StampManager mStampManager;
	/**
	 * Collects shared image URIs for handleSendImage. The media scanner callbacks also use it as
	 * their lock.
	 */
	private List<String> tempUriListForShareImage;

	/**
	 * Photo IDs handed back to the picker and effect screens. After SetSelectPhotoTask,
	 * mEntryLocalData holds the IDs of the draft copies, while this field keeps the IDs that were
	 * selected.
	 */
	private String mPreSelectPhotoIds;
	private String mSelectEffectNos; //画像補正のエフェクト番号リストをカンマで区切ったもの
	private ProgressDialog mProgressDialog;
	/**
	 * Photo count; 0 means none. getCount and setPhotoPosImgs index MAX_PHOTO_LAYOUT_PATTERN with
	 * it, so it must be 1 to 3 while the pager shows photos.
	 */
	private int mPhotoNum;
	/**
	 * A date string in yyyyMMdd form. init appends the current HHmm to it and parses the result as
	 * yyyyMMddHHmm.
	 */
	private String mPostDate;
	private String mPreSetText;
	private boolean mIsAmebaApp;
	private boolean mIsTriming = false; //画像幾何変換編集中かどうか
	/**
	 * Screen Y of the photo area minus the top of the visible frame. moveView subtracts it from
	 * raw touch Y values.
	 */
	private int mPhotoLyoutTop; //PhotoLayoutのレイアウト表示位置

	/**
	 * Blocks showTitleEditDialog from opening a second dialog. Only dismissTitleEditDialog sets it
	 * back to true.
	 */
	private boolean mIsClickable = true;

	/**
	 * Selects what the success callback of getDallevanUser does: continue a post whose album ID
	 * was missing, or adjust the SNS boxes after init.
	 */
	private static final int GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID = 1;
	private static final int GET_DALLEVAN_USER_ACTION_INIT = 2;
	private int mGetSimlogUserAction;

	/**
	 * One list of source rectangles per collage page (ten, created in init), indexed by pager
	 * position. An empty list means default placement. Each list is cleared whenever the photos or
	 * their order change, because saved crops would no longer fit.
	 */
	private List<List<RectF>> mSrcRectFListList = new ArrayList<List<RectF>>();

	private PostLimitedSettingFragment mPostLimitedSettingFragment;

	//サーバー側で有効なスタンプパック
	private ArrayList<String> mValidPackageIdList = new ArrayList<String>();

	//画像が選択された場合のチュートリアルスワイプを表示するかのフラグ
	private boolean mIsTutorialFlickEnabled;
	//画像が選択された場合のチュートリアルピンチを表示するかのフラグ
	private boolean mIsTutorialPinchEnabled = true;

	/**
	 * Layout injection must come before init, which reads the injected views. setFrameForThumbnail
	 * must come before any page is drawn, because pages use the size it stores.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_post_entry);
		ButterKnife.inject(this);

		setUpActionBar();

		// Starts the field with an empty editable buffer; later text is added with
		// getText().append.
		mEditText.setText(new SpannableStringBuilder());
		ViewEventHelper.scrollableViewAvailable(mEditText);

		setFrameForThumbnail(mPhotoBaseLayout); //画面サイズ設定

		mPhotoPatternViewPager.setOnPageChangeListener(this);

		init();
	}

	/**
	 * 投稿ボタン押下
	 */
	@OnClick(R.id.post_button)
	protected void postButtonClick() {
		// The post button is always clickable, so this rechecks content first. Nothing happens
		// when there is no text, photo or location.
		if (isPostEntry()) { //記事投稿ができる状態か
			// A new post may start only when no earlier post is running, that is, when the shared
			// post status is none or completed.
			if (PostStatusController.getPostStatus(this) == PostStatusController.POST_STATUS_POST_COMPLTED
					|| PostStatusController.getPostStatus(this) == PostStatusController.POST_STATUS_NONE) {
				// With Facebook checked, a post that has no photo, no location and no text left
				// after removing stamp tags is refused.
				if (mFacebookBtn.isChecked() && mPhotoNum == 0 && TextUtils.isEmpty(mGeoDto.getName()) && mGeoDto.getLocationId() == 0
						&& TextUtils.isEmpty(mStampManager.trimStampTag(mEditText.getText().toString())) == true) {
					notifyMessage(R.string.post_entry_cannot_post_only_stamp_msg);
				} else {
					//Amebaに投稿チェックがついているときのみメニューを表示する
					if (isValidToPostByCheckingPrivacySetting()) {

						// An Ameba post needs a title, so a default is built and shown in the
						// title dialog. Posting then continues in onPostButtonClick.
						if (mAmebaBtn.isChecked() == true) {
							String title = mStampManager.trimStampTag(mEditText.getText().toString());

							if (!TextUtils.isEmpty(title) && TextUtil.isValidTextEntered(title)) { // 記事テキストがある場合
								title = StringUtil.trimAll(title);
								// The title is cut at the first newline if that comes before 48
								// characters, otherwise at 48. For example, "Lunch\nwith friends"
								// gives index 5 and the title "Lunch"; a 60-character single line
								// keeps its first 48.
								int index = title.indexOf("\n");
								int titleLength = 48; //Amebaタイトルは48文字まで
								
								if ((index != -1) && (index < titleLength)) {
									titleLength = index;
								}
								if (title.length() > titleLength) {
									title = title.substring(0, titleLength);
								}
							} else if (!TextUtils.isEmpty(mGeoDto.getName()) && mGeoDto.getLocationId() > 0) {
								// With no usable text, a location that has a name and a positive
								// ID becomes the title, also limited to 48 characters.
								title = mGeoDto.getName();
								int titleLength = 48;

								if (title.length() > titleLength) {
									title = title.substring(0, titleLength);
								}
							} else { //本文も位置情報もついていない場合
								title = DateUtil.getTargetFormatDate(System.currentTimeMillis(), "yyyy/MM/dd H:mm");
							}

							showTitleEditDialog(title);
						} else {
							// Without Ameba there is no title dialog; the no-argument postEntry
							// posts with an empty title and an empty photo type.
							postEntry();
							TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
						}
					}
				}
			} else {
				notifyMessage(R.string.post_entry_last_entry_progress); //前回記事投稿が完了してない旨を表示
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mIsAmebaApp) {
			TrackingLogUtil.postDekaPageViewTracking(getApplicationContext(), getString(R.string.deca_tracking_page_entrypost),
					getString(R.string.deca_tracking_option_ameba));
		} else {
			TrackingLogUtil.postDekaPageViewTracking(getApplicationContext(), getString(R.string.deca_tracking_page_entrypost),
					getString(R.string.deca_tracking_option_dallevan));
		}

		// Converts stamp tags in the current text back into images on each resume.
		mStampManager.reloadEditableText(this, mEditText.getText()); //スタンプ画像を再読み込み

		TrackingLogic.getInstance().sendPageView("display_entry");
	}

	@Override
	protected void onDestroy() {
		//ドラフトから復元した場合は復元用の画像を削除
		if (mIsDraft == true) {
			// Runs only for drafts that were restored. Deletes draft1.jpg to draft3.jpg, and
			// removes each gallery entry only when the file deletion succeeded.
			for (int i = 1; i < 4; i++) {
				String filePath = "draft" + i + ".jpg";

				if (FileIOUtil.deleteBitmapByFileName(filePath)) {
					MediaStoreManager.deleteBitmapByFileName(getContentResolver(), filePath);
				}
			}
		}

		// Bitmaps are recycled before the draft cache and stamp history are cleared.
		cleanupBitmapList();
		DallevanDraftLogic.draftClean(this);

		mStampManager.clearOldHistory(getApplicationContext().getContentResolver(), Amebame.oAuth().getLoginUserId());
		mStampManager.clearCache();

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Recomputed at every focus change, so drag offsets follow the current layout.
		mPhotoLyoutTop = getPhotoLyoutTop();
	}

	/**
	 * 画像一覧 追加ボタン押下
	 * 
	 * @param view
	 */
	@OnClick(R.id.post_add_photo_btn)
	protected void btnPhotoAddClick(View view) {
		Intent intent = new Intent(PostEntryActivity.this, PostPhotoSelectActivity.class);
		// An empty ID string opens the picker with nothing preselected; picking from the
		// single-photo area sends the current selection instead.
		intent.putExtra("POST_PHOTO_IDS", "");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 編集テキストボタン押下
	 * 
	 * @param view
	 */
	@OnClick(R.id.post_edittext)
	protected void editTextClick(View view) {
		// Text is edited in a separate screen. Its result replaces the text and location in
		// onActivityResult under REQUEST_ENTRY_TEXT.
		Intent intent = new Intent(PostEntryActivity.this, PostEntryEditTextActivity.class);
		intent.putExtra("POST_BLOG_TEXT", mEditText.getText().toString());
		intent.putExtra("POST_LOCATION_DTO", mGeoDto);
		intent.putExtra(IS_MOVE_SELECTION_TOP, mIsMoveSelectionTop);
		startActivityForResult(intent, REQUEST_ENTRY_TEXT);

		// The move-to-top request is used only for the first editor launch after creation.
		mIsMoveSelectionTop = false;
	}

	/**
	 * Twitterボタン押下
	 * 
	 * @param view
	 */
	@OnClick(R.id.post_twitter_btn)
	protected void btnPostTwitterClick(View view) {
		snsConnectClick(SnsUtil.TYPE.TWITTER, (CheckBox) view);
	}

	/**
	 * Facebookボタン押下
	 * 
	 * @param view
	 */
	@OnClick(R.id.post_facebook_btn)
	protected void btnPostFacebookClick(View view) {
		snsConnectClick(SnsUtil.TYPE.FACEBOOK, (CheckBox) view);
	}

	/**
	 * Amebaボタン押下
	 * 
	 * @param view
	 */
	@OnClick(R.id.post_ameba_btn)
	protected void btnPostAmebaClick(View view) {
		snsConnectClick(SnsUtil.TYPE.AMEBA, (CheckBox) view);
	}

	/**
	 * 公開範囲設定 ボタン押下
	 * 
	 * @param view
	 */
	@OnClick(R.id.post_limited_entry_btn)
	protected void btnPostLimitedEntryClick(View view) {
		showLimitedPostSettingFragment();
	}

	/**
	 * 画像配置変更ボタン押下
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	@OnClick(R.id.photo_move_btn)
	protected void btnPhotoMoveClick(View view) {
		TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_post_entry_image_pos_adjust));

		// Leaving trimming mode: the surface's rectangles are saved into the current page's slot
		// and the pages are redrawn. The surface is hidden 100 ms later, and the button stays
		// disabled until then so a second tap cannot interleave with the switch.
		if (mIsTriming) {
			//編集終了処理
			mSrcRectFListList.set(mPhotoPatternViewPager.getCurrentItem(), mPhotoSurfaceView.getSrcRectFList());

			mPhotoPatternViewPager.setVisibility(View.VISIBLE);
			mPhotoPatternPagerAdapter.notifyDataSetChanged(); //配置変更後に画像の配置を更新する

			mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);
			mPhotoPagerNaviLayout.setVisibility(View.VISIBLE);
			mPhotoMoveBtn.setEnabled(false);

			//少し遅らせてサーフェイスビューを非表示にする
			HandlerUtil.postDelayed(new Runnable() {
				public void run() {
					mPhotoSurfaceView.setVisibility(View.INVISIBLE);
					cleanupView(mPhotoSurfaceView);
					mPhotoMoveBtn.setEnabled(true);
				}
			}, 100);
		} else {
			// Entering trimming mode: an existing surface is reloaded with the current page's
			// layout type and saved rectangles; a new one starts with default placement.
			if (mPhotoSurfaceView != null) {
				mPhotoSurfaceView.setImageBimtaps(
				mPhotoBitmapList, PhotoSurfaceViewLogic.getLayoutType(this.mPhotoNum, mPhotoPatternViewPager.getCurrentItem()),
						mSrcRectFListList.get(mPhotoPatternViewPager.getCurrentItem()));
				mPhotoSurfaceView.setVisibility(View.VISIBLE);
			} else {
				mPhotoSurfaceView = new PhotoSurfaceView(this, mPhotoBitmapList,
						PhotoSurfaceViewLogic.getLayoutType(this.mPhotoNum, mPhotoPatternViewPager.getCurrentItem()));
				mPhotoBaseLayout.addView(mPhotoSurfaceView, 0);
			}

			mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_on);
			mPhotoPagerNaviLayout.setVisibility(View.INVISIBLE);
			mPhotoMoveBtn.setEnabled(false);

			//少し遅らせてページャーを非表示にする
			HandlerUtil.postDelayed(new Runnable() {
				public void run() {
					cleanupView(mPhotoPatternPagerAdapter.getCurrentView());
					mPhotoPatternViewPager.setVisibility(View.INVISIBLE);
					mPhotoMoveBtn.setEnabled(true);

					// The pinch tutorial appears once per photo selection (the REQUEST_GALLERY
					// result enables it again) and never for a single tall photo, which cannot be
					// trimmed.
					if (mIsTutorialPinchEnabled == true && 0 < mPhotoBitmapList.size() && mEntryLocalData.isLongHieghtPhoto() == false) {
						TutorialPinchFragment pinchFragment = TutorialPinchFragment.newInstance();
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.add(R.id.post_photo_base_layout, pinchFragment);
						fragmentTransaction.commit();
						mIsTutorialPinchEnabled = false;
					}
				}
			}, 100);
		}

		// The flag flips at once, while the view swap finishes in the delayed runnable.
		mIsTriming = !mIsTriming;
	}

	/**
	 * 画像エフェクトボタン押下
	 * 
	 * @param view
	 */
	@OnClick(R.id.photo_filter_btn)
	protected void btnPhotoFilterClick(View view) {
		// Shows the filter button's on state while the effect screen is open; onActivityResult
		// then sets it from mSelectEffectNos.
		mPhotoFilterBtn.setImageResource(R.drawable.post02_filter_bn_on);

		Intent intent = new Intent(PostEntryActivity.this, ImageEffectActivity.class);
		intent.putExtra("POST_PHOTO_COUNT", this.mPhotoNum);
		intent.putExtra("POST_PHOTO_IDS", this.mPreSelectPhotoIds);
		intent.putExtra("POST_EFFECT_NOS", this.mSelectEffectNos);
		intent.putExtra("DRAFT_SAVE_DATE", this.mEntryLocalData.getDraftSaveDate());

		startActivityForResult(intent, REQUEST_EFFECT);

		// 画像サーフェイスの切り替え
		if (mIsTriming) {
			// If trimming is active, it ends the same way as the move button does, saving the
			// rectangles, but after a 100 ms delay, while the effect screen opens.
			mPhotoMoveBtn.setEnabled(false);

			HandlerUtil.postDelayed(new Runnable() {
				public void run() {
					//編集終了処理
					mSrcRectFListList.set(mPhotoPatternViewPager.getCurrentItem(), mPhotoSurfaceView.getSrcRectFList());

					mPhotoSurfaceView.setVisibility(View.INVISIBLE);
					mPhotoPagerNaviLayout.setVisibility(View.VISIBLE);

					cleanupView(mPhotoSurfaceView);

					mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);

					mPhotoPatternViewPager.setVisibility(View.VISIBLE);
					mPhotoPatternPagerAdapter.notifyDataSetChanged(); //配置変更後に画像の配置を更新する

					mIsTriming = false;
					mPhotoMoveBtn.setEnabled(true);
				}
			}, 100);
		}
	}

	/**
	 * 画像が一枚の時の画像エリアをクリックしたときの処理
	 * 
	 * @param view
	 */
	@OnClick(R.id.post_photo_layout_one)
	protected void btnPostPhotoOne(View view) {
		// Tapping a single tall photo reopens the picker with the current selection.
		Intent intent = new Intent(PostEntryActivity.this, PostPhotoSelectActivity.class);
		intent.putExtra("POST_PHOTO_IDS", mPreSelectPhotoIds);
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * SNSボタン押下
	 * チェックボックスの状態をSharedPreferenceに保持
	 * 
	 * @param type SnsUtil.TYPE
	 * @param chkbox CheckBox
	 */
	private void snsConnectClick(final SnsUtil.TYPE type, final CheckBox chkbox) {
		// A click on an unconnected SNS has already toggled the box, so the toggle is undone. The
		// box is checked only when the connect screen returns RESULT_OK; offline, the click only
		// reverts.
		if (SnsUtil.isSnsConnectAvailable(this, type) == false) {
			//ステータス切り替え
			chkbox.setChecked(!chkbox.isChecked());

			if (isNetworkAvailable()) {
				Intent intent = new Intent();
				intent.setClass(this, WebViewForSnsConnectActivity.class);
				String snsType = "";
				int reqCode = 0;

				// TWITTER, FACEBOOK and MIXI each set a type string and request code. AMEBA has no
				// case here and falls to default, leaving an empty type and code 0.
				switch (type) {
					case TWITTER:
						snsType = "twitter";
						reqCode = REQUEST_CONNECT_SNS_TWITTER;
						break;
					case FACEBOOK:
						snsType = "facebook";
						reqCode = REQUEST_CONNECT_SNS_FACEBOOK;
						break;
					case MIXI:
						snsType = "mixi";
						reqCode = REQUEST_CONNECT_SNS_MIXI;
						break;
					default:
						break;
				}

				intent.putExtra("INTENT_KEY_SNS_TYPE", snsType);
				startActivityForResult(intent, reqCode);
			}
		} else {

			// For a connected SNS the checkbox state is saved under the same SNS_SHARE_* keys that
			// onActivityResult and saveSnsShare write.
			switch (type) {
				case TWITTER:
					mEditor.putBoolean("SNS_SHARE_TWITTER", chkbox.isChecked());
					break;
				case FACEBOOK:
					mEditor.putBoolean("SNS_SHARE_FACEBOOK", chkbox.isChecked());
					break;
				case AMEBA:
					mEditor.putBoolean("SNS_SHARE_AMEBA", chkbox.isChecked());
					break;
				default:
					break;
			}

			mEditor.commit();
		}

	}

	/**
	 * 初期化処理
	 */
	private void init() {
		// Reads the launch extras first. Draft restoration, date handling and preset text all
		// depend on them.
		Intent intent = getIntent();

		mIsDraft = intent.getBooleanExtra(POST_DRAFT_FLAG, false);
		mPostDate = intent.getStringExtra(POST_DATE);
		mPreSetText = intent.getStringExtra(POST_PRE_SET_TEXT);
		mIsMoveSelectionTop = intent.getBooleanExtra(IS_MOVE_SELECTION_TOP, false);

		mPrefs = PreferenceUtil.getUserPreference(this);
		mEditor = mPrefs.edit();

		mDraftDao = new DallevanDraftDao(this);
		mPhotoPatternPagerAdapter = new PhotoLayoutPagerAdapter(this);
		mPhotoNum = 0;
		mIsAmebaApp = mPrefs.getBoolean("IS_AMEBA_APP", false);

		mStampManager = StampManager.getInstance();

		//Amebaと連携していない場合はボタンを非表示にする
		if (SnsUtil.isSnsConnectAvailable(this, SnsUtil.TYPE.AMEBA) == false) {
			mAmebaBtn.setVisibility(View.INVISIBLE);
		}

		//インジケータ用現在ページの画像を取得
		int resId;
		// Finds the ten indicators by the names post_photo_switch0 to post_photo_switch9. The same
		// loop creates one empty rectangle list per page of the ten-page pattern.
		for (int i = 0; i <= 9; i++) {
			resId = getResources().getIdentifier("post_photo_switch" + i, "id", getPackageName());
			ImageView image = (ImageView) findViewById(resId);
			mPhotoPagerNavi.add(image);

			mSrcRectFListList.add(new ArrayList<RectF>());
		}

		if (mIsDraft) {
			//ドラフトからの場合
			long entryID = getIntent().getLongExtra(POST_DRAFT_ID, 0);

			// A missing draft row, a missing form, or an empty date tag each end the screen with
			// the same message.
			mEntryLocalData = DallevanDraftLogic.getDraftData(this, entryID);
			if (mEntryLocalData == null) {
				notifyMessage(R.string.post_entry_msg_warn_no_draft_data);
				finish();
				return;
			}

			mEntryData = mEntryLocalData.getEntryPostFormDto();
			if (mEntryData == null) {
				notifyMessage(R.string.post_entry_msg_warn_no_draft_data);
				finish();
				return;
			}

			//投稿日時が設定されていない場合
			if (TextUtils.isEmpty(mEntryData.getDateTag())) {
				notifyMessage(R.string.post_entry_msg_warn_no_draft_data);
				finish();
				return;
			}

			showDateTimeEditLayout(mEntryLocalData.getEntryPostFormDto().getDateTag());
			setDraftData(mEntryLocalData);
			// The draft's photos are first copied back into the gallery; the returned IDs become
			// the picker selection. If this fails, a message is shown and the text stays restored.
			if (!TextUtils.isEmpty(mEntryLocalData.getPhotoLocalIds())) {
				String[] arrPhotoId = mEntryLocalData.getPhotoLocalIds().split(",");

				try {
					mPreSelectPhotoIds = MediaStoreManager.photosBackupToGallery(getContentResolver(), arrPhotoId);
					setDraftPhotos(mEntryLocalData);
				} catch (Exception e) {
					notifyMessage(R.string.msg_err_get_image);
					e.printStackTrace();
				}
			}

			this.setEnabledCheckButton();
		} else {
			//新規記事投稿の場合			
			if (isNetworkAvailable() &&
			//初投稿の場合　or　ショートカットから起動の場合
					(mPrefs.getBoolean("POST_FIRST", false) || mPrefs.getInt("LAUNCH_MODE", PreferenceValueConst.LAUNCH_MODE_NONE) == PreferenceValueConst.LAUNCH_MODE_POST_AMEBA)) {
				mAmebaBtn.setChecked(true);
			}

			//ローカルのプリファレンスからSNS投稿の状態を復元
			mFacebookBtn.setChecked(SnsUtil.getSnsPostStatus(this, SnsUtil.TYPE.FACEBOOK));
			// Restores the checkbox states saved from earlier posts in preferences.
			mTwitterBtn.setChecked(SnsUtil.getSnsPostStatus(this, SnsUtil.TYPE.TWITTER));
			mAmebaBtn.setChecked(SnsUtil.getSnsPostStatus(this, SnsUtil.TYPE.AMEBA));

			// A preset date is combined with the current time. For example, hour 9 and minute 5
			// are padded to "09" and "05" and appended as yyyyMMdd0905.
			if (!TextUtils.isEmpty(mPostDate)) {
				Calendar cl = Calendar.getInstance();
				Date d = new Date();

				String onlyHour = String.valueOf(cl.get(Calendar.HOUR_OF_DAY));
				String onlyMinute = String.valueOf(cl.get(Calendar.MINUTE));

				if (onlyHour.length() == 1) {
					onlyHour = "0" + onlyHour;
				}

				if (onlyMinute.length() == 1) {
					onlyMinute = "0" + onlyMinute;
				}

				//現在の時刻と指定された投稿日付でDateを作成
				String postDateTime = mPostDate + onlyHour + onlyMinute;
				Date postDate = DateUtil.getDateFromString(postDateTime, "yyyyMMddHHmm");

				// An unparseable date ends the screen.
				if (postDate == null) {
					notifyMessage(R.string.post_entry_get_date_error_msg);
					finish();
					return;
				}

				showDateTimeEditLayout(DateUtil.getTargetFormatDate(postDate.getTime(), "yyyyMMddHHmm"));
				// The draft save date holds that date in milliseconds. It also names the draft
				// image files (S.jpg, S1.jpg and so on).
				mEntryLocalData.setDraftSaveDate(String.valueOf(postDate.getTime()));
			} else {
				// Without a preset date, the current time is the save date.
				mEntryLocalData.setDraftSaveDate(String.valueOf(System.currentTimeMillis()));

				// LAUNCH_MODE_POST_GALLERY carries comma-separated image URIs shared from another app.
				// removeLanchStatus clears it at the end of init, so it is handled only once.
				if (mPrefs.getInt("LAUNCH_MODE", PreferenceValueConst.LAUNCH_MODE_NONE) == PreferenceValueConst.LAUNCH_MODE_POST_GALLERY) {
					handleSendImage(mPrefs.getString("LAUNCH_OPTION_PARAMETER", ""));
				}
			}

			// Preset text is shown with stamp tags turned into images, and is kept in raw form in
			// the form DTO.
			if (!TextUtils.isEmpty(mPreSetText)) {
				//このタイミングで編集画面で設定していた文字列をEditTextに設定
				mEditText.getText().append(mStampManager.loadEditableText(this, mPreSetText));
				mEntryData.setEntryText(mPreSetText);
			}

			// Both new-post paths set the date tag by formatting the save-date milliseconds as
			// yyyyMMddHHmm.
			String dateTag = DateUtil.getTargetFormatDate(Long.parseLong(mEntryLocalData.getDraftSaveDate()),
					"yyyyMMddHHmm");
			mEntryData.setDateTag(dateTag);
			// A new post starts with privacy type 0, which also sets the privacy button image.
			this.updatePostLimitedSettingStatus(0);
			mEntryLocalData.setEntryPostFormDto(mEntryData);

			// ドラフトに保存
			long draftID = mDraftDao.insertDraftEntry(mEntryLocalData);
			// The new draft row exists from the start; later updates, deletes and the post itself
			// use this ID.
			mEntryLocalData.setDraftId(draftID);

			this.setEnabledCheckButton();
		}

		// During Ameba maintenance, the Ameba box is unchecked on both the draft and the new-post
		// paths.
		if (SnsUtil.isSnsConnectAvailable(this, SnsUtil.TYPE.AMEBA) == true && SystemInfoLogic.checkAmebaMentenace(this) == true) {
			mAmebaBtn.setChecked(false);
		}

		//ユーザー情報の取得
		mGetSimlogUserAction = GET_DALLEVAN_USER_ACTION_INIT;
		// In INIT mode, a successful user fetch only unchecks SNS boxes whose connection has gone.
		getDallevanUser(null);

		//Amebaの連携状態をチェックする		
		checkAmebaConnectStatus();

		//postFields取得
		getEntryInfo();
		// Clears the launch mode, its parameter and the IS_AMEBA_APP flag after they have been
		// read, so a later launch does not repeat the gallery share.
		removeLanchStatus();

		this.setEnabledCheckButton();
	}

	//他アプリからの画像共有
	private void handleSendImage(String uriStr) {

		// An empty string does nothing. Otherwise each URI is sorted: a file: URI with no MIME
		// type is queued for a media scan, and every other URI is kept as it is.
		if (TextUtils.isEmpty(uriStr) == false) {
			if (tempUriListForShareImage == null) {
				tempUriListForShareImage = new ArrayList<String>();
			} else {
				tempUriListForShareImage.clear();
			}

			String[] arrUriStr = uriStr.split(",");
			StringBuilder builder = new StringBuilder();
			List<String> scanPathList = new ArrayList<String>();
			for (int i = 0; i < arrUriStr.length; i++) {
				Uri uri = Uri.parse(arrUriStr[i]);
				String type = this.getContentResolver().getType(uri);
				if ((type == null) && arrUriStr[i].startsWith("file:")) {
					scanPathList.add(uri.getPath());
				} else {
					tempUriListForShareImage.add(arrUriStr[i]);
				}

				// Every URI must resolve to a media store ID. A single failure aborts the whole
				// share with a message.
				try {
					long id = MediaStoreManager.getIdByUri(getContentResolver(), uri);

					builder.append(id);
					if (i != arrUriStr.length - 1)
						builder.append(",");
				} catch (IllegalArgumentException e) {
					// 選択された画像のIDが取得できない
					notifyMessage(R.string.msg_err_get_image);
					return;
				}
			}

			// If any path needs scanning, the IDs built here are discarded. setImageByScanFile
			// calls this method again with the URIs the scanner returns.
			if (scanPathList.size() > 0) {
				setImageByScanFile(scanPathList, arrUriStr.length);
			} else {
				// With no scan needed, the count is the number of URIs, and the IDs become both
				// the draft's local IDs and the picker selection. The task then writes draft
				// copies and the display.
				mPhotoNum = arrUriStr.length;
				mEntryLocalData.setPhotoLocalIds(builder.toString());
				mEntryLocalData.setEntryPostFormDto(mEntryData);
				mPreSelectPhotoIds = mEntryLocalData.getPhotoLocalIds();

				mEntryData.setPhotoLayoutType(PhotoSurfaceViewLogic.getLayoutType(mPhotoNum, 0));
				SetSelectPhotoTask setTask = new SetSelectPhotoTask();
				setTask.execute();
			}
		}
	}

	//ファイルパスの画像をスキャンしてから共有画像として扱う
	private void setImageByScanFile(List<String> pathList, final int numberOfImages) {
		// A progress dialog that is already showing is replaced.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.processing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		// scanFile calls the listener once per path, possibly off the main thread. The shared list
		// is therefore locked, and UI work is posted through HandlerUtil.
		MediaScannerConnection.scanFile(this, pathList.toArray(new String[pathList.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, final Uri uri) {
				synchronized (tempUriListForShareImage) {
					String uriStr = (uri == null) ? null : uri.toString();

					// A null URI is still added, so the count can reach numberOfImages; it is
					// skipped when the string is joined.
					tempUriListForShareImage.add(uriStr);

					if (uri == null) {
						// 対応していないURIがあったらエラー扱い
						HandlerUtil.post(new Runnable() {

							@Override
							public void run() {
								notifyMessage(R.string.msg_err_get_image);
							}
						});

					}

					// numberOfImages counts every shared URI, including those already added in
					// handleSendImage. For example, with 3 shared and 1 file path, the list starts
					// at 2 and the single scan callback brings it to 3.
					if (numberOfImages == tempUriListForShareImage.size()) {
						StringBuilder builder = new StringBuilder();

						for (int i = 0; i < tempUriListForShareImage.size(); i++) {
							if (tempUriListForShareImage.get(i) != null) {
								builder.append(tempUriListForShareImage.get(i));

								if (i != tempUriListForShareImage.size() - 1) {
									builder.append(",");
								}
							}
						}

						final String urisStr = builder.toString();
						HandlerUtil.post(new Runnable() {

							@Override
							public void run() {
								// Continues only while the activity is alive, dismissing the
								// progress dialog before re-entering handleSendImage.
								if (!isFinishing()) {
									if (mProgressDialog != null && mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}

									handleSendImage(urisStr);
								}
							}
						});

					}
				}
			}
		});
	}

	/**
	 * 投稿部分レイアウトの開始地点
	 * ドロップ地点のY位置を算出する間に使用
	 * (レイアウト全体のY)-(スクリーン全体のY)
	 * 
	 * @return int
	 */
	private int getPhotoLyoutTop() {
		// Screen Y of the photo area minus the top of the visible frame. For example, a layout at
		// screen Y 300 with a frame top of 75 gives 225; without the layout it is 0.
		int photoLayoutTop = 0;

		if (mPhotoBaseLayout == null) {
			photoLayoutTop = 0;
		} else {
			Rect rectgle = new Rect();
			int[] anchorPos = new int[2];

			mPhotoBaseLayout.getLocationOnScreen(anchorPos);

			getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
			photoLayoutTop = anchorPos[1] - rectgle.top;
		}

		return photoLayoutTop;
	}

	/**
	 * 記事投稿チェックボタンチェック
	 */
	private void setEnabledCheckButton() {
		// Only swaps the post button image; postButtonClick calls isPostEntry again itself.
		if (isPostEntry()) {
			mPostBtn.setImageResource(R.drawable.btn_post); //投稿可能にする
		} else {
			mPostBtn.setImageResource(R.drawable.btn_post_disabled); //投稿不可能にする
		}
	}

	/**
	 * 記事入力内容のチェック
	 * 記事投稿を許可するかどうかを判断
	 * 
	 * @return boolean
	 */
	private boolean isPostEntry() {
		String entryStr = mEditText.getText().toString();
		String geoStr = mGeoDto.getName();

		// Posting is allowed when there is any text, any photo or any location name. The literal
		// string "null" counts as empty for text and location.
		if (!(TextUtils.isEmpty(entryStr) || entryStr.equals("null")) || mPhotoNum != 0 || !(TextUtils.isEmpty(geoStr) || geoStr.equals("null"))) {
			return true;
		}

		return false;
	}

	/**
	 * 画像Bitmapリストのメモリ解放
	 */
	private void cleanupBitmapList() {
		// Walks backward so that removing by index does not skip the next entry. Null entries stay
		// in the list, so callers clear it afterwards.
		for (int i = mPhotoBitmapList.size() - 1; i >= 0; i--) {
			if (mPhotoBitmapList.get(i) != null) {
				mPhotoBitmapList.get(i).recycle();
				mPhotoBitmapList.remove(i);
				System.gc();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While a popup or the privacy fragment is showing, back returns false without
				// calling super, so the screen is not closed here.
				boolean isShowingDialog = isShowingPopup(); //ポップアップ表示中か

				// 「戻るキー」の処理を行う
				if (isShowingDialog
						|| (mPostLimitedSettingFragment != null && mPostLimitedSettingFragment.isVisible())) {
					ret = false;
				} else {

					// shouldShowDraftDialog shows the save prompt and returns true when there is
					// content. With no content it deletes the draft row and lets super close the
					// screen.
					if (!shouldShowDraftDialog(mEditText.getText().toString(), mGeoDto.getName(), mPhotoNum)) {
						ret = super.onKeyDown(keyCode, event);
					}
				}
				break;

			default:
				// 処理されなかったキーイベントはシステムで処理
				ret = super.onKeyDown(keyCode, event);
				break;

		}
		return ret;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		// Managed dialogs are built on the first showDialog for an ID and then reused. Content
		// fixed here, such as the maintenance message or the draft dialog's discard button, is
		// read only once.
		Dialog dialog = super.onCreateDialog(id);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		switch (id) {
			case CONFIRM_MSG_SNS_CONNECTED_WHEN_ONLY_ME_STATUS:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_msg_sns_selected_when_only_me);
				dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});
				dialog = dialogBuilder.create();
				break;
			// "Yes" saves the draft. The finally block closes the screen even when the save
			// throws.
			case CONFIRM_MSG_DRAFT:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_msg_conf_draft);
				dialogBuilder.setCancelable(false);

				dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogic.getInstance().send("back_common", "entry");

						try {
							saveDraftEntry();
						} catch (Exception e) {
							notifyMessage(R.string.draft_list_msg_err_save_draft_item);
						} finally {
							MatrixCache.clearCache();

							setResult(RESULT_CANCELED);
							finish();
						}
					}
				});

				// The discard button exists only for new posts; restored drafts can only be saved
				// or the prompt cancelled.
				if (!mIsDraft) {
					dialogBuilder.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mEntryLocalData != null) {
								// Deletes the thumbnail S.jpg and the numbered copies for each
								// non-empty ID position. For example, save date S with two IDs
								// removes S.jpg, S1.jpg and S2.jpg, then the draft row and its
								// matrix rows.
								if (!TextUtils.isEmpty(mEntryLocalData.getDraftSaveDate()) && !TextUtils.isEmpty(mEntryLocalData.getThumbnailPhotoLocalId())) {
									if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + ".jpg")) {
										MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate()
												+ ".jpg");
									}
									for (int i = 1; i < 4; i++) {
										if (!TextUtils.isEmpty(mEntryLocalData.getPhotoLocalIds())
												&& mEntryLocalData.getPhotoLocalIds().split(",").length > i - 1
												&& !TextUtils.isEmpty(mEntryLocalData.getPhotoLocalIds().split(",")[i - 1])
												&& FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + i
														+ ".jpg")) {
											MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate() + i
													+ ".jpg");
										}
									}
								}

								DallevanDraftDao dao = new DallevanDraftDao(PostEntryActivity.this);
								dao.deleteDraftEntry(mEntryLocalData.getDraftId());
								dao.deletePhotoMatrix(mEntryLocalData.getDraftId());
							}

							TrackingLogic.getInstance().send("back_common", "entry");
							MatrixCache.clearCache();
							setResult(RESULT_CANCELED);
							finish();
						}
					});
				}

				dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				dialog = dialogBuilder.create();
				break;

			case CONFIRM_MSG_AMEBA_MAINTENACE:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(SystemInfoLogic.getAmebaMentenaceMessage(this));
				dialogBuilder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});

				dialog = dialogBuilder.create();
				break;

			case CONFIRM_MSG_OFFLINE_POST:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_post_offline_error_msg);
				// "Yes" saves the draft and closes the screen; "No" only logs tracking.
				dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							saveDraftEntry();
						} catch (Exception e) {
							notifyMessage(R.string.draft_list_msg_err_save_draft_item);
						}

						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));

						setResult(RESULT_CANCELED);
						finish();
					}
				});

				dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});

				dialog = dialogBuilder.create();
				break;

			case CONFIRM_MSG_HIDEN_TITLE:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_edit_text_msg_conf_calcel_edit);
				// Confirming closes the title dialog, and dismissTitleEditDialog allows opening it
				// again.
				dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
						dismissTitleEditDialog();
					}
				});

				dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});

				dialog = dialogBuilder.create();
				break;

			case CONFIRM_MSG_INVALID_AMEBA_POST:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_msg_invalid_ameba_post);

				dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});

				dialog = dialogBuilder.create();
				break;

			case CONFIRM_MSG_NO_SPACE_DEVICE:
				//デバイスの空き容量がないとき
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_msg_error_save_image_for_nospace_on_device);
				dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});

				dialog = dialogBuilder.create();
				break;

			case CONFIRM_MSG_DISABLED_STAMP:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_dlg_msg_disable_stamp);
				dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});

				dialog = dialogBuilder.create();
				break;

		}

		return dialog;
	}

	/**
	 * 記事投稿処理
	 */
	private void postEntry() {
		// Used on the non-Ameba path, where there is no title and no photo type.
		postEntry("", "");
	}

	private void postEntry(String title, String amebaPostPhotoType) {
		// The draft save captures the current screen state and returns null when no thumbnail
		// could be made. The matrix cache is cleared whether or not the save succeeds.
		try {
			// データの格納
			mEntryLocalData = saveDraftEntry(title, amebaPostPhotoType);

		} catch (Exception e) {
			notifyMessage(R.string.draft_list_msg_err_save_draft_item);
			return;

		} finally {
			MatrixCache.clearCache();
		}

		// The album ID depends on the privacy type and may be missing from local settings. In that
		// case the user is fetched first, and the post continues in getDallevanUser under
		// GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID.
		if (mEntryLocalData != null) {
			// 公開範囲に応じたアルバムIDを取得できない場合がある
			String postAlbumId = PostEntryIntentService.getPostAlbumIdByPrivacyType(this, mEntryLocalData.getEntryPostFormDto().getPrivacyType());

			//アルバムIDがローカル設定から取得できなければログインユーザーデータを取得する
			if (TextUtils.isEmpty(postAlbumId) == false) {
				// The album ID is already known, so the post goes straight to the service.
				this.postEntry(mEntryLocalData, postAlbumId);
			} else {
				mGetSimlogUserAction = GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID;
				getDallevanUser(this.getString(R.string.processing));
			}
		} else {
			notifyMessage(R.string.post_entry_unknown_error_before_post_msg); //未知のエラー
		}
	}

	/**
	 * アクティビティ後処理
	 * 
	 * RESULT_OK
	 * 編集テキストからの更新あり  -> 編集テキストの入力内容表示 ドラフトを保存
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_ENTRY_TEXT && resultCode == RESULT_OK) {
			// 入力テキスト情報更新
			String entryText = data.getStringExtra("POST_BLOG_TEXT");
			mEntryData.setEntryText(entryText);

			mEditText.getText().clear();
			mEditText.getText().append(mStampManager.loadEditableText(this, entryText));
			// Puts the caret and scroll position back at the start.
			mEditText.setSelection(0);
			mEditText.scrollTo(0, 0);

			// The location object is replaced as a whole. An empty name clears the location fields
			// in both DTOs.
			mGeoDto = (GeolocationDto) data.getExtras().getSerializable("POST_LOCATION_DTO");

			if (TextUtils.isEmpty(mGeoDto.getName())) {
				mEntryData.setLocationId("");
				mEntryData.setLatLong("");
				mEntryLocalData.setLocationName("");
			} else {
				mEntryData.setLocationId("" + mGeoDto.getLocationId());
				// Stored as "lat,lon"; setDraftData splits it at the comma to restore it.
				mEntryData.setLatLong(mGeoDto.getLat() + "," + mGeoDto.getLon());
				mEntryLocalData.setLocationName(mGeoDto.getName());
			}

			// Only new posts update their draft row right away; restored drafts are written when
			// saved.
			if (mIsDraft == false) {
				mDraftDao.updateDraftEntryText(mEntryLocalData.getDraftId(), entryText);
				mDraftDao.updateDraftLocation(mEntryLocalData.getDraftId(), "" + mEntryData.getLocationId(), mEntryData.getLatLong(),
						mEntryLocalData.getLocationName());
			}

			setEnabledCheckButton();

			// Tag suggestions run only when FOLLOW_REQUEST_FLAG is false. checkTagSuggest decides
			// between requesting suggestions and hiding an open suggestion fragment.
			if (!mPrefs.getBoolean("FOLLOW_REQUEST_FLAG", false)) {
				if (checkTagSuggest()) {
					getTagSuggest(mEditText.getText().toString());
				} else {
					TagSuggestSelectFragment tagSuggestFragment = getTagSuggestSelectFragment();

					if (tagSuggestFragment != null) {
						tagSuggestFragment.hideTagSuggest();
					}
				}
			}

		} else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {

			//選択された画像IDを再設定＆表示
			String photoIds = data.getExtras().getString("POST_PHOTO_IDS");

			mPreSelectPhotoIds = photoIds;

			if (TextUtils.isEmpty(photoIds)) {
				mPhotoNum = 0;
			} else {
				// The photo count is the number of comma-separated IDs; an empty string gives 0.
				// For example, "12,34,56" gives 3.
				mPhotoNum = photoIds.split(",").length;
			}

			// A new selection starts on the first layout page.
			mEntryData.setPhotoLayoutType(PhotoSurfaceViewLogic.getLayoutType(this.mPhotoNum, 0));
			mEntryLocalData.setPhotoLocalIds(photoIds);

			// Saved crops belong to the old photos, so every page's rectangles are cleared.
			for (int i = 0; i < mSrcRectFListList.size(); i++) {
				mSrcRectFListList.get(i).clear();
			}

			this.setEnabledCheckButton();
			// Both tutorials may appear again for the new selection.
			mIsTutorialFlickEnabled = true;
			mIsTutorialPinchEnabled = true;

			// The task copies the photos into draft files, replaces the IDs, and then shows them
			// through setSelectedPhotos. Effects no longer apply, so their numbers are dropped.
			SetSelectPhotoTask setTask = new SetSelectPhotoTask();
			setTask.execute();
			mSelectEffectNos = null;

		} else if (requestCode == REQUEST_EFFECT) {
			if (resultCode == RESULT_OK) {

				// Suppresses the page-view tracking in the next onPageSelected, which
				// setSelectedPhotos triggers through setCurrentItem.
				mFromPhotoFilter = true;

				Bundle extras = data.getExtras();
				//補正した画像を取り出して一覧表示用リストに格納

				String photoIds = extras.getString("POST_EFFECT_PHOTO_IDS");

				if (TextUtils.isEmpty(photoIds)) {
					mPhotoNum = 0;
				} else {
					mPhotoNum = photoIds.split(",").length;
				}

				mEntryLocalData.setPhotoLocalIds(photoIds);

				try {
					// The processed photos are shown right away, and the draft's photo columns are
					// written in the background.
					this.setSelectedPhotos(mEntryLocalData.getPhotoLocalIds().split(","));
				} catch (IOException e) {
					notifyMessage(R.string.msg_err_get_image);
				}

				mGetSaveDraftPhotoTask = new GetSaveDraftPhotoTask(mEntryLocalData);
				mGetSaveDraftPhotoTask.execute();

				//複数画像の場合の対応
				mSelectEffectNos = extras.getString("POST_EFFECT_NOS");

				//エフェクトがすべて0の場合はnullにする
				if (mSelectEffectNos != null) {
					// For example, "0,0,0" is reset to null, while "0,3,0" is kept because one
					// entry is not 0.
					boolean hasEffectNo = false;
					String[] arr = mSelectEffectNos.split(",");
					for (String no : arr) {
						if (no.equals("0") == false) {
							hasEffectNo = true;
						}
					}

					if (!hasEffectNo) {
						mSelectEffectNos = null;
					}
				}
			}
		} else if (requestCode == REQUEST_CONNECT_SNS_TWITTER && resultCode == RESULT_OK) {
			// A completed SNS connection checks its box and saves that state.
			mTwitterBtn.setChecked(true);

			mEditor.putBoolean("SNS_SHARE_TWITTER", true);
			mEditor.commit();

		} else if (requestCode == REQUEST_CONNECT_SNS_FACEBOOK && resultCode == RESULT_OK) {
			mFacebookBtn.setChecked(true);

			mEditor.putBoolean("SNS_SHARE_FACEBOOK", true);
			mEditor.commit();

		} else if (requestCode == REQUEST_CONNECT_SNS_AMEBA && resultCode == RESULT_OK) {
			mAmebaBtn.setChecked(true);

			mEditor.putBoolean("SNS_SHARE_AMEBA", true);
			mEditor.commit();
		}

		// The filter button shows its on state only while an effect list remains.
		if (TextUtils.isEmpty(mSelectEffectNos)) {
			mPhotoFilterBtn.setImageResource(R.drawable.post02_filter_bn_off);
		} else {
			mPhotoFilterBtn.setImageResource(R.drawable.post02_filter_bn_on);
		}
	}

	/**
	 * 記事のドラフト保存
	 * 
	 * @return LocalEntryPostFormDto
	 * @throws IOException 画像の保存に失敗した場合
	 */
	private LocalEntryPostFormDto saveDraftEntry() throws IOException {
		return saveDraftEntry("", "");
	}

	/**
	 * 記事のドラフト保存
	 * 
	 * @param title 
	 * @param amebaPostPhotoType 
	 * @return LocalEntryPostFormDto
	 * @throws IOException 画像の保存に失敗した場合
	 */
	private LocalEntryPostFormDto saveDraftEntry(String title, String amebaPostPhotoType) throws IOException {

		// isDisplayedBitmap marks a bitmap owned by a visible view; such a bitmap must not be
		// recycled here.
		Bitmap thumbnailBitmap = null;
		boolean isDisplayedBitmap = false;

		// テキスト情報保存
		if (!TextUtils.isEmpty(mEditText.getText().toString())) {
			String saveText = StringUtil.trimAll(mEditText.getText().toString());
			mEntryData.setEntryText(saveText);
		} else {
			mEntryData.setEntryText("");
		}

		// The form's photo fields are cleared; the photo IDs are kept in mEntryLocalData.
		mEntryData.setPhotoIds("");
		mEntryData.setThumbnailPhotoId("");
		// SNS
		mEntryData.setFacebookPostFlag((mFacebookBtn.isChecked()) ? "1" : "0");
		mEntryData.setTwitterPostFlag((mTwitterBtn.isChecked()) ? "1" : "0");
		mEntryData.setAmebaPostFlag((mAmebaBtn.isChecked()) ? "1" : "0");
		mEntryData.setTitle(title);
		mEntryData.setAmebaPostPhotoType(amebaPostPhotoType);
		
		// サムネイル保存
		if (mPhotoNum > 0) {
			// A single tall photo uses the full decoded photo as its thumbnail. Otherwise the
			// rendered collage is used: from the surface during trimming, else from the current
			// pager page.
			if (mPhotoBitmapList.size() <= 1 && mEntryLocalData.isLongHieghtPhoto()) {

				//縦長の画像一枚の場合
				thumbnailBitmap = MediaStoreManager.getBitmapById(this, Long.parseLong(mEntryLocalData.getPhotoLocalIds().split(",")[0]));

			} else {
				//編集中にドラフトに保存するときトリミングを終了した時の処理がまだ走っていないから 
				if (mIsTriming) {

					//PhotoSurfaceViewのBitmapを取得する
					thumbnailBitmap = mPhotoSurfaceView.getBitmap();
					isDisplayedBitmap = true;

				} else {

					//ImageView内のBitmapを取得する
					ImageView view = mPhotoPatternPagerAdapter.getCurrentView();
					thumbnailBitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
					isDisplayedBitmap = true;
				}
			}

			// Without a thumbnail, nothing is saved and null is returned; postEntry(String,
			// String) then reports an unknown error.
			if (thumbnailBitmap == null) {
				notifyMessage(R.string.post_entry_create_thumbnail_error_msg);
				return null;
			}

			//ドラフトの保存日時をファイル名にしている
			//既存のファイルは削除してから保存する
			if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + ".jpg")) {
				MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate()
						+ ".jpg");
			}

			// The thumbnail is written at quality 100. An empty or missing file shows the no-space
			// dialog, but the draft row is still updated below.
			File outFile = FileIOUtil.setBitmapByFileName(thumbnailBitmap, mEntryLocalData.getDraftSaveDate() + ".jpg",
					100);

			//端末に空き容量がない場合はダイアログを表示
			if (outFile != null && outFile.length() != 0) {
				MediaStoreManager.setGallery(getContentResolver(), new ContentValues(), outFile, "dallevan_draft");
			} else {
				showDialog(CONFIRM_MSG_NO_SPACE_DEVICE);
			}

			// Only a bitmap decoded here is recycled.
			if (thumbnailBitmap != null && !isDisplayedBitmap) {
				thumbnailBitmap.recycle();
			}

		}
		mEntryLocalData.setEntryPostFormDto(mEntryData);

		// ドラフト情報更新
		DallevanDraftDao dao = new DallevanDraftDao(this);
		// Writes the whole draft row, including the form linked just above.
		dao.updateDraftEntry(mEntryLocalData);

		return mEntryLocalData;
	}

	private void showTitleEditDialog(String title) {

		// mIsClickable keeps a second dialog from opening. Any earlier "dialog" fragment is
		// dismissed and removed in the same transaction.
		if (mIsClickable == true) {
			mIsClickable = false;

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("dialog");
			if (prevFragment != null) {
				if (prevFragment instanceof DialogFragment) {
					DialogFragment df = (DialogFragment) prevFragment;
					df.onDismiss(df.getDialog());
				}

				ft.remove(prevFragment);
			}

			// Type 0 is used for more than one photo and 1 otherwise. Only type 0 reads the saved
			// POST_AMEBA_PHOTO_TYPE, which defaults to "1".
			int type = mPhotoNum > 1 ? 0 : 1;

			PostEntryTitleEditDialogFragment newFragment = PostEntryTitleEditDialogFragment.newInstance(type, title, type == 0
					? mPrefs.getString("POST_AMEBA_PHOTO_TYPE", "1")
					: "1", true);
			newFragment.setCancelable(false);
			newFragment.show(ft, "dialog");
		}
	}

	private void dismissTitleEditDialog() {
		Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("dialog");

		if (prevFragment != null) {
			if (prevFragment instanceof DialogFragment) {
				DialogFragment df = (DialogFragment) prevFragment;
				df.onDismiss(df.getDialog());
			}

			// commitAllowingStateLoss lets the removal run even after the activity state has been
			// saved.
			getSupportFragmentManager().beginTransaction().remove(prevFragment).commitAllowingStateLoss();
		}
		mIsClickable = true;
	}

	/**
	 * Amebaの連携状態を取得してAmebaボタンの表示を切り替える
	 */
	private void checkAmebaConnectStatus() {
		LoginUserLogic.getInstance().getAmebaConnectStatus(new RequestCallback.Listener<UserAmebaStatusDto>() {

			@Override
			public void onSuccess(UserAmebaStatusDto response) {
				// A null response or any failure hides and unchecks the Ameba box. A valid result
				// is stored in SNS_CONNECT_AMEBA and sets the visibility.
				if (!isFinishing()) {
					if (response == null) {
						Timber.tag(TAG).e("getAmebaConnectStatus 200 error:no response data");
						TrackingLogUtil.postApiErrorLog(TAG + ".getAmebaConnectStatus", "200/-1:no response data");

						mAmebaBtn.setVisibility(View.INVISIBLE);
						mAmebaBtn.setChecked(false);
					} else {
						Timber.tag(TAG).v("getAmebaConnectStatus success");
						mEditor.putBoolean("SNS_CONNECT_AMEBA", response.isResult());
						mEditor.commit();

						if (response.isResult()) {
							mAmebaBtn.setVisibility(View.VISIBLE);
						} else {
							mAmebaBtn.setVisibility(View.INVISIBLE);
							mAmebaBtn.setChecked(false);
						}
					}
				}
			}

			@Override
			public void onFailure(RetrofitError error) {
				if (!isFinishing()) {
					Timber.tag(TAG).e("getAmebaConnectStatus onFailure: " + error);
					TrackingLogUtil.postApiErrorLog(TAG + ".getAmebaConnectStatus", error.getStackTrace().toString());

					mAmebaBtn.setVisibility(View.INVISIBLE);
					mAmebaBtn.setChecked(false);
				}
			}
		});
	}

	/**
	 * ドラフトデータ設定
	 * 
	 * @param entryLocalData LocalEntryPostFormDto
	 */
	private void setDraftData(LocalEntryPostFormDto entryLocalData) {
		EntryPostFormDto entry = entryLocalData.getEntryPostFormDto();

		// Text is restored with stamp tags turned into images.
		mEditText.setText(mStampManager.loadEditableText(this, entry.getEntryText()));

		// 場所情報
		if (!TextUtils.isEmpty(entryLocalData.getLocationName())) {
			// The location is restored only when a name was saved. Its "lat,lon" string is split
			// at the comma, as written by onActivityResult.
			mGeoDto.setLocationId(Long.parseLong(entry.getLocationId()));
			mGeoDto.setLat(entry.getLatLong().split(",")[0]);
			mGeoDto.setLon(entry.getLatLong().split(",")[1]);
			mGeoDto.setName(entryLocalData.getLocationName());
		}

		// Twitter投稿がオンで連携済みの場合はチェックを付ける
		if (!TextUtils.isEmpty(entry.getTwitterPostFlag()) && entry.getTwitterPostFlag().equals("1") && SnsUtil.isSnsConnectAvailable(this, SnsUtil.TYPE.TWITTER)) {
			// Each SNS box is checked only when its saved flag is "1" and that SNS is still
			// connected. The state is also saved, so later posts default to it.
			mTwitterBtn.setChecked(true);
			mEditor.putBoolean("SNS_SHARE_TWITTER", true);
			mEditor.commit();
		}

		// Facebook投稿がオンで連携済みの場合はチェックを付ける
		if (!TextUtils.isEmpty(entry.getFacebookPostFlag()) && entry.getFacebookPostFlag().equals("1") && SnsUtil.isSnsConnectAvailable(this, SnsUtil.TYPE.FACEBOOK)) {
			mFacebookBtn.setChecked(true);
			mEditor.putBoolean("SNS_SHARE_FACEBOOK", true);
			mEditor.commit();
		}

		// Ameba投稿がオンで連携済みの場合はチェックを付ける
		if (!TextUtils.isEmpty(entry.getAmebaPostFlag()) && entry.getAmebaPostFlag().equals("1") && SnsUtil.isSnsConnectAvailable(this, SnsUtil.TYPE.AMEBA)) {
			mAmebaBtn.setChecked(true);
			mEditor.putBoolean("SNS_SHARE_AMEBA", true);
			mEditor.commit();
		}

		// The saved privacy type sets both the form and the button image.
		this.updatePostLimitedSettingStatus(entry.getPrivacyType());
	}

	/**
	 * ドラフトから画面入力情報復元(画像)
	 * 
	 * @param entryLocalData LocalEntryPostFormDto
	 * @throws IOException 画像の取得に失敗した場合
	 */
	private void setDraftPhotos(LocalEntryPostFormDto entryLocalData) throws IOException {
		// Photos are restored only when a thumbnail ID exists. The count becomes the number of
		// photos that decoded; null bitmaps are removed first.
		if (!TextUtils.isEmpty(entryLocalData.getThumbnailPhotoLocalId())) {
			String[] arrPhotoId = entryLocalData.getPhotoLocalIds().split(",");
			int photoLayoutPatten = entryLocalData.getEntryPostFormDto().getPhotoLayoutType();

			for (int i = 0; i < arrPhotoId.length; i++) {
				mPhotoBitmapList.add(MediaStoreManager.getBitmapById(this, Long.parseLong(arrPhotoId[i])));
			}

			//実際のBitmapがnullになっている場合は除去する
			mPhotoBitmapList.removeAll(Collections.singleton(null));
			mPhotoPatternPagerAdapter.notifyDataSetChanged();

			mPhotoNum = mPhotoBitmapList.size();

			if (mPhotoNum != 0) {
				switch (mPhotoNum) {
					case 1:
						// A single tall photo goes into the fixed image view, and the move button
						// is disabled.
						if (entryLocalData.isLongHieghtPhoto()) {
							mPhotoPatternViewPager.setVisibility(View.GONE);
							mOnePhotoImage.setImageBitmap(mPhotoBitmapList.get(0));
							mOnePhotoLayout.setVisibility(View.VISIBLE);
							mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_disable);
							mPhotoMoveBtn.setEnabled(false);
						} else {
							mPhotoPatternViewPager.setAdapter(mPhotoPatternPagerAdapter);
							mPhotoPatternViewPager.setVisibility(View.VISIBLE);
							mOnePhotoLayout.setVisibility(View.GONE);
							mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);

							// The surface is prepared but kept hidden until the move button is
							// pressed.
							if (mPhotoSurfaceView == null) {
								mPhotoSurfaceView = new PhotoSurfaceView(this, mPhotoBitmapList, PhotoSurfaceViewLogic.getLayoutType(mPhotoNum,
										mPhotoPatternViewPager.getCurrentItem()));
								mPhotoBaseLayout.addView(mPhotoSurfaceView, 0);

								cleanupView(mPhotoSurfaceView);
								mPhotoSurfaceView.setVisibility(View.INVISIBLE);
							}

						}
						break;
					default:
						mPhotoPatternViewPager.setAdapter(mPhotoPatternPagerAdapter);
						mPhotoPatternViewPager.setVisibility(View.VISIBLE);
						mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);

						// The saved layout type is mapped back to a pager position, which sets
						// both the indicator and the page.
						setPhotoPosImgs(PhotoSurfaceViewLogic.getPosition(mPhotoNum, photoLayoutPatten)); //インジケータの表示
						mPhotoPatternViewPager.setCurrentItem(PhotoSurfaceViewLogic.getPosition(mPhotoNum, photoLayoutPatten), false);

						mPhotoPagerNaviLayout.setVisibility(View.VISIBLE);

						if (mPhotoSurfaceView == null) {
							mPhotoSurfaceView = new PhotoSurfaceView(this, mPhotoBitmapList, PhotoSurfaceViewLogic.getLayoutType(mPhotoNum,
									mPhotoPatternViewPager.getCurrentItem()));
							mPhotoBaseLayout.addView(mPhotoSurfaceView, 0);

							cleanupView(mPhotoSurfaceView);
							mPhotoSurfaceView.setVisibility(View.INVISIBLE);
						}

						break;
				}

				mPhotoAddBtn.setVisibility(View.GONE);
				mPhotoBaseLayout.setVisibility(View.VISIBLE);

				mPhotoMoveBtn.setVisibility(View.VISIBLE);
				mPhotoFilterBtn.setVisibility(View.VISIBLE);
				mEditText.setHint(R.string.post_edittext_hint);

			}
		}
	}

	/**
	 * 戻るボタン押下時にドラフト保存確認ダイアログを表示するか
	 *
	 * @param text String
	 * @return boolean
	 */
	private boolean shouldShowDraftDialog(String text, String geoStr, int photoNum) {
		// Uses the same content test as isPostEntry, on the values passed in.
		if (!(TextUtils.isEmpty(text) || text.equals("null")) || photoNum != 0 || !(TextUtils.isEmpty(geoStr) || geoStr.equals("null"))) {
			showDialog(CONFIRM_MSG_DRAFT);

			return true;
		}

		// With nothing worth keeping, the draft row and its matrix rows are deleted before the
		// screen closes.
		DallevanDraftDao dao = new DallevanDraftDao(PostEntryActivity.this);
		dao.deleteDraftEntry(mEntryLocalData.getDraftId());
		dao.deletePhotoMatrix(mEntryLocalData.getDraftId());

		return false;
	}

	/**
	 * 記事投稿実行
	 * 
	 * @param localEntryData LocalEntryPostFormDto
	 */
	private void postEntry(LocalEntryPostFormDto localEntryData, String postAlbumId) {
		// Shown while the file paths are being resolved, and dismissed before the service starts.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(this.getString(R.string.post_entry_msg_progress_post_entry));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		// 画像が選択されている場合
		String thumbnailFilePath = "";
		String entryFilePath = "";
		
		// The thumbnail path is the external storage directory, then the draft image directory,
		// then the thumbnail ID plus ".jpg". An empty ID or the literal "null" leaves the path
		// empty.
		if (TextUtils.isEmpty(localEntryData.getThumbnailPhotoLocalId()) == false && localEntryData.getThumbnailPhotoLocalId().equals("null") == false) {
			thumbnailFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH + File.separator
					+ localEntryData.getThumbnailPhotoLocalId() + ".jpg";

		}

		// Each non-empty ID is resolved to its file path and the paths are joined with commas. For
		// example, IDs "5,6" give "pathOf5,pathOf6".
		String[] draftEntryPhotoIds = localEntryData.getPhotoLocalIds().split(",");
		for (String id : draftEntryPhotoIds) {
			Timber.tag(TAG).v("id: " + id);

			if (!TextUtils.isEmpty(id)) {
				if (TextUtils.isEmpty(entryFilePath)) {
					entryFilePath = getFilePathById(Long.parseLong(id));
				} else {
					entryFilePath += ("," + getFilePathById(Long.parseLong(id)));
				}
			}
		}

		// Marks a post as started, so postButtonClick refuses another post until the status
		// returns to none or completed.
		PostStatusController.setPostStatus(this, PostStatusController.POST_STATUS_START);
		saveSnsShare(localEntryData.getEntryPostFormDto());

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		//記事投稿起動
		Intent it = new Intent(this, PostEntryIntentService.class);
		it.putExtra("INTENT_KEY_ENTRY_DATA", localEntryData.getEntryPostFormDto());
		it.putExtra("INTENT_KEY_ENTRY_PHOTO_PATH", entryFilePath);
		it.putExtra("INTENT_KEY_THUMBNAIL_PHOTO_PATH", thumbnailFilePath);
		it.putExtra("INTENT_KEY_DRAFT_ID", localEntryData.getDraftId());
		it.putExtra("INTENT_KEY_IS_ORIGINALTUMBNAIL", localEntryData.isLongHieghtPhoto());
		it.putExtra("INTENT_KEY_POST_ALBUM_ID", postAlbumId);
		it.putExtra("INTENT_KEY_IS_AMEBAAPP", mIsAmebaApp);
		startService(it);

		Intent intent = MainActivity.createIntent(this);
		// Starts an upload notification with ID 200 that opens the main screen.
		NotificationUtil.getInstance().show(this, 200, intent,
				getString(R.string.entry_post_start_title),
				getString(R.string.entry_post_start_ticker),
				getString(R.string.entry_post_start_message),
				true, android.R.drawable.stat_sys_upload);

		// Per-user post counter; it is recorded for this post before the review check below.
		RecorderUtil.RecorderData recorder = RecorderUtil.load(this, Long.valueOf(LoginUserLogic.getInstance().getLoginUserId())).get("POST_ENTRY");

		if (!recorder.didRecorded()) {
		}

		recorder.record();

		RecorderUtil.RecorderData reviewRecorder = RecorderUtil.load(this, Long.valueOf(LoginUserLogic.getInstance().getLoginUserId())).get("REVIEW");
		// The review dialog appears when REVIEW is not yet recorded and the post count is a
		// multiple of 5. Dismissing it closes the screen; otherwise the screen closes at once.
		if (!reviewRecorder.didRecorded(true) && recorder.recordedCount() % POST_COUNT_SHOW_REVIEW_APPEAL == 0) {
			reviewRecorder.record();
			final ReviewDialogFragment dialog = ReviewDialogFragment.newInstance();
			dialog.setCancelable(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PostEntryActivity.this.finish();
				}
			});

			dialog.show(getSupportFragmentManager(), "dialog");
		} else {
			finish();
		}

	}

	/**
	 * 画像IDからファイルパスを取得
	 * 
	 * @param id long
	 * @return String
	 */
	private String getFilePathById(long id) {
		// Reads the DATA column for the media ID; "" is returned when no row exists.
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String path = "";

		if (c.moveToFirst()) {
			path = c.getString(0);
		}
		c.close();

		return path;
	}

	/**
	 * 画像が複数の時にスライド数に合わせたドットを付ける
	 * 
	 * @param position int
	 */
	private void setPhotoPosImgs(int position) {
		// Needs mPhotoNum from 1 to 3. The first N dots are shown and the rest hidden, all are set
		// to off, and then the dot at position is turned on. For example, 2 photos at position 3
		// show dots 0 to 3 with dot 3 on. With one photo every dot is invisible.
		int photoLayoutType = MAX_PHOTO_LAYOUT_PATTERN[mPhotoNum - 1];

		for (int i = 0; i < mPhotoPagerNavi.size(); i++) {
			ImageView image = mPhotoPagerNavi.get(i);
			if (i < photoLayoutType) {
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
				image.setImageBitmap(null);
			}
			image.setImageResource(R.drawable.post02_pagination_off);

			if (mPhotoNum == 1) {
				image.setVisibility(View.INVISIBLE);
			}
		}
		mPhotoPagerNavi.get(position).setImageResource(R.drawable.post02_pagination_on);
	}

	/**
	 * 画面サイズを取得してサムネイル用の枠を作成
	 * 
	 * @param layout FrameLayout
	 */
	private void setFrameForThumbnail(FrameLayout layout) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);

		int dispWidth = outMetrics.widthPixels;
		int dispHeight = outMetrics.heightPixels;

		mPhotoScreenHeight = dispHeight;
		mPhotoScreenWidth = dispWidth;

		// Keeps the photo area at 640:570. Portrait 1080x1920 gives a height of 1080*570/640 =
		// 961.875, cast to 961. Landscape 1920x1080 gives a width of 1080*640/570 ≈ 1212.6, cast
		// to 1212. A square screen takes the first branch.
		if (dispHeight == Math.max(dispWidth, dispHeight)) {
			mPhotoScreenHeight = dispWidth * 570.0f / 640.0f;
		} else {
			mPhotoScreenWidth = dispHeight * 640.0f / 570.0f;
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) mPhotoScreenWidth, (int) mPhotoScreenHeight);
		layout.setLayoutParams(layoutParams);
	}

	/**
	 * 選択された画像を読み込んで表示する
	 * 
	 * @param photoIds
	 * @throws IOException 画像の取得に失敗した場合
	 */
	private void setSelectedPhotos(final String[] photoIds) throws IOException {
		// Releases the current views and bitmaps before decoding the new set.
		cleanUpPhotoLayout();
		cleanupBitmapList();
		mPhotoBitmapList.clear();

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < photoIds.length; i++) {
			// A photo that fails to decode lowers mPhotoNum and is left out of the rebuilt ID
			// string, so stored IDs stay aligned with mPhotoBitmapList.
			Bitmap bm = MediaStoreManager.getBitmapById(this, Long.parseLong(photoIds[i]));
			if (bm != null) {
				mPhotoBitmapList.add(bm);
			} else {
				// 画像が取得できなかった場合は枚数を減らして次の画像へ
				mPhotoNum--;
				notifyMessage(R.string.msg_err_get_image);
				continue;
			}

			builder.append(photoIds[i]);
			if (i != photoIds.length - 1)
				builder.append(",");
		}

		mPhotoPatternPagerAdapter.notifyDataSetChanged();
		mEntryLocalData.setPhotoLocalIds(builder.toString());

		// If nothing decoded, the screen goes back to its empty state with the add button.
		if (mPhotoBitmapList.size() == 0) {
			showPhotoAddButton();
		} else {

			mPhotoAddBtn.setVisibility(View.GONE);
			mEditText.setHint(R.string.post_edittext_hint);
			mPhotoBaseLayout.setVisibility(View.VISIBLE);

			//1枚の場合と複数枚の場合の出し分け
			if (mPhotoBitmapList.size() <= 1) {
				// One photo: a landscape photo (height below width) uses the pager, and a square
				// or portrait photo is treated as tall and shown in the fixed view. For example,
				// 800x600 uses the pager, while 600x800 or 600x600 is tall.
				if (mPhotoBitmapList.get(0).getHeight() < mPhotoBitmapList.get(0).getWidth()) {
					mEntryLocalData.setLongHieghtPhoto(false);
					mPhotoPatternViewPager.setAdapter(mPhotoPatternPagerAdapter);
					mPhotoPatternViewPager.setVisibility(View.VISIBLE);
					mOnePhotoLayout.setVisibility(View.GONE);
					mPhotoMoveBtn.setEnabled(true);
					mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);

				} else {
					mEntryLocalData.setLongHieghtPhoto(true);
					mOnePhotoImage.setImageBitmap(mPhotoBitmapList.get(0));
					mOnePhotoLayout.setVisibility(View.VISIBLE);
					mOnePhotoLayout.setBackgroundColor(Color.rgb(46, 46, 32));
					mPhotoPatternViewPager.setVisibility(View.GONE);
					mPhotoMoveBtn.setEnabled(false);
					mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_disable);

				}

				//ドラフトのデータベース上の値も置き換えるようにしている.
				mDraftDao.updateDraftPhotoIsHeightLong(mEntryLocalData);

			} else {
				mEntryLocalData.setLongHieghtPhoto(false);
				mPhotoPatternViewPager.setAdapter(mPhotoPatternPagerAdapter);
				mPhotoPatternViewPager.setVisibility(View.VISIBLE);
				mOnePhotoLayout.setVisibility(View.GONE);
				mPhotoMoveBtn.setEnabled(true);
				mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);
			}


			// Tall photos never trim, so the surface is prepared only for pager layouts.
			if (mEntryLocalData.isLongHieghtPhoto() == false) {
				if (mPhotoSurfaceView == null) {
					mPhotoSurfaceView = new PhotoSurfaceView(this, mPhotoBitmapList,
							PhotoSurfaceViewLogic.getLayoutType(mPhotoNum, mPhotoPatternViewPager.getCurrentItem()));
					mPhotoBaseLayout.addView(mPhotoSurfaceView, 0);

					cleanupView(mPhotoSurfaceView);
					mPhotoSurfaceView.setVisibility(View.INVISIBLE);
				}
			}

			// The trimming popup takes priority. When it closes, onPopupClosed shows the flick
			// tutorial that this skips.
			if (showPopupOfTrimingPhoto()) { //画像トリミングの説明の場合
			} else if (1 < mPhotoBitmapList.size() && mIsTutorialFlickEnabled == true) {
				TutorialFlickFragment tutorialFragment = TutorialFlickFragment.newInstance();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.post_photo_base_layout, tutorialFragment);
				fragmentTransaction.commit();
				mIsTutorialFlickEnabled = false;
			}

			mPhotoFilterBtn.setVisibility(View.VISIBLE);
			mPhotoMoveBtn.setVisibility(View.VISIBLE);
			mPhotoPagerNaviLayout.setVisibility(View.VISIBLE);

			// Page and indicator follow the saved layout type, mapped to a position for the
			// current count.
			setPhotoPosImgs(PhotoSurfaceViewLogic.getPosition(mPhotoNum, mEntryData.getPhotoLayoutType())); //インジケータの表示
			mPhotoPatternViewPager.setCurrentItem(PhotoSurfaceViewLogic.getPosition(mPhotoBitmapList.size(),
					mEntryData.getPhotoLayoutType()), false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each page stands for one layout type, which is saved in the form. For example, page 2 of
		// a two-photo set stores getLayoutType(2, 2).
		setPhotoPosImgs(position);
		mEntryData.setPhotoLayoutType(PhotoSurfaceViewLogic.getLayoutType(this.mPhotoNum, position));
		if (mFromPhotoFilter) {
			mFromPhotoFilter = false;
		} else {
			TrackingLogic.getInstance().sendPageView("display_entry_photo_layout");
		}
	}

	/**
	 * SNS投稿の状態を保存する
	 * 
	 * @param dto EntryPostFormDto
	 */
	private void saveSnsShare(EntryPostFormDto dto) {
		// Sets each SNS's post status to posting or none from the form flags, and saves those
		// flags as the defaults for the next post.
		SharedPreferences.Editor edit = mPrefs.edit();

		if (!TextUtils.isEmpty(dto.getFacebookPostFlag()) && dto.getFacebookPostFlag().equals("1")) {
			PostStatusController.setFacebookPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
			edit.putBoolean("SNS_SHARE_FACEBOOK", true);
		} else {
			PostStatusController.setFacebookPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
			edit.putBoolean("SNS_SHARE_FACEBOOK", false);

		}

		if (!TextUtils.isEmpty(dto.getTwitterPostFlag()) && dto.getTwitterPostFlag().equals("1")) {
			PostStatusController.setTwitterPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
			edit.putBoolean("SNS_SHARE_TWITTER", true);
		} else {
			PostStatusController.setTwitterPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
			edit.putBoolean("SNS_SHARE_TWITTER", false);
		}

		if (!TextUtils.isEmpty(dto.getMixiPostFlag()) && dto.getMixiPostFlag().equals("1")) {
			PostStatusController.setMixiPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
			edit.putBoolean("SNS_SHARE_MIXI", true);
		} else {
			PostStatusController.setMixiPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
			edit.putBoolean("SNS_SHARE_MIXI", false);
		}

		if (!TextUtils.isEmpty(dto.getAmebaPostFlag()) && dto.getAmebaPostFlag().equals("1")) {
			PostStatusController.setAmebaPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
			edit.putBoolean("SNS_SHARE_AMEBA", true);
		} else {
			PostStatusController.setAmebaPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
			edit.putBoolean("SNS_SHARE_AMEBA", false);
		}

		edit.commit();
	}
	public void getDallevanUser(final String dialogMsg) {
		// Offline, only a message appears; on the NO_ALBUM_ID path the post does not continue. An
		// empty login user ID returns without any message.
		DallevanError error = null;

		if (!isNetworkAvailable()) {
			notifyMessage(R.string.offline_msg);
			return;
		} else {
			String decaUserId = Amebame.oAuth().getLoginUserId();

			if (TextUtils.isEmpty(decaUserId)) {
				error = new DallevanError();

				error.setErrorFlg(true);
				error.setCode(404);
				error.setMessage(getString(R.string.msg_err_get_user));
				return;
			}

			//メッセージが指定された場合はプログレスダイアログを表示
			if (!TextUtils.isEmpty(dialogMsg)) {
				// The progress dialog appears only when a message is given, which happens on the
				// posting path.
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(dialogMsg);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.show();
			}

			LoginUserLogic.getInstance().getUser(new ApiLogic.Callbacks.OnGetUserListener() {

				@Override
				public void onSuccess(UserDetail response, boolean isCache) {
					if (!isFinishing()) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						// A null response only logs and shows a message, and the selected action
						// still runs.
						if (response == null) {
							Timber.tag(TAG).e("getUser() No Response Error: ");
							TrackingLogUtil.postApiErrorLog(TAG + ".getUser", "200/-1:no response data");
							notifyMessage(R.string.msg_err_get_user);
						} else {
							Timber.tag(TAG).v("getUser() success");
							PreferenceUtil.reNewUserPrefData(PostEntryActivity.this, response);

						}

						switch (mGetSimlogUserAction) {
							// The album ID is looked up again after the user refresh; if it is
							// still empty, an unknown error is reported.
							case GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID: {
								String postAlbumId = PostEntryIntentService.getPostAlbumIdByPrivacyType(PostEntryActivity.this,
										mEntryLocalData.getEntryPostFormDto().getPrivacyType());

								if (!TextUtils.isEmpty(postAlbumId)) {
									PostEntryActivity.this.postEntry(mEntryLocalData, postAlbumId);
								} else {
									notifyMessage(R.string.post_entry_unknown_error_before_post_msg); //未知のエラー
								}
								break;
							}
							case GET_DALLEVAN_USER_ACTION_INIT: {
								// Only unchecks boxes whose connection has gone; it never checks a
								// box.
								if (response == null) {
									break;
								}

								//連携が切れている場合はチェックを外す
								if (!response.isFacebookConnectFlag()) {
									mFacebookBtn.setChecked(response.isFacebookConnectFlag());
								}

								if (!response.isTwitterConnectFlag()) {
									mTwitterBtn.setChecked(response.isTwitterConnectFlag());
								}
								break;
							}
						}
					}
				}

				@Override
				public void onDataNotFound() {
					onGetDallevanUserError();
				}

				@Override
				public void onFailure(Exception error) {
					onGetDallevanUserError();
				}
			});
		}
	}

	private void onGetDallevanUserError() {
		// Only the posting path reports failures; failures in INIT mode are silent.
		if (!isFinishing() && mGetSimlogUserAction == GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			notifyMessage(R.string.post_entry_unknown_error_before_post_msg); //未知のエラー
		}
	}

	/**
	 * 画像選択後にトリミングの説明を表示
	 * 
	 * @return boolean
	 */
	private boolean showPopupOfTrimingPhoto() {
		boolean ret = false;
		// Shown only while POST_FIRST is true and the popup has not been closed before;
		// onPopupClosed records the close.
		if (mPrefs.getBoolean("POST_FIRST", false) && !mPrefs.getBoolean("POPUP_PHOTO_TRIMING", false)) {
			ret = true;
			showPopup(R.layout.popup_triming_suggest, R.id.popup_triming_suggest_close_btn);
		}

		return ret;
	}

	/**
	 * SNS連携部分の説明を表示
	 */
	@SuppressWarnings("unused")
	private void showPopupOfShare() {
		// Skipped on a first post or after the popup has been closed once.
		if (mPrefs.getBoolean("POST_FIRST", false) || mPrefs.getBoolean("POPUP_SNS_SHARE", false)) {
			return;
		}

		showPopup(R.layout.popup_sns_share_suggest, R.id.popup_sns_share_suggest_close_btn);
	}

	@Override
	public void onPopupClosed(int layoutId, int closeBtnId) {
		// Each close is recorded, so that popup does not return. After the trimming popup, the
		// flick tutorial that setSelectedPhotos deferred is shown if there are several photos.
		switch (layoutId) {
			case R.layout.popup_sns_share_suggest:
				mPrefs.edit().putBoolean("POPUP_SNS_SHARE", true).commit();
				break;
			case R.layout.popup_triming_suggest:
				mPrefs.edit().putBoolean("POPUP_PHOTO_TRIMING", true).commit();

				if (1 < mPhotoBitmapList.size() && mIsTutorialFlickEnabled == true) {
					TutorialFlickFragment tutorialFragment = TutorialFlickFragment.newInstance();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.add(R.id.post_photo_base_layout, tutorialFragment);
					fragmentTransaction.commit();
					mIsTutorialFlickEnabled = false;
				}
				break;
		}

		super.onPopupClosed(layoutId, closeBtnId);
	}

	/**
	 * 画像エリア全体のメモリ解放
	 */
	private void cleanUpPhotoLayout() {
		// Releases bitmaps and every photo view, including the base layout's contents.
		this.cleanupBitmapList();
		mPhotoBitmapList.clear();

		int i;
		for (i = 0; i < mPhotoImageViewList.size(); i++) {
			cleanupView(mPhotoImageViewList.get(i));
		}

		mPhotoImageViewList.clear();
		for (i = 0; i < mPhotoPatternViews.size(); i++) {
			cleanupView(mPhotoPatternViews.get(i));
		}

		mPhotoPatternViews.clear();
		cleanupView(mPhotoBaseLayout);
	}

	private void showPhotoAddButton() {
		// The empty state: add button visible, photo area, move and filter buttons gone, and the
		// first-time hint shown.
		this.mPhotoAddBtn.setVisibility(View.VISIBLE);

		mPhotoPatternViewPager.setVisibility(View.GONE);
		mPhotoBaseLayout.setVisibility(View.GONE);
		mPhotoMoveBtn.setVisibility(View.GONE);
		mPhotoFilterBtn.setVisibility(View.GONE);

		mPhotoPagerNaviLayout.setVisibility(View.INVISIBLE);

		mEditText.setHint(R.string.post_edittext_hint_first);
	}

	/**
	 * 公開範囲設定画面を表示
	 */
	private void showLimitedPostSettingFragment() {
		// The first call adds the fragment with the follow flag and the current privacy type.
		// Later calls refresh those values and show it only if hidden; a visible fragment is left
		// unchanged.
		if (mPostLimitedSettingFragment == null) {
			mPostLimitedSettingFragment = PostLimitedSettingFragment.newInstance(
					mPrefs.getBoolean("FOLLOW_REQUEST_FLAG", false), mEntryData.getPrivacyType());
			getSupportFragmentManager().beginTransaction().add(R.id.post_entry_all, mPostLimitedSettingFragment).commit();
		} else if (mPostLimitedSettingFragment.isHidden()) {
			mPostLimitedSettingFragment.setLimitedPostSettings(mPrefs.getBoolean("FOLLOW_REQUEST_FLAG", false), mEntryData.getPrivacyType());
			getSupportFragmentManager().beginTransaction().show(mPostLimitedSettingFragment).commit();
		}
	}

	/**
	 * 指定した公開範囲ステータスで公開範囲シンボルのボタン画像を切り替えます。
	 * 
	 * @param privacyType 公開範囲のステータス
	 */
	public void updatePostLimitedSettingStatus(int privacyType) {

		// The type is stored before the image changes, so the form always holds the last value
		// given. Values other than 0, 1 and 2 keep the previous image.
		mEntryData.setPrivacyType(privacyType);

		switch (privacyType) {
			case 0:
				mLimitedPostBtn.setImageResource(R.drawable.limitation_01_btn_nolimit);
				break;
			case 1:
				mLimitedPostBtn.setImageResource(R.drawable.limitation_01_btn_follower);
				break;
			case 2:
				mLimitedPostBtn.setImageResource(R.drawable.limitation_01_btn_onlyme);
				break;
		}
	}

	/**
	 * 設定されている公開範囲で投稿できるかをチェックします。
	 * 投稿できない場合は確認ダイアログを表示します。
	 * 
	 * @return 投稿できるか
	 */
	private boolean isValidToPostByCheckingPrivacySetting() {
		// Privacy type 2 with any SNS checked stops the post with a dialog; the user has to change
		// a setting and press post again.
		if (mEntryData.getPrivacyType() == 2
				&& (mFacebookBtn.isChecked() || mTwitterBtn.isChecked() || mAmebaBtn.isChecked())) {
			showDialog(CONFIRM_MSG_SNS_CONNECTED_WHEN_ONLY_ME_STATUS);
		} else
		//公開範囲が制限されている場合に限りチェック
		if (!mPrefs.getBoolean("AMEBA_LIMITED_POST_FLAG", false)
				&& (mEntryData.getPrivacyType() == 1 || mPrefs.getBoolean("FOLLOW_REQUEST_FLAG", false))
				&& mAmebaBtn.isChecked()) {
			// Without AMEBA_LIMITED_POST_FLAG, a checked Ameba box combined with privacy type 1 or
			// the follow-request flag stops the post.
			showDialog(CONFIRM_MSG_INVALID_AMEBA_POST);
		} else {
			return true;
		}

		return false;
	}

	@Override
	public void onPostButtonClick(String title, String amebaPostPhotoType) {
		TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
		// Called by the title dialog with the edited title and photo type.
		this.postEntry(title, amebaPostPhotoType);
	}

	//ダイアログキャンセルボタン押下
	@Override
	public void onCancelButtonClick() {
		if (!isFinishing()) {
			TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
			// Asks for confirmation before the title dialog is discarded.
			showDialog(CONFIRM_MSG_HIDEN_TITLE);
		}
	}

	private void showDateTimeEditLayout(String dateTag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment writes the chosen date tag straight into the form; commitAllowingStateLoss
		// lets it be added even after state has been saved.
		ft.add(R.id.post_entry_date_edit_layout,
				PostEntryDateTimeEditFragment.newInstance(dateTag, new PostEntryDateTimeEditFragment.OnDateTimeSelectCompleteListener() {

					@Override
					public void onDateTimeSelectComplete(String dateTag) {
						mEntryData.setDateTag(dateTag);
						Timber.tag(TAG).e("dateTime=" + dateTag);
					}
				}), PostEntryDateTimeEditFragment.TAG);

		ft.commitAllowingStateLoss();
	}

	/**
	 * 前回投稿時の情報(スタンプパッケージ・タグ)を取得
	 */
	private void getEntryInfo() {
		EntryLogic.getInstance().getPreviousPostEntryFields(new RequestCallback.Listener<EntryInfoFieldsDto>() {

			@Override
			public void onSuccess(EntryInfoFieldsDto result) {
				// The server's package list replaces mValidPackageIdList before the local packages
				// are checked. The tag list is stored comma-joined under TAG_LIST. Failures are
				// ignored.
				if (!isFinishing() && result != null) {

					mValidPackageIdList.clear();

					if (result.getStampPackageList() != null) {
						for (PackageDto dto : result.getStampPackageList()) {
							mValidPackageIdList.add(dto.getPackageId() + "");
						}
						checkAndUpdateStampPackageValidity();
					}

					if (result.getTagList() != null) {
						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putString("TAG_LIST", StringUtil.join(result.getTagList(), ","));
						editor.commit();
					}
				}

			}

			@Override
			public void onFailure(RetrofitError error) {
			}
		});
	}

	private void checkAndUpdateStampPackageValidity() {
		// Loads every local stamp package and compares it with the server's list from
		// getEntryInfo.
		getSupportLoaderManager().initLoader(LOADER_TAG_GET_PACKAGE_ID_LIST, null, new LoaderManager.LoaderCallbacks<Cursor>() {

			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				Loader<Cursor> loader = null;

				switch (id) {
					case LOADER_TAG_GET_PACKAGE_ID_LIST:
						loader = new CursorLoader(PostEntryActivity.this, DallevanStamp.StampPackage.CONTENT_URI, null, null, null, null);
						break;
				}

				return loader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
				switch (loader.getId()) {
					case LOADER_TAG_GET_PACKAGE_ID_LIST:

						if (!isFinishing()) {
							DallevanStampPackageCursor cursor = DallevanStampPackageCursor.newCategoryCursor(c);

							if (cursor.moveToFirst()) {
								String packageIdList = "";
								do {
									String targetPackageId = cursor.getPackageId() + "";

									// Collects packages that are valid locally but missing from
									// the server list. For example, server [10,12] and local valid
									// 10, 11 and 12 give "11".
									if (mValidPackageIdList.contains(targetPackageId) == false && cursor.isValid()) { //postFieldに存在しないPack						
										if (!TextUtils.isEmpty(packageIdList)) {
											packageIdList += ",";
										}

										packageIdList += targetPackageId;
									}
								} while (cursor.moveToNext());

								// Joins the server IDs, for example "10,12", for the validity
								// update.
								String validPackageIdString = "";
								for (int i = 0; i < mValidPackageIdList.size(); i++) {
									if (i > 0) {
										validPackageIdString += ",";
									}
									validPackageIdString += mValidPackageIdList.get(i);
								}

								// Stale packages are updated together with the user ID and the
								// user is told by dialog; otherwise only the server list is
								// applied.
								if (!TextUtils.isEmpty(packageIdList)) {
									//postFieldsレスポンスリストに無いスタンプある場合
									String uuid = Amebame.oAuth().getLoginUserId();
									StampManager.getInstance().updatePackageValidity(getContentResolver(), validPackageIdString, packageIdList, uuid);

									showDialog(CONFIRM_MSG_DISABLED_STAMP);
								} else {
									StampManager.getInstance().updatePackageValidity(getContentResolver(), validPackageIdString);
								}
							}
						}
						break;
				}
			}

			@Override
			public void onLoaderReset(Loader<Cursor> paramLoader) {

			}

		});
	}

	private void getTagSuggest(String entryText) {
		EntryLogic.getInstance().getTagSuggest(entryText, new RequestCallback.Listener<EntryTagSuggestDto>() {

			@Override
			public void onSuccess(EntryTagSuggestDto result) {
				if (!isFinishing()) {
					// A non-empty list shows the suggestion fragment; otherwise an open one is
					// hidden. Failures are ignored.
					if (result != null && result.getTagList() != null && result.getTagList().size() > 0) {
						showTagSuggest(result.getTagList());
					} else {
						TagSuggestSelectFragment tagSuggestFragment = getTagSuggestSelectFragment();

						if (tagSuggestFragment != null) {
							tagSuggestFragment.hideTagSuggest();
						}
					}
				}
			}

			@Override
			public void onFailure(RetrofitError error) {
			}
		});
	}

	private void showTagSuggest(ArrayList<String> tagList) {
		Rect rect = new Rect();
		mEditText.getDrawingRect(rect);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// Replaces the content area's fragment under its tag, so getTagSuggestSelectFragment can
		// find it later.
		ft.replace(android.R.id.content, TagSuggestSelectFragment.newInstance(tagList), TagSuggestSelectFragment.TAG);
		ft.commitAllowingStateLoss();
	}

	private TagSuggestSelectFragment getTagSuggestSelectFragment() {
		return (TagSuggestSelectFragment) getSupportFragmentManager().findFragmentByTag(TagSuggestSelectFragment.TAG);
	}

	public void appendSuggestTag(List<String> tagList) {
		if (tagList != null && tagList.size() != 0) {
			// Starts from the form text, which matches the display after an editor result. Adds a
			// blank line and each tag followed by a space; for example, "Hi" with [#a, #b] becomes
			// "Hi\n\n#a #b ".
			StringBuilder sb = new StringBuilder(mEntryData.getEntryText()).append("\n\n");

			for (String tag : tagList) {
				sb.append(tag).append(" ");
			}

			mEntryData.setEntryText(sb.toString());

			mEditText.getText().clear();
			mEditText.getText().append(mStampManager.loadEditableText(this, sb.toString()));
		}
	}

	private boolean checkTagSuggest() {
		String entryText = mEditText.getText().toString();

		// Suggestions are requested only for non-empty text under 900 by the stamp manager's
		// length that has no '#' yet.
		if (!TextUtils.isEmpty(entryText) && mStampManager.length(entryText) < 900 && !entryText.contains("#")) {
			return true;
		}

		return false;
	}

	@Override
	public void onTagSelectComplete(List<String> tagList) {
		appendSuggestTag(tagList);
	}

	private void removeLanchStatus() {
		mEditor.putInt("LAUNCH_MODE", PreferenceValueConst.LAUNCH_MODE_NONE);
		mEditor.remove("LAUNCH_OPTION_PARAMETER");
		mEditor.remove("IS_AMEBA_APP");
		mEditor.commit();
	}

	public static void start(Activity activity) {
		activity.startActivity(createIntent(activity));
	}

	public static void start(Activity activity, String postText) {
		activity.startActivity(createIntent(activity, postText));
	}

	public static Intent createIntent(Context context) {
		return createIntent(context, null);
	}

	public static Intent createIntent(Context context, String postText) {
		Intent intent = new Intent(context, PostEntryActivity.class);
		// Null or empty text adds no extra, so init skips the preset.
		if (StringUtils.isNotEmpty(postText)) {
			intent.putExtra(PostEntryActivity.POST_PRE_SET_TEXT, postText);
		}
		return intent;
	}

	@Override
	protected String getPageId() {
		return "entry";
	}

	private class GetSaveDraftPhotoTask extends AsyncTask<Void, Integer, Boolean> {
		private LocalEntryPostFormDto mLocalData;

		public GetSaveDraftPhotoTask(LocalEntryPostFormDto entryLocalData) {
			mLocalData = entryLocalData;
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			// Writes the draft's photo columns off the main thread; the result is not read.
			mDraftDao.updateDraftPhoto(mLocalData);
			return true;
		}
	}

	/**
	 * Number of numbered draft copies, S1.jpg to S3.jpg, per draft. Slots beyond the photo count
	 * are deleted.
	 */
	private static final int GALLERY_CAPACITY = 3;

	private class SetSelectPhotoTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Results returned by doInBackground and read in onPostExecute.
		 */
		private static final int SUCESS = 0;
		private static final int ERROR_GET_BITMAP = 1;
		private static final int ERROR_WRITE_FILE = 2;

		@Override
		protected void onPreExecute() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			mProgressDialog = new ProgressDialog(PostEntryActivity.this);
			mProgressDialog.setMessage(getString(R.string.processing));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the draft files are finished before the user can act again.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... param) {
			Integer result = SUCESS;
			Bitmap bm = null;
			if (mPhotoNum > 0) {
				//サムネイル画像の保存
				try {
					// The thumbnail S.jpg is made from the first photo at quality 95. The
					// thumbnail ID becomes the save-date string, which postEntry turns into the
					// thumbnail path.
					bm = MediaStoreManager.getBitmapById(PostEntryActivity.this, Long
							.parseLong(mEntryLocalData.getPhotoLocalIds().split(",")[0]));

					if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + ".jpg")) {
						MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate()
								+ ".jpg");
					}

					File outFile = FileIOUtil.setBitmapByFileName(bm, mEntryLocalData.getDraftSaveDate() + ".jpg", 95);

					//端末に空き容量がない場合はエラー
					if (outFile != null && outFile.length() != 0) {
						MediaStoreManager.setGallery(getContentResolver(), new ContentValues(), outFile, "dallevan_draft");
						mEntryLocalData.setThumbnailPhotoLocalId(mEntryLocalData.getDraftSaveDate() + "");
					} else {
						result = ERROR_WRITE_FILE;
					}

				} catch (IOException e) {
					result = ERROR_GET_BITMAP;

				} finally {
					if (bm != null) {
						bm.recycle();
						bm = null;
					}
				}

				// Each of up to three photos is copied to S(i+1).jpg and added to the gallery, and
				// its new media ID replaces the original. For example, "101,102" gives S1.jpg and
				// S2.jpg with new IDs, and S3.jpg is deleted.
				StringBuilder builder = new StringBuilder();
				String[] arrPhotoId = mEntryLocalData.getPhotoLocalIds().split(",");

				for (int i = 0; i < GALLERY_CAPACITY; i++) {
					if (i < arrPhotoId.length) {
						try {
							bm = MediaStoreManager.getBitmapById(PostEntryActivity.this,
									Long.parseLong(arrPhotoId[i]));

							if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + (i + 1) + ".jpg")) {
								MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate() + (i + 1)
										+ ".jpg");
							}

							File outPhotoFile = FileIOUtil.setBitmapByFileName(bm, mEntryLocalData.getDraftSaveDate() + (i + 1)
									+ ".jpg", 95);

							//端末に空き容量がない場合はエラー
							if (outPhotoFile != null && outPhotoFile.length() != 0) {
								Uri draftGalleryImageUri = MediaStoreManager.setGallery(getContentResolver(), new ContentValues(), outPhotoFile,
										"dallevan_draft");

								arrPhotoId[i] = String.valueOf(MediaStoreManager.getIdByUri(getContentResolver(), draftGalleryImageUri));
								builder.append(arrPhotoId[i]);

								if (i != arrPhotoId.length - 1) {
									builder.append(",");
								}
							} else {
								// A failed write lowers the count and leaves that slot out of the
								// new ID string.
								mPhotoNum--;
								result = ERROR_WRITE_FILE;
							}
						} catch (IOException e) {
							result = ERROR_GET_BITMAP;
						} finally {
							if (bm != null) {
								bm.recycle();
								bm = null;
							}
						}
					} else {
						if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + (i + 1) + ".jpg")) {
							MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate() + (i + 1)
									+ ".jpg");
						}
					}
				}
				mEntryLocalData.setPhotoLocalIds(builder.toString());
			} else {
				// With no photos, the draft's photo fields are cleared.
				mEntryLocalData.setThumbnailPhotoLocalId("");
				mEntryLocalData.setPhotoLocalIds("");
				mEntryData.setPhotoLayoutType(0);
			}

			mEntryData.setThumbnailPhotoId("");
			mEntryData.setPhotoIds("");

			mEntryLocalData.setEntryPostFormDto(mEntryData);
			// Starts the draft row write after the IDs have been replaced.
			mGetSaveDraftPhotoTask = new GetSaveDraftPhotoTask(mEntryLocalData);
			mGetSaveDraftPhotoTask.execute();

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!isFinishing()) {
				// A decode error, or a count of zero, resets the photo area to empty and clears
				// every photo field.
				if (result == ERROR_GET_BITMAP || mPhotoNum == 0) {
					//例外発生または画像がない場合は画像エリアを初期化
					cleanUpPhotoLayout();

					showPhotoAddButton();

					mEntryLocalData.setThumbnailPhotoLocalId("");
					mEntryLocalData.setPhotoLocalIds("");
					mEntryData.setPhotoLayoutType(1);
					mEntryData.setThumbnailPhotoId("");
					mEntryData.setPhotoIds("");
					mEntryLocalData.setEntryPostFormDto(mEntryData);

					mPhotoNum = 0;
				} else {

					try {
						// Otherwise the display is rebuilt from the new draft-copy IDs.
						setSelectedPhotos(mEntryLocalData.getPhotoLocalIds().split(","));
					} catch (IOException e) {
						notifyMessage(R.string.msg_err_get_image);
					}
					mEditText.setHint(R.string.post_edittext_hint);
				}

				setEnabledCheckButton();

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
						//ダイアログを閉じる際の例外は無視する
					}
				}

				// The message is shown after the dialog closes: a toast-style notice for decode
				// errors and the no-space dialog for write errors.
				switch (result) {
					case ERROR_GET_BITMAP:
						notifyMessage(R.string.msg_err_get_image);
						break;

					case ERROR_WRITE_FILE:
						showDialog(CONFIRM_MSG_NO_SPACE_DEVICE);
						break;
				}
			}
		}
	}

	private class PhotoLayoutPagerAdapter extends PagerAdapter implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {
		private final LayoutInflater mInflater;
		/**
		 * Page shown last; getCurrentView reads its ImageView from the view's tag.
		 */
		private View mCurrentView;
		/**
		 * Last touch-down point in page coordinates; onLongClick hit-tests at this point.
		 */
		private int mOldX, mOldY;
		/**
		 * Index of the photo picked up for a drag; moveView and the drop handler swap it with the
		 * target.
		 */
		private int mFromPhotoNo;

		public PhotoLayoutPagerAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemPosition(Object object) {
			//notifyDataSetChangedが呼ばれた際に全ページを作り直す
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Each page renders all photos into one screen-sized bitmap, using its layout type and
			// its own saved rectangles. The layout type is kept as a string tag for hit-testing.
			ViewPager pager = (ViewPager) collection;
			View item = mInflater.inflate(R.layout.post_photo_layout_page, pager, false);

			ImageView photo = (ImageView) item.findViewById(R.id.post_photo_layout_image);

			int photoLayoutType = PhotoSurfaceViewLogic.getLayoutType(PostEntryActivity.this.mPhotoNum, position);
			photo.setImageBitmap(PhotoSurfaceViewLogic.bondSlantingBitmap(PostEntryActivity.this.mPhotoBitmapList, photoLayoutType,
					(int) PostEntryActivity.this.mPhotoScreenWidth, (int) PostEntryActivity.this.mPhotoScreenHeight, PostEntryActivity.this.mSrcRectFListList
							.get(position)));
			setLayoutType(photo, photoLayoutType);
			photo.setOnClickListener(this);
			photo.setOnTouchListener(this);
			photo.setOnLongClickListener(this);

			// The page view's tag is its ImageView, which getCurrentView returns.
			item.setTag(photo);
			pager.addView(item, 0);

			return item;
		}

		@Override
		public void destroyItem(View collection, int position, Object object) {
			ViewPager pager = (ViewPager) collection;
			pager.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Needs mPhotoNum of at least 1; callers set the adapter only when photos exist.
			return MAX_PHOTO_LAYOUT_PATTERN[PostEntryActivity.this.mPhotoNum - 1];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public void finishUpdate(View collection) {
		}

		@Override
		public void restoreState(Parcelable parcel, ClassLoader classLoader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View collection) {
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Records the shown page for the thumbnail capture and the drag tint.
			mCurrentView = (View) object;
			super.setPrimaryItem(container, position, object);
		}

		public ImageView getCurrentView() {
			return (ImageView) mCurrentView.getTag();
		}

		private void setLayoutType(View view, int pattern) {
			view.setTag(R.id.entry_photo_layout_type, "" + pattern);
		}

		private int getLayoutType(View view) {
			// A view without a layout tag counts as type 0.
			return view.getTag(R.id.entry_photo_layout_type) != null ? Integer.parseInt(view.getTag(R.id.entry_photo_layout_type).toString()) : 0;
		}

		@Override
		public void onClick(View view) {
			// A tap opens the picker only while scrolling is enabled, which is not the case during
			// a manual drag.
			if (PostEntryActivity.this.mPhotoPatternViewPager.isScrollEnabled()) {
				Intent intent = new Intent(PostEntryActivity.this, PostPhotoSelectActivity.class);
				intent.putExtra("POST_PHOTO_IDS", mPreSelectPhotoIds);
				startActivityForResult(intent, REQUEST_GALLERY);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Normally it only records the touch-down point. Below Honeycomb with scrolling
			// disabled, a manual drag is in progress, so events go to moveView.
			if (PostEntryActivity.this.mPhotoPatternViewPager.isScrollEnabled()) {
				//通常の画像スワイプ
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mOldX = (int) event.getX();
						mOldY = (int) event.getY();
						break;
					default:

				}
			} else {
				if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					return moveView(v, event);
				}
			}

			//Buttonのonclickを呼ばせていたので、全ての場合falseを返す
			return false;
		}

		private boolean moveView(View v, MotionEvent event) {
			int action = event.getAction();

			switch (action) {
				case MotionEvent.ACTION_UP:

					// The drop target comes from raw coordinates shifted by mPhotoLyoutTop into
					// photo-area space. A negative result means no photo was hit.
					int toPhotoNo = PhotoSurfaceViewLogic.getPhotoNo(event.getRawX(), event.getRawY() - mPhotoLyoutTop, PostEntryActivity.this.mPhotoScreenWidth,
							PostEntryActivity.this.mPhotoScreenHeight, PostEntryActivity.this.mPhotoBitmapList.size(), getLayoutType(v));

					if (toPhotoNo >= 0) {

						// The bitmaps and both ID strings are swapped at the same indices, keeping
						// them aligned.
						PostEntryActivity.this.mPhotoBitmapList = ListUtil.swap(PostEntryActivity.this.mPhotoBitmapList, mFromPhotoNo, toPhotoNo);

						//ローカルDTO 本文画像IDの変更
						String[] arrPhotoId = PostEntryActivity.this.mEntryLocalData.getPhotoLocalIds().split(",");
						String[] preArrPhotoId = PostEntryActivity.this.mPreSelectPhotoIds.split(",");

						String[] arrPhotoIdSwapped = ListUtil.swap(arrPhotoId, mFromPhotoNo, toPhotoNo);
						String[] preArrPhotoIdSwapped = ListUtil.swap(preArrPhotoId, mFromPhotoNo, toPhotoNo);

						StringBuilder builder = new StringBuilder();
						StringBuilder preBuilder = new StringBuilder();

						// Rebuilds up to three IDs, with commas between them and none after the
						// last.
						for (int i = 0; i < 3; i++) {
							if (i < arrPhotoIdSwapped.length) {
								preBuilder.append(preArrPhotoIdSwapped[i]);
								builder.append(arrPhotoIdSwapped[i]);

								if (i != arrPhotoIdSwapped.length - 1) {
									builder.append(",");
									preBuilder.append(",");
								}
							}
						}

						PostEntryActivity.this.mEntryLocalData.setPhotoLocalIds(builder.toString());
						PostEntryActivity.this.mPreSelectPhotoIds = preBuilder.toString();
					}

					// Ends the drag: the overlay is released and hidden, the pager returns with
					// scrolling on, all crops are reset, and every page is redrawn.
					cleanupView(PostEntryActivity.this.mPhotoDragAndDropBackgroundImage);
					cleanupView(PostEntryActivity.this.mPhotoDragAndDropLayout);

					//画像のドラッグアンドドロップ用を非表示
					PostEntryActivity.this.mPhotoPatternViewPager.setVisibility(View.VISIBLE);
					PostEntryActivity.this.mPhotoDragAndDropLayout.setVisibility(View.INVISIBLE);
					PostEntryActivity.this.mPhotoPatternViewPager.enableScroll();

					for (int i = 0; i < PostEntryActivity.this.mSrcRectFListList.size(); i++) {
						PostEntryActivity.this.mSrcRectFListList.set(i, new ArrayList<RectF>());
					}

					PostEntryActivity.this.mPhotoPatternPagerAdapter.notifyDataSetChanged();
					return true;

				case MotionEvent.ACTION_MOVE:
					// Centres the dragged view under the finger in photo-area coordinates.
					int x = (int) (event.getRawX() - v.getWidth() / 2);
					int y = (int) (event.getRawY() - mPhotoLyoutTop - v.getHeight() / 2);
					v.layout(x, y, x + v.getWidth(), y + v.getHeight());
					break;

				default:
					// Any other action turns scrolling back on.
					PostEntryActivity.this.mPhotoPatternViewPager.enableScroll();
			}
			return false;
		}

		private FrameLayout.LayoutParams getLayoutParamsOfDragImage(int w, int h) {

			// Fixed size from resources, offset from the touch-down point by half of the width and
			// height given.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.photo_drag_image_size_w),
					getResources().getDimensionPixelSize(R.dimen.photo_drag_image_size_h));

			params.gravity = Gravity.CENTER;
			params.setMargins(mOldX - w / 2, mOldY - h / 2, 0, 0);

			return params;
		}

		@TargetApi(11)
		@Override
		public boolean onLongClick(View v) {
			// Needs at least two photos. The photo under the touch-down point is the one picked
			// up.
			if (1 < PostEntryActivity.this.mPhotoBitmapList.size()) {
				ImageView draggedImageView = (ImageView) v;
				int layoutType = Integer.valueOf(draggedImageView.getTag(R.id.entry_photo_layout_type).toString());

				mFromPhotoNo = PhotoSurfaceViewLogic.getPhotoNo(mOldX, mOldY, PostEntryActivity.this.mPhotoScreenWidth, PostEntryActivity.this.mPhotoScreenHeight,
						PostEntryActivity.this.mPhotoBitmapList.size(), layoutType);

				//押された位置の画像を判別して移動する画像の処理などを行う
				if (mFromPhotoNo >= 0) {

					// Below Honeycomb, the page image moves into an overlay and follows moveView;
					// the original page is shown dimmed behind it.
					if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						PostEntryActivity.this.mPhotoPatternViewPager.disableScroll();
						PostEntryActivity.this.mPhotoDragAndDropLayout.setVisibility(View.VISIBLE);
						PostEntryActivity.this.mPhotoPatternViewPager.setVisibility(View.INVISIBLE);

						PostEntryActivity.this.mPhotoDragAndDropBackgroundImage.setImageBitmap(((BitmapDrawable) draggedImageView.getDrawable()).getBitmap());

						ViewParent vp = draggedImageView.getParent();
						
						((ViewGroup) vp).removeView(draggedImageView);
						draggedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						draggedImageView.setImageBitmap(PostEntryActivity.this.mPhotoBitmapList.get(mFromPhotoNo));
						draggedImageView.setLayoutParams(getLayoutParamsOfDragImage(PostEntryActivity.this.mPhotoDragAndDropBackgroundImage.getWidth(),
								PostEntryActivity.this.mPhotoDragAndDropBackgroundImage.getHeight()));
						
						PostEntryActivity.this.mPhotoDragAndDropLayout.addView(draggedImageView);
						PostEntryActivity.this.mPhotoDragAndDropBackgroundImage.setColorFilter(Color.parseColor("#88000000"));

					} else {
						//Android Honeycomb以降
						PostEntryActivity.this.mDragImage.setImageBitmap(PostEntryActivity.this.mPhotoBitmapList.get(mFromPhotoNo));
						// From Honeycomb on, a platform drag uses mDragImage as its shadow, and
						// the drop arrives in PostPhotoOnDragListener.
						PostEntryActivity.this.mPhotoDragAndDropLayout.setOnDragListener(new PostPhotoOnDragListener());
						startDrag(PostEntryActivity.this.mDragImage);

					}
				}

			}

			return false;
		}

		@TargetApi(11)
		private void startDrag(View dragged) {
			// The clip text is the view's tag, or "0"; the listener here does not read it.
			ClipData data = ClipData.newPlainText("msg", dragged.getTag() != null ? dragged.getTag().toString() : "0");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragged);
			dragged.startDrag(data, shadowBuilder, null, 0);
		}

		@TargetApi(11)
		private class PostPhotoOnDragListener implements View.OnDragListener {
			@Override
			public boolean onDrag(View draggedImageView, DragEvent event) {

				// Locks the photo list while a drag event changes or reads it.
				synchronized (PostEntryActivity.this.mPhotoBitmapList) {
					switch (event.getAction()) {
						case DragEvent.ACTION_DRAG_STARTED:
							// Dims the current page while the drag runs; ACTION_DRAG_ENDED clears
							// the tint.
							getCurrentView().setColorFilter(Color.parseColor("#88000000"));
							break;
						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_EXITED:

							break;

						case DragEvent.ACTION_DROP: {
							// A drop swaps photos only for two or three photos. The target is
							// found in listener coordinates, using the current page's layout type.
							if (PostEntryActivity.this.mPhotoBitmapList.size() == 2 || PostEntryActivity.this.mPhotoBitmapList.size() == 3) {
								//ドロップ位置の画像と入れ替えてIDを保存
								int toPhotoNo = PhotoSurfaceViewLogic.getPhotoNo(event.getX(), event.getY(), PostEntryActivity.this.mPhotoScreenWidth,
										PostEntryActivity.this.mPhotoScreenHeight, PostEntryActivity.this.mPhotoBitmapList.size(),
										PhotoSurfaceViewLogic.getLayoutType(PostEntryActivity.this.mPhotoBitmapList.size(),
												PostEntryActivity.this.mPhotoPatternViewPager.getCurrentItem()));

								if (toPhotoNo >= 0) {

									PostEntryActivity.this.mPhotoBitmapList = ListUtil.swap(PostEntryActivity.this.mPhotoBitmapList, mFromPhotoNo, toPhotoNo);

									//ローカルDTO 本文画像IDの変更
									String[] arrPhotoId = PostEntryActivity.this.mEntryLocalData.getPhotoLocalIds().split(",");
									String[] preArrPhotoId = PostEntryActivity.this.mPreSelectPhotoIds.split(",");

									String[] arrPhotoIdSwapped = ListUtil.swap(arrPhotoId, mFromPhotoNo, toPhotoNo);
									String[] preArrPhotoIdSwapped = ListUtil.swap(preArrPhotoId, mFromPhotoNo, toPhotoNo);

									StringBuilder builder = new StringBuilder();
									StringBuilder preBuilder = new StringBuilder();

									for (int i = 0; i < 3; i++) {
										if (i < arrPhotoIdSwapped.length) {
											preBuilder.append(preArrPhotoIdSwapped[i]);

											builder.append(arrPhotoIdSwapped[i]);

											if (i != arrPhotoIdSwapped.length - 1) {
												builder.append(",");
												preBuilder.append(",");
											}
										}
									}

									PostEntryActivity.this.mEntryLocalData.setPhotoLocalIds(builder.toString());
									PostEntryActivity.this.mPreSelectPhotoIds = preBuilder.toString();

									for (int i = 0; i < PostEntryActivity.this.mSrcRectFListList.size(); i++) {
										PostEntryActivity.this.mSrcRectFListList.set(i, new ArrayList<RectF>());
									}

									PostEntryActivity.this.mPhotoPatternPagerAdapter.notifyDataSetChanged();
								}
							}

							// Tracking is logged for every drop, whether or not a swap took place.
							TrackingLogUtil.postDekaTracking(getApplicationContext(),
									getString(R.string.deca_tracking_page_post_entry_photo_position_change));

							break;
						}

						case DragEvent.ACTION_DRAG_ENDED: {
							//ドラッグ終了時に表示を元に戻す
							PostEntryActivity.this.mDragImage.setImageDrawable(null);
							// Clears the shadow image and the page tint for every drag end.
							getCurrentView().clearColorFilter();

							break;
						}

						default:
							break;
					}
				}
				// Returning true, including for ACTION_DRAG_STARTED, keeps this listener receiving
				// the rest of the drag's events.
				return true;
			}
		}
	}
}
