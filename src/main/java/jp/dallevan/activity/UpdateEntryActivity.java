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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amebame.android.sdk.common.Amebame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.EntryDto;
import jp.dallevan.api.response.EntryUpdateFormDto;
import jp.dallevan.api.response.GeolocationDto;
import jp.dallevan.api.response.UserAmebaStatusDto;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.async.task.ImageDownloadTask;
import jp.dallevan.db.StampManager;
import jp.dallevan.db.dto.LocalEntryPostFormDto;
import jp.dallevan.exception.DallevanError;
import jp.dallevan.fragment.PostEntryTitleEditDialogFragment;
import jp.dallevan.fragment.PostLimitedSettingFragment;
import jp.dallevan.fragment.TutorialFlickFragment;
import jp.dallevan.fragment.TutorialPinchFragment;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.manager.PhotoSurfaceViewLogic;
import jp.dallevan.manager.SystemInfoLogic;
import jp.dallevan.service.PostEntryIntentService;
import jp.dallevan.service.PostStatusController;
import jp.dallevan.service.UpdateEntryIntentService;
import jp.dallevan.utils.ConvertUtil;
import jp.dallevan.utils.DateUtil;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.HandlerUtil;
import jp.dallevan.utils.ListUtil;
import jp.dallevan.utils.MatrixCache;
import jp.dallevan.utils.NotificationUtil;
import jp.dallevan.utils.PreferenceUtil;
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

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * Implements ViewPager.OnPageChangeListener so that swiping between layout pages records the
 * chosen layout type, and the title dialog listener so that the dialog's buttons come back to
 * onPostButtonClick and onCancelButtonClick.
 */
public class UpdateEntryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		PostEntryTitleEditDialogFragment.OnTitleEditDialogButtonClickListener {
	private final static String TAG = UpdateEntryActivity.class.getSimpleName();

	private ArrayList<LinearLayout> mPhotoPatternViews = new ArrayList<LinearLayout>(); // 切片画像を入れているレイアウト
	private ArrayList<TranslateImageView> mPhotoImageViewList = new ArrayList<TranslateImageView>();
	private ArrayList<ImageView> mPhotoPagerNavi = new ArrayList<ImageView>();
	/**
	 * Decoded bitmaps of the selected photos in display order; drag-and-drop swaps replace this
	 * list with the result of ListUtil.swap, and cleanupBitmapList recycles every entry before a
	 * new selection is loaded.
	 */
	private List<Bitmap> mPhotoBitmapList = new ArrayList<Bitmap>();
	private PhotoLayoutPagerAdapter mPhotoPatternPagerAdapter;
	/**
	 * Page count per photo count, indexed by mPhotoNum - 1: one photo gives 1 layout page, two
	 * give 4, three give 10; callers need mPhotoNum between 1 and 3 when they index it.
	 */
	private static final int[] MAX_PHOTO_LAYOUT_PATTERN = {1, 4, 10};
	/**
	 * Size in pixels of the photo frame, set once in setFrameForThumbnail and used both to render
	 * pages and to map touch coordinates to a photo slot.
	 */
	private float mPhotoScreenWidth;
	private float mPhotoScreenHeight;

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult; they must stay
	 * distinct from the REQUEST_CONNECT_SNS_* codes below, since one if-chain checks all of them.
	 */
	private static final int REQUEST_ENTRY_TEXT = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_EFFECT = 3;
	public static final String POST_ID = "POST_ID";
	public static final String POST_NO = "POST_NO";

	/**
	 * Values of mGetSimlogUserAction, telling the getUser success callback what to do once the
	 * user is reloaded.
	 */
	private static final int GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID = 1;
	private static final int GET_DALLEVAN_USER_ACTION_INIT = 2;

	/**
	 * Dialog ids passed to showDialog and built in onCreateDialog; the activity keeps each managed
	 * dialog by id after it is first created.
	 */
	private static final int CONFIRM_MSG_FINISH = 0;
	private static final int CONFIRM_MSG_SNS_CONNECTED_WHEN_ONLY_ME_STATUS = 1;
	private static final int CONFIRM_MSG_POST_ENTRY = 2;
	private static final int CONFIRM_MSG_AMEBA_MAINTENACE = 3;
	private static final int CONFIRM_MSG_OFFLINE_POST = 4;
	public static final int CONFIRM_MSG_HIDEN_TITLE = 6;
	private static final int CONFIRM_MSG_INVALID_AMEBA_POST = 7;
	/** 端末の空き容量が足りない場合に表示するメッセージ */
	private static final int CONFIRM_MSG_NO_SPACE_DEVICE = 8;

	public static final int REQUEST_CONNECT_SNS_TWITTER = 5;
	public static final int REQUEST_CONNECT_SNS_FACEBOOK = 6;
	public static final int REQUEST_CONNECT_SNS_MIXI = 7;
	public static final int REQUEST_CONNECT_SNS_AMEBA = 8;
	public static final int REQUEST_EDIT_TITLE = 9;

	private StampManager mStampManager;

	/**
	 * Number of selected photos, taken from the comma list returned by the gallery or effect
	 * screen; SetSelectPhotoTask lowers it when a copy fails, and zero means the add-photo button
	 * is shown.
	 */
	private int mPhotoNum;

	/**
	 * Vertical offset of mPhotoBaseLayout below the top of the visible window frame, recomputed in
	 * onWindowFocusChanged and subtracted from raw touch Y during manual dragging.
	 */
	private int mPhotoLyoutTop;

	/**
	 * True while the crop surface view is shown in place of the layout pager; photoMoveClick flips
	 * it and createThumbnail reads it to choose which bitmap to save.
	 */
	private boolean mIsTriming = false;
	private String mPostId;
	private String mPostNo;

	private PhotoSurfaceView mPhotoSurfaceView;
	/**
	 * Location of the entry; setEntryData and onActivityResult replace null with an empty
	 * GeolocationDto, so isPostEntry and the title logic call getName without a null check.
	 */
	private GeolocationDto mGeoDto = new GeolocationDto();

	/**
	 * Local draft state: photo IDs of the draft copies, the draft save date used as the base file
	 * name, and the single-tall-photo flag; it also carries mUpdateEntryData to the service.
	 */
	private LocalEntryPostFormDto mEntryLocalData = new LocalEntryPostFormDto();
	/**
	 * Form sent to the update service; each update flag stays "0" until the matching field is
	 * edited here.
	 */
	private EntryUpdateFormDto mUpdateEntryData = new EntryUpdateFormDto();

	private ProgressDialog mProgressDialog;
	/**
	 * Selects the follow-up in getDallevanUser's success callback; it is set just before each
	 * getDallevanUser call.
	 */
	private int mGetSimlogUserAction;
	private boolean mIsAmebaApp;
	/**
	 * Comma list of effect numbers from the effect screen, or null when none is applied; it is
	 * passed back to that screen on its next launch.
	 */
	private String mSelectEffectNos;
	/**
	 * IDs returned by the gallery screen and passed back to it and to the effect screen; unlike
	 * mEntryLocalData's IDs these are not replaced by draft copy IDs, but every swap is applied to
	 * both.
	 */
	private String preSelectPhotoIds;
	/**
	 * One-shot flags: set when a new selection arrives and cleared once the matching tutorial
	 * fragment has been added.
	 */
	private boolean mIsTutorialFlickEnabled;
	private boolean mIsTutorialPinchEnabled;
	/**
	 * True when the loaded entry has a non-empty title; it decides whether the title dialog opens
	 * with mAmebaBtn unchecked and whether the old title is reused.
	 */
	private boolean mIsLastAmebloPosted; ///初回編集時のAmeba設定値。
	private SharedPreferences mPrefs;
	private PostLimitedSettingFragment mPostLimitedSettingFragment;
	/**
	 * Privacy type the entry had when loaded; updateEntry compares the current type against it to
	 * set the privacy update flag.
	 */
	private int mInitPrivacyStatus;
	private SharedPreferences.Editor mEditor;
	/**
	 * Guards showTitleEditDialog against opening twice; it is cleared when a dialog opens and set
	 * again only in dismissTitleEditDialog.
	 */
	private boolean mIsClickable = true;
	/**
	 * Photo count of the entry as loaded, used by showTitleEditDialog when the photos were not
	 * changed.
	 */
	private int mLastPhotoUploadedNum;

	/**
	 * One list of crop rectangles per layout page, ten of them made in init; the current page's
	 * list is filled from the surface view when crop mode ends, and every list is reset to empty
	 * whenever the photo order or selection changes.
	 */
	private List<List<RectF>> mSrcRectFListList = new ArrayList<List<RectF>>();

	@InjectView(R.id.post_edittext) protected EditText mEditText;
	@InjectView(R.id.post_facebook_btn) protected CheckBox mFacebookBtn;
	@InjectView(R.id.post_twitter_btn) protected CheckBox mTwitterBtn;
	@InjectView(R.id.post_ameba_btn) protected CheckBox mAmebaBtn;

	@InjectView(R.id.post_limited_entry_btn) protected ImageSrcAtopView mLimitedPostBtn;
	@InjectView(R.id.post_button) protected ImageButton mPostBtn;

	@InjectView(R.id.post_add_photo_btn) protected RelativeLayout mPhotoAddBtn;
	@InjectView(R.id.post_photo_layout_one) protected LinearLayout mOnePhotoLayout;
	@InjectView(R.id.post_photo_base_layout) protected FrameLayout mPhotoBaseLayout;
	@InjectView(R.id.post_photo_layout_one_photo) protected ImageView mOnePhotoImage;
	@InjectView(R.id.post_entry_move_layout) protected FrameLayout mPhotoDragAndDropLayout;
	@InjectView(R.id.post_photo_layout_drag_image) protected ImageView mDragImage;
	@InjectView(R.id.post_entry_move_back_image) protected ImageView mPhotoDragAndDropBackgroundImage;
	@InjectView(R.id.photo_move_btn) protected ImageView mPhotoMoveBtn;
	@InjectView(R.id.post_photo_pager_navi) protected LinearLayout mPhotoPagerNaviLayout;
	@InjectView(R.id.photo_filter_btn) protected ImageSrcOverView mPhotoFilterBtn;
	@InjectView(R.id.post_photo_pattern_layout) protected NoScrollViewPager mPhotoPatternViewPager;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the keyboard closed; the text field is edited through PostEntryEditTextActivity,
		// opened on click.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_post_entry);

		// setup button injection
		ButterKnife.inject(this);

		setUpActionBar();

		mEditText.setText(new SpannableStringBuilder());
		// Viewのスクロールを有効にする。
		ViewEventHelper.scrollableViewAvailable(mEditText);

		// Must run before any page is built, because it sets mPhotoScreenWidth and
		// mPhotoScreenHeight.
		setFrameForThumbnail(mPhotoBaseLayout);
		mPhotoPatternViewPager.setOnPageChangeListener(this);

		// init starts the network loads, so it comes after the views are injected and the frame is
		// sized.
		init();
	}

	@Override
	protected void onDestroy() {
		// Removes the IS_AMEBA_APP flag read in init, so that flag lasts only as long as this
		// screen.
		mEditor.remove("IS_AMEBA_APP");
		mEditor.commit();
		super.onDestroy();
	}

	private void init() {
		mPrefs = PreferenceUtil.getUserPreference(this);
		mEditor = mPrefs.edit();

		mPostId = getIntent().getStringExtra(POST_ID);
		mPostNo = getIntent().getStringExtra(POST_NO);

		// Current time in milliseconds becomes the draft base name D; the thumbnail is written as
		// D.jpg and the photos as D1.jpg to D3.jpg.
		mEntryLocalData.setDraftSaveDate(String.valueOf(System.currentTimeMillis()));
		mPhotoPatternPagerAdapter = new PhotoLayoutPagerAdapter(this);
		mPhotoNum = 0;
		mStampManager = StampManager.getInstance();
		mIsAmebaApp = mPrefs.getBoolean("IS_AMEBA_APP", false);

		// Hidden at once when not connected; checkAmebaConnectStatus later decides the button's
		// visibility from the server's answer.
		if (!SnsUtil.isSnsConnectAvailable(this, SnsUtil.TYPE.AMEBA)) {
			mAmebaBtn.setVisibility(View.INVISIBLE);
		}

		// Looks up ten pager dots by name, post_photo_switch0 to post_photo_switch9, and makes one
		// crop list per dot, matching the largest page count of ten.
		for (int i = 0; i <= 9; i++) {
			int id = getResources().getIdentifier("post_photo_switch" + i, "id", getPackageName());
			ImageView image = (ImageView) this.findViewById(id);
			mPhotoPagerNavi.add(image);
			mSrcRectFListList.add(new ArrayList<RectF>());
		}

		// Both requests run at once, and their callbacks may arrive in either order.
		getEntry(mPostId, mPostNo);
		checkAmebaConnectStatus();
	}

	/**
	 * Shows a non-cancelable spinner, loads the entry, and on success fills the form and then
	 * reloads the user; on a null result or failure it shows an error and finishes, as there is
	 * nothing to edit.
	 */
	private void getEntry(final String postId, final String postNo) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.processing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		EntryLogic.getInstance().getEntryByPostIdPostNo(postId, postNo, new RequestCallback.Listener<EntryDto>() {
					@Override
					public void onSuccess(final EntryDto result) {
						// Callbacks can arrive after the user has left; isFinishing skips all view
						// work in that case.
						if (!UpdateEntryActivity.this.isFinishing()) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							if (result == null) {
								String log = TAG + ".getEntry";
								Timber.tag(TAG).e("getEntry 200 error:no response data");
								TrackingLogUtil.postApiErrorLog(log, "200/-1:no response data");
								notifyMessage(R.string.update_entry_msg_err_get_entry);
								finish();
							} else {
								Timber.tag(TAG).v("getEntry success");
								setEntryData(result);

								// When maintenance is reported, mAmebaBtn is unchecked even if the
								// loaded entry had it set.
								if (SnsUtil.isSnsConnectAvailable(UpdateEntryActivity.this, SnsUtil.TYPE.AMEBA)) {
									if (SystemInfoLogic.checkAmebaMentenace(UpdateEntryActivity.this)) {//メンテ中
										mAmebaBtn.setChecked(false);
									}
								}

								// INIT makes the user callback reconcile the share checkboxes with
								// the login user's connections.
								mGetSimlogUserAction = GET_DALLEVAN_USER_ACTION_INIT;
								getDallevanUser(null);
							}
						}
					}

					@Override
					public void onFailure(RetrofitError error) {
						if (!UpdateEntryActivity.this.isFinishing()) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							notifyMessage(R.string.update_entry_msg_err_get_entry);
							finish();
						}
					}
				});
	}

	/**
	 * Reloads the login user and then acts on mGetSimlogUserAction; a progress dialog is shown
	 * only when dialogMsg is non-empty. When offline it only shows a message, and the pending
	 * action does not run.
	 */
	public void getDallevanUser(final String dialogMsg) {
		if (!isNetworkAvailable()) {
			notifyMessage(R.string.offline_msg);
		} else {
			String decaUserId = Amebame.oAuth().getLoginUserId();
			if (TextUtils.isEmpty(decaUserId)) {
				DallevanError dallevanError = new DallevanError();
				dallevanError.setErrorFlg(true);
				dallevanError.setCode(404);
				dallevanError.setMessage(getString(R.string.msg_err_get_user));
			} else {
				if(!TextUtils.isEmpty(dialogMsg)) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setMessage(dialogMsg);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgressDialog.show();
				}

				LoginUserLogic.getInstance().getUser(new ApiLogic.Callbacks.OnGetUserListener() {

					@Override
					public void onSuccess(final UserDetail result, final boolean immediate) {
						if (!UpdateEntryActivity.this.isFinishing()) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							if (result == null) {
								String errorMsg = TAG + ".getUser";
								String errorType = "200/-1:no response data";
								Timber.tag(TAG).e("getUser() No Response Error: ");
								TrackingLogUtil.postApiErrorLog(errorMsg, errorType);
								notifyMessage(R.string.msg_err_get_user);
							} else {
								Timber.tag(TAG).v("getUser() success");
								PreferenceUtil.reNewUserPrefData(UpdateEntryActivity.this, result);
							}
							// The follow-up runs only when a user came back; a null result has
							// already shown an error above.
							if (result != null) {
								switch (mGetSimlogUserAction) {
									case GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID:
										// The album for the current privacy type is looked up
										// again after preferences are renewed from the fetched
										// user; if it is still empty the update is not sent.
										final String albumId = PostEntryIntentService.getPostAlbumIdByPrivacyType(UpdateEntryActivity.this, mUpdateEntryData.getPrivacyType());
										if (!TextUtils.isEmpty(albumId)) {
											updateEntry(albumId);
										} else {
											notifyMessage(R.string.post_entry_unknown_error_before_post_msg);
										}
										break;
									case GET_DALLEVAN_USER_ACTION_INIT:
											//現在編集時のユーザが設定しているAmeba設定値よりも現在のログインユーザの連携設定値が優先される。
											if (!result.isFacebookConnectFlag()) {
												mFacebookBtn.setChecked(result.isFacebookConnectFlag());
											}
											if (!result.isTwitterConnectFlag()) {
												mTwitterBtn.setChecked(result.isTwitterConnectFlag());
											}
										break;
								}
							}
						}
					}

					@Override
					public void onDataNotFound() {
						if (!UpdateEntryActivity.this.isFinishing()) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							notifyMessage(R.string.msg_err_get_user);
						}
					}

					@Override
					public void onFailure(Exception error) {
						if (!UpdateEntryActivity.this.isFinishing()) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							notifyMessage(R.string.msg_err_get_user);
						}
					}
				});

			}
		}
	}

	/**
	 * Copies the loaded entry into the text field and mUpdateEntryData, resetting every update
	 * flag to "0" so that only later edits are sent as changes.
	 */
	private void setEntryData(final EntryDto entryData) {

		mEditText.setText(mStampManager.loadEditableText(this, entryData.getEntryText()));

		mGeoDto = entryData.getGeolocation();

		// Shows only the existing thumbnail; mPhotoNum stays 0 and mPhotoBitmapList empty until
		// the user picks photos.
		setEntryPhoto(entryData.getThumbnailPhotoUrl(), entryData.getPhotoCount());

		mUpdateEntryData.setFacebookPostFlag("0");
		mUpdateEntryData.setTwitterPostFlag("0");
		mUpdateEntryData.setMixiPostFlag("0");
		mUpdateEntryData.setAmebaPostFlag("0");
		mUpdateEntryData.setTextUpdateFlag("0");
		mUpdateEntryData.setPhotoUpdateFlag("0");
		mUpdateEntryData.setGeoUpdateFlag("0");
		mUpdateEntryData.setEntryText(entryData.getEntryText());
		// Photo IDs start empty and the thumbnail ID comes from the entry; SetSelectPhotoTask
		// clears both once new photos are chosen.
		mUpdateEntryData.setPhotoIds("");
		mUpdateEntryData.setThumbnailPhotoId(entryData.getThumbnailPhotoId());
		mUpdateEntryData.setPhotoLayoutType(entryData.getPhotoLayoutType());
		mLastPhotoUploadedNum = entryData.getPhotoCount();

		mInitPrivacyStatus = entryData.getPrivacyType();
		updatePostLimitedSettingStatus(entryData.getPrivacyType());

		if (mGeoDto != null) {
			// Example: lat 35.6 and lon 139.7 become "35.6,139.7"; that same string is used as the
			// display name when the location has none.
			mUpdateEntryData.setLatLong(mGeoDto.getLat() + "," + mGeoDto.getLon());
			mUpdateEntryData.setLocationId(mGeoDto.getLocationId() + "");
			if(TextUtils.isEmpty(mGeoDto.getName())) {
				mGeoDto.setName(mUpdateEntryData.getLatLong());
			}
		} else {
			mGeoDto = new GeolocationDto();
		}
		if (!TextUtils.isEmpty(entryData.getTitle())) {
			mIsLastAmebloPosted = true;
		} else {
			mIsLastAmebloPosted = false;
		}
		mUpdateEntryData.setTitleUpdateFlag("0");
		mUpdateEntryData.setTitle(entryData.getTitle());
		mUpdateEntryData.setAmebaPostPhotoType(entryData.getAmebaPostPhotoType());
    }

	/**
	 * With a URL, shows the photo frame in a view-only state: pager, move and filter buttons
	 * hidden, and the image downloaded in the background into the drag-and-drop background view.
	 * An empty URL leaves the layout as inflated.
	 */
	private void setEntryPhoto(String url, int photoCount) {
		if (!TextUtils.isEmpty(url)) {
			mPhotoAddBtn.setVisibility(View.GONE);
			mPhotoBaseLayout.setVisibility(View.VISIBLE);
			mPhotoPatternViewPager.setVisibility(View.GONE);
			mPhotoDragAndDropBackgroundImage.setVisibility(View.VISIBLE);
			mPhotoMoveBtn.setVisibility(View.GONE);
			mPhotoFilterBtn.setVisibility(View.GONE);
			mPhotoPagerNaviLayout.setVisibility(View.INVISIBLE);
			mEditText.setHint(R.string.post_edittext_hint);

			// Same background colour that setSelectedPhotos uses for a single tall photo.
			mPhotoBaseLayout.setBackgroundColor(Color.rgb(46, 46, 32));

			ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);

			ImageDownloadTask imageDownloadTask = new ImageDownloadTask(this, mPhotoDragAndDropBackgroundImage, progressBar, R.drawable.no_image, photoCount);
			imageDownloadTask.execute(url);
		}
    }

	/**
	 * Runs the checks in order: something to post, network, no earlier post still running, a
	 * Facebook share needing more than stamps, and privacy against sharing. Without mAmebaBtn and
	 * without an earlier title it asks a plain confirmation; otherwise it derives a title and
	 * opens the title dialog.
	 */
	@OnClick(R.id.post_button)
	protected void postButtonClick() {
		if (isPostEntry()) {
			if (!isNetworkAvailable()) {
				showDialog(CONFIRM_MSG_OFFLINE_POST);
			} else {
				// A post counts as running unless the stored status is completed or none.
				if ((PostStatusController.getPostStatus(this) != PostStatusController.POST_STATUS_POST_COMPLTED)
						&& (PostStatusController.getPostStatus(this) != PostStatusController.POST_STATUS_NONE)) {
					notifyMessage(R.string.post_entry_last_entry_progress);
				} else {
					// A Facebook share of stamps alone is refused: no new local photos, no
					// location id, no coordinates, and nothing left of the text once stamp tags
					// are trimmed.
					if (mFacebookBtn.isChecked() && TextUtils.isEmpty(mEntryLocalData.getPhotoLocalIds())
							&& TextUtils.isEmpty(mUpdateEntryData.getLocationId())
							&& TextUtils.isEmpty(mUpdateEntryData.getLatLong())
							&& TextUtils.isEmpty(mStampManager.trimStampTag(mEditText.getText().toString()))) {
								notifyMessage(R.string.post_entry_cannot_post_only_stamp_msg);
					} else {
						if (isValidToPostByCheckingPrivacySetting()) {
							boolean isAmebaShareEnable = mAmebaBtn.isChecked();
							if (!isAmebaShareEnable && !mIsLastAmebloPosted) {
								showDialog(CONFIRM_MSG_POST_ENTRY);
							} else {
								// The title is capped at 48 characters and cut at the first
								// newline. Example: trimmed text "Hello\nWorld" gives index 5, so
								// end is 5 and the title is "Hello"; a 60-character text with no
								// newline gives its first 48.
								int end = 48;
								String title = "";
								// The old title is kept when the entry had one; otherwise a title
								// is derived below.
								if (mIsLastAmebloPosted) {
									title = mUpdateEntryData.getTitle();
								}
								if (TextUtils.isEmpty(title)) {
									String text = mStampManager.trimStampTag(mEditText.getText().toString());
									if (!TextUtils.isEmpty(text) && TextUtil.isValidTextEntered(text)) {
											// ブログテキストから文字列切り取り
											title = StringUtil.trimAll(text);
											int index = title.indexOf("\n");
											if (index != -1 && index < 48) {
												end = index;
											}
											if (title.length() > end) {
												title = title.substring(0, end);
											}
									} else {
										// Fallback when the text has no usable content: the place
										// name cut to 48 characters if it has a positive location
										// id, else the current time in the form yyyy/MM/dd H:mm.
										if (!TextUtils.isEmpty(mGeoDto.getName())
											&& mGeoDto.getLocationId() > 0) {
											title = mGeoDto.getName();
											if (title.length() > 48) {
												title = title.substring(0, 48);
											}
										} else {
											title = DateUtil.getTargetFormatDate(System.currentTimeMillis(), "yyyy/MM/dd H:mm");
										}
									}
								}
								showTitleEditDialog(title);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getPageId() {
		return "entry";
	}
	@Override
	public void onResume() {
		// Page-view tracking is labelled by mIsAmebaApp; reloadEditableText passes the current
		// text back through the stamp manager after returning from other screens.
		super.onResume();
		if (mIsAmebaApp) {
			TrackingLogUtil.postDekaPageViewTracking(getApplicationContext(), getString(R.string.deca_tracking_page_entryupdate), getString(R.string.deca_tracking_option_ameba));
		} else {
			TrackingLogUtil.postDekaPageViewTracking(getApplicationContext(), getString(R.string.deca_tracking_page_entryupdate), getString(R.string.deca_tracking_option_dallevan));
		}
		mStampManager.reloadEditableText(this, mEditText.getText());

		TrackingLogic.getInstance().sendPageView("display_entry");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Layout positions are settled once the window has focus, so the photo frame offset is
		// measured here rather than in onCreate.
		mPhotoLyoutTop = getPhotoLyoutTop();
	}

	@OnClick(R.id.post_twitter_btn)
	protected void btnPostTwitterClick(View view) {
		snsConnectClick(SnsUtil.TYPE.TWITTER, (CheckBox) view);
	}

	@OnClick(R.id.post_facebook_btn)
	protected void btnPostFacebookClick(View view) {
		snsConnectClick(SnsUtil.TYPE.FACEBOOK, (CheckBox) view);
	}

	@OnClick(R.id.post_ameba_btn)
	protected void btnPostAmebaClick(View view) {
		snsConnectClick(SnsUtil.TYPE.AMEBA, (CheckBox) view);
	}

	/**
	 * Acts only for a service that is not yet connected; a connected box keeps the state the click
	 * gave it. The click's toggle is undone first, so the box becomes checked only when
	 * onActivityResult reports a successful connection. Offline, the reverted state is stored as
	 * the share preference.
	 */
	private void snsConnectClick(SnsUtil.TYPE snsType, CheckBox chkbox) {
		if (!SnsUtil.isSnsConnectAvailable(this, snsType)) {
			chkbox.setChecked(!chkbox.isChecked());
			if (isNetworkAvailable()) {
				Intent intent = new Intent();
				intent.setClass(this, WebViewForSnsConnectActivity.class);
				String intentSnsType = "";
				int requestCode = 0;
				switch (snsType) {
					case FACEBOOK:
						intentSnsType = "facebook";
						requestCode = REQUEST_CONNECT_SNS_FACEBOOK;
						break;
					case MIXI:
						intentSnsType = "mixi";
						requestCode = REQUEST_CONNECT_SNS_MIXI;
						break;
					case TWITTER:
						intentSnsType = "twitter";
						requestCode = REQUEST_CONNECT_SNS_TWITTER;
						break;
					case AMEBA:
						break;
				}
				intent.putExtra("INTENT_KEY_SNS_TYPE", intentSnsType);
				startActivityForResult(intent, requestCode);
			} else {
				switch (snsType) {
					case FACEBOOK:
						mEditor.putBoolean("SNS_SHARE_FACEBOOK", chkbox.isChecked());
						break;
					case TWITTER:
						mEditor.putBoolean("SNS_SHARE_TWITTER", chkbox.isChecked());
						break;
					case AMEBA:
						mEditor.putBoolean("SNS_SHARE_AMEBA", chkbox.isChecked());
						break;
				}
				mEditor.commit();
			}
		}
	}

	/**
	 * Starts a selection from scratch: no earlier IDs are passed, unlike the handler below.
	 */
	@OnClick({R.id.post_add_photo_btn,
		R.id.post_photo_layout_one_photo})
	protected void btnAddPhotoClick() {
		Intent intent = new Intent();
		intent.setClass(this, PostPhotoSelectActivity.class);
		intent.putExtra("POST_PHOTO_IDS", "");
		this.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Reopens the gallery screen with the current selection in preSelectPhotoIds.
	 */
	@OnClick(R.id.post_photo_layout_drag_image)
	protected void postPhotoLayoutOneClick() {
		Intent intent = new Intent();
		intent.setClass(this, PostPhotoSelectActivity.class);
		intent.putExtra("POST_PHOTO_IDS", preSelectPhotoIds);
		this.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Text and location are edited together in PostEntryEditTextActivity; the result returns under
	 * REQUEST_ENTRY_TEXT.
	 */
	@OnClick(R.id.post_edittext)
	protected void postEditTextClick() {
		final Intent intent = new Intent();
		intent.setClass(UpdateEntryActivity.this, PostEntryEditTextActivity.class);
		intent.putExtra("POST_BLOG_TEXT", mEditText.getText().toString());
		intent.putExtra("POST_LOCATION_DTO", mGeoDto);
		UpdateEntryActivity.this.startActivityForResult(intent, REQUEST_ENTRY_TEXT);
	}

	@OnClick(R.id.post_limited_entry_btn)
	protected void postLImitedEntry() {
		showLimitedPostSettingFragment();
	}

	/**
	 * Toggles crop mode. Leaving it saves the surface view's crop rectangles for the current page
	 * and rebuilds the pages from them; entering it loads the bitmaps, layout type and saved
	 * rectangles of the current page into the surface view, creating it the first time.
	 */
	@OnClick(R.id.photo_move_btn)
	protected void photoMoveClick() {
		if (mIsTriming) {
			mSrcRectFListList.set(mPhotoPatternViewPager.getCurrentItem(), mPhotoSurfaceView.getSrcRectFList());
			mPhotoPatternViewPager.setVisibility(View.VISIBLE);
			mPhotoPatternPagerAdapter.notifyDataSetChanged();

			// The button stays disabled until the 100 ms delayed view swap runs, so a second tap
			// cannot toggle mid-transition; mIsTriming itself flips at the end of this method,
			// before the delay runs.
			mPhotoMoveBtn.setEnabled(false);
			HandlerUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPhotoSurfaceView.setVisibility(View.INVISIBLE);
					cleanupView(mPhotoSurfaceView);
					mPhotoMoveBtn.setEnabled(true);
				}
			}, 100);

			mPhotoPagerNaviLayout.setVisibility(View.VISIBLE);
			mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);
			mPhotoDragAndDropBackgroundImage.setClickable(true);
		} else {
			if (mPhotoSurfaceView != null) {
				mPhotoSurfaceView.setImageBimtaps(mPhotoBitmapList, PhotoSurfaceViewLogic.getLayoutType(mPhotoNum, mPhotoPatternViewPager.getCurrentItem()),
						mSrcRectFListList.get(mPhotoPatternViewPager.getCurrentItem()));
				mPhotoSurfaceView.setVisibility(View.VISIBLE);
			} else {
				mPhotoSurfaceView = new PhotoSurfaceView(this, mPhotoBitmapList, PhotoSurfaceViewLogic.getLayoutType(mPhotoNum, mPhotoPatternViewPager.getCurrentItem()));
				// Added at index 0 so it is drawn beneath the pager and the other children of
				// mPhotoBaseLayout.
				mPhotoBaseLayout.addView(mPhotoSurfaceView, 0);
			}
			mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_on);
			mPhotoPagerNaviLayout.setVisibility(View.INVISIBLE);

			mPhotoMoveBtn.setEnabled(false);
			HandlerUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					cleanupView(mPhotoPatternPagerAdapter.getCurrentView());
					mPhotoPatternViewPager.setVisibility(View.INVISIBLE);
					mPhotoDragAndDropBackgroundImage.setClickable(false);
					mPhotoMoveBtn.setEnabled(true);

					// The pinch tutorial shows once per new selection and not for a single tall
					// photo, which never enters this crop view.
					if (mIsTutorialPinchEnabled && mPhotoBitmapList.size() > 0 && !mEntryLocalData.isLongHieghtPhoto()) {
						TutorialPinchFragment pinchFragment = TutorialPinchFragment.newInstance();
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.add(R.id.post_photo_base_layout, pinchFragment);
						fragmentTransaction.commit();
						mIsTutorialPinchEnabled = false;
					}
				}
			}, 100);

		}
		mIsTriming = !mIsTriming;
	}
	/**
	 * Opens the effect screen with the count, IDs, current effects and draft base name; when crop
	 * mode is on, it is left 100 ms later with the crops saved, the same steps photoMoveClick
	 * takes.
	 */
	@OnClick(R.id.photo_filter_btn)
	protected void photoFilterClick() {
		this.mPhotoFilterBtn.setImageResource(R.drawable.post02_filter_bn_on);
		Intent intent = new Intent(this, ImageEffectActivity.class);
		intent.putExtra("POST_PHOTO_COUNT", mPhotoNum);
		intent.putExtra("POST_PHOTO_IDS", preSelectPhotoIds);
		intent.putExtra("POST_EFFECT_NOS", mSelectEffectNos);
		intent.putExtra("DRAFT_SAVE_DATE", mEntryLocalData.getDraftSaveDate());
		startActivityForResult(intent, REQUEST_EFFECT);
		if (mIsTriming) {
			mPhotoMoveBtn.setEnabled(false);
			HandlerUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					mSrcRectFListList.set(mPhotoPatternViewPager.getCurrentItem(), mPhotoSurfaceView.getSrcRectFList());
					mPhotoSurfaceView.setVisibility(View.INVISIBLE);

					mPhotoPagerNaviLayout.setVisibility(View.VISIBLE);
					cleanupView(mPhotoSurfaceView);
					mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);
					mPhotoPatternViewPager.setVisibility(View.VISIBLE);
					mPhotoPatternPagerAdapter.notifyDataSetChanged();
					mIsTriming = false;
					mPhotoMoveBtn.setEnabled(true);
				}
			}, 100);
		}
	}

	/**
	 * Back never reaches super.onKeyDown: with the privacy fragment visible nothing happens here,
	 * otherwise the finish confirmation is shown. Other keys take the default path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPostLimitedSettingFragment != null && mPostLimitedSettingFragment.isVisible()) {
			} else {
				showDialog(CONFIRM_MSG_FINISH);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		final Dialog dialog = super.onCreateDialog(id);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		switch (id) {
			case CONFIRM_MSG_FINISH:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.update_entry_msg_conf_finish);
				dialogBuilder.setCancelable(false);
				dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						TrackingLogic.getInstance().send("back_common", "entry");
						// Leaving clears MatrixCache before finishing with RESULT_CANCELED.
						MatrixCache.clearCache();
						setResult(RESULT_CANCELED);
						finish();
					}
				});
				dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
					}
				});
				return dialogBuilder.create();
			case CONFIRM_MSG_POST_ENTRY:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_dlg_message_post_entry);
				dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						dlg.dismiss();

						// Same album lookup as updateEntry(String, String), but the title and its
						// flag stay as loaded.
						mEntryLocalData.setEntryUpdateFormDto(mUpdateEntryData);

						String albumId = PostEntryIntentService.getPostAlbumIdByPrivacyType(UpdateEntryActivity.this, mUpdateEntryData.getPrivacyType());
						if (!TextUtils.isEmpty(albumId)) {
							updateEntry(albumId);
						} else {
							// No album yet: the user is reloaded, and the NO_ALBUM_ID action
							// retries the lookup from the callback.
							mGetSimlogUserAction = GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID;
							getDallevanUser(getString(R.string.processing));
						}
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});
				dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});
				return dialogBuilder.create();
			case CONFIRM_MSG_AMEBA_MAINTENACE:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(SystemInfoLogic.getAmebaMentenaceMessage(this));
				dialogBuilder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});
				return dialogBuilder.create();
			case CONFIRM_MSG_SNS_CONNECTED_WHEN_ONLY_ME_STATUS:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_msg_sns_selected_when_only_me);
				dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});
				return dialogBuilder.create();
			case CONFIRM_MSG_INVALID_AMEBA_POST:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_msg_invalid_ameba_post);
				dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});
				return dialogBuilder.create();
			case CONFIRM_MSG_NO_SPACE_DEVICE:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_entry_msg_error_save_image_for_nospace_on_device);
				dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});
				return dialogBuilder.create();
			case CONFIRM_MSG_HIDEN_TITLE:
				dialogBuilder.setTitle(R.string.confirmation);
				dialogBuilder.setMessage(R.string.post_edit_text_msg_conf_calcel_edit);
				dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
						dismissTitleEditDialog();
					}
				});
				dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
					}
				});
				return dialogBuilder.create();
			default:
				break;
		}
		return dialog;
	}

	/**
	 * Called from the title dialog. The title update flag is "1" only when the returned title
	 * differs from the stored one; for example stored "Trip" and returned "Trip" give "0". The
	 * album is then looked up, and if none is found the user is reloaded and updateEntry(String)
	 * follows from the callback.
	 */
	private void updateEntry(final String amebaTitle, final String amebaPostPhotoType) {

		if (amebaTitle.equals(mUpdateEntryData.getTitle())) {
			mUpdateEntryData.setTitleUpdateFlag("0");
		} else {
			mUpdateEntryData.setTitleUpdateFlag("1");
			mUpdateEntryData.setTitle(amebaTitle);
		}
		mUpdateEntryData.setAmebaPostPhotoType(amebaPostPhotoType);

		mEntryLocalData.setEntryUpdateFormDto(mUpdateEntryData);

		final String albumId = PostEntryIntentService.getPostAlbumIdByPrivacyType(UpdateEntryActivity.this, mUpdateEntryData.getPrivacyType());
		if (!TextUtils.isEmpty(albumId)) {
			updateEntry(albumId);
		} else {
			mGetSimlogUserAction = GET_DALLEVAN_USER_ACTION_NO_ALBUM_ID;
			getDallevanUser(getString(R.string.processing));
		}
	}

	/**
	 * Builds the file paths to upload, copies the checkbox states and any privacy change into the
	 * form, marks the post as started, records share settings and starts UpdateEntryIntentService,
	 * then shows a start notification and finishes. Without a photo change both paths stay empty.
	 */
	private void updateEntry(final String postAlbumId) {
		String thumbnailFilePathStr = "";
		String entryFilePathStr = "";
		if (mEntryLocalData.getEntryUpdateFormDto().getPhotoUpdateFlag().equals("1")) { // 写真が変更された場合
			if (!TextUtils.isEmpty(mEntryLocalData.getPhotoLocalIds())) {
				Uri uri;
				try {
					// A NumberFormatException comes from parsing a photo ID and an IOException
					// from reading or writing the bitmap; either one cancels the update with a
					// message.
					uri = createThumbnail();
				} catch (NumberFormatException | IOException e) {
					notifyMessage(R.string.post_entry_create_thumbnail_error_msg);
					return;
				}
				if (uri == null) {
					notifyMessage(R.string.post_entry_create_thumbnail_error_msg);
					return;
				}

				thumbnailFilePathStr = getFilePathByUri(uri);
				// Example: IDs "101,102" give two MediaStore DATA paths joined as "path1,path2";
				// empty entries are skipped.
				String[] draftEntryPhotoIds = mEntryLocalData.getPhotoLocalIds().split(",");

				for (String id : draftEntryPhotoIds) {
					Timber.tag(TAG).v("id: " + id);
					if (!TextUtils.isEmpty(id)) {
						if (TextUtils.isEmpty(entryFilePathStr)) {
							entryFilePathStr = getFilePathById(Long.parseLong(id));
						} else {
							entryFilePathStr = entryFilePathStr + "," + getFilePathById(Long.parseLong(id));
						}
					}
				}
			} else {
				entryFilePathStr = "";
				thumbnailFilePathStr = "";
			}
		}

		mEntryLocalData.getEntryUpdateFormDto().setFacebookPostFlag(mFacebookBtn.isChecked() ? "1" : "0");
		mEntryLocalData.getEntryUpdateFormDto().setTwitterPostFlag(mTwitterBtn.isChecked() ? "1" : "0");
		mEntryLocalData.getEntryUpdateFormDto().setAmebaPostFlag(mAmebaBtn.isChecked() ? "1" : "0");

		// In the shown code the privacy flag is set only here, when the type differs from the one
		// loaded.
		if (mInitPrivacyStatus != mEntryLocalData.getEntryUpdateFormDto().getPrivacyType()) {
			mEntryLocalData.getEntryUpdateFormDto().setPrivacyTypeUpdateFlag("1");
		}

		// Set before the service starts, so a later postButtonClick sees a status other than
		// completed or none and refuses a second post.
		PostStatusController.setPostStatus(this, PostStatusController.POST_STATUS_START);

		saveSnsShare(mEntryLocalData.getEntryUpdateFormDto());
        
		Intent intent = new Intent(this, UpdateEntryIntentService.class);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		intent.putExtra("INTENT_KEY_ENTRY_DATA", mEntryLocalData.getEntryUpdateFormDto());
		intent.putExtra("INTENT_KEY_POST_ID", mPostId);
		intent.putExtra("INTENT_KEY_POST_NO", mPostNo);
		intent.putExtra("INTENT_KEY_FILE_NAME" , mEntryLocalData.getDraftSaveDate());
		intent.putExtra("INTENT_KEY_ENTRY_PHOTO_PATH",  entryFilePathStr);
		intent.putExtra("INTENT_KEY_THUMBNAIL_PHOTO_PATH", thumbnailFilePathStr);
		intent.putExtra("INTENT_KEY_IS_ORIGINALTUMBNAIL", mEntryLocalData.isLongHieghtPhoto());
		intent.putExtra("INTENT_KEY_POST_ALBUM_ID", postAlbumId);
		intent.putExtra("INTENT_KEY_IS_AMEBAAPP", mIsAmebaApp);
		startService(intent);

		Intent notificationIntent = MainActivity.createIntent(this);
		// Notification id 200, opening MainActivity when tapped.
		NotificationUtil.getInstance().show(this, 200, notificationIntent, getString(R.string.entry_post_start_title), getString(R.string.entry_post_start_ticker), getString(R.string.entry_post_start_message));
		finish();
	}

	/**
	 * For each of the four services, a flag of "1" sets the external status to posting and the
	 * SNS_SHARE_* preference to true; any other value, including null or empty, sets none and
	 * false. setEntryData sets the mixi flag to "0" and nothing here changes it, so that one is
	 * cleared.
	 */
	private void saveSnsShare(EntryUpdateFormDto entryUpdateFormDto) {
		SharedPreferences.Editor edit = mPrefs.edit();

		if (!TextUtils.isEmpty(entryUpdateFormDto.getFacebookPostFlag())
				&& entryUpdateFormDto.getFacebookPostFlag().equals("1")) {
			PostStatusController.setFacebookPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
			edit.putBoolean("SNS_SHARE_FACEBOOK", true);
		} else {
			PostStatusController.setFacebookPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
			edit.putBoolean("SNS_SHARE_FACEBOOK", false);
		}

		if (!TextUtils.isEmpty(entryUpdateFormDto.getTwitterPostFlag())
				&& entryUpdateFormDto.getTwitterPostFlag().equals("1")) {
			PostStatusController.setTwitterPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
			edit.putBoolean("SNS_SHARE_TWITTER", true);
		} else {
			PostStatusController.setTwitterPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
			edit.putBoolean("SNS_SHARE_TWITTER", false);
		}

		if (!TextUtils.isEmpty(entryUpdateFormDto.getMixiPostFlag())
				&& entryUpdateFormDto.getMixiPostFlag().equals("1")) {
			PostStatusController.setMixiPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
			edit.putBoolean("SNS_SHARE_MIXI", true);
		} else {
			PostStatusController.setMixiPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
			edit.putBoolean("SNS_SHARE_MIXI", false);
		}

		if (!TextUtils.isEmpty(entryUpdateFormDto.getAmebaPostFlag())
				&& entryUpdateFormDto.getAmebaPostFlag().equals("1")) {
			PostStatusController.setAmebaPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
			edit.putBoolean("SNS_SHARE_AMEBA", true);
		} else {
			PostStatusController.setAmebaPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
			edit.putBoolean("SNS_SHARE_AMEBA", false);
		}
		edit.commit();
	}

	/**
	 * Saves the thumbnail image as the draft's D.jpg at quality 100, registers it with the
	 * gallery, and returns its content URI or null. With several photos or a wide single photo the
	 * bitmap on screen is used, the crop view's in crop mode or else the current page's drawable,
	 * and it is not recycled because a view still shows it. A single tall photo is decoded fresh
	 * from MediaStore and recycled after saving.
	 */
	private Uri createThumbnail() throws NumberFormatException, IOException {
		Bitmap bitmap;
		Uri uri = null;
		boolean isDisplayedBitmap = false;

		if (mPhotoBitmapList.size() > 1 || !mEntryLocalData.isLongHieghtPhoto()) {
			if (mIsTriming) {
				bitmap = mPhotoSurfaceView.getBitmap();
				isDisplayedBitmap = true;
			} else {
				bitmap = ((BitmapDrawable) mPhotoPatternPagerAdapter.getCurrentView().getDrawable()).getBitmap();
				isDisplayedBitmap = true;
			}
		} else {
			bitmap = MediaStoreManager.getBitmapById(this, Long.parseLong(mEntryLocalData.getPhotoLocalIds().split(",")[0]));
		}

		if(bitmap == null) {
			notifyMessage(R.string.post_entry_create_thumbnail_error_msg);
		} else {
			// Removes an earlier file of the same name and its gallery row before writing.
			if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + ".jpg")) {
				MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate() + ".jpg");
			}
			File file = FileIOUtil.setBitmapByFileName(bitmap, mEntryLocalData.getDraftSaveDate() + ".jpg", 100);
			// A zero-length file is taken as a full device: the no-space dialog is shown and null
			// is returned.
			if (file != null && file.length() != 0) {
				uri =  MediaStoreManager.setGallery(getContentResolver(), new ContentValues(), file, "dallevan_draft");
			} else {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showDialog(CONFIRM_MSG_NO_SPACE_DEVICE);
			}
			mPhotoPatternViewPager.destroyDrawingCache();
			if (!isDisplayedBitmap) {
				bitmap.recycle();
			}
		}
		return uri;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A text result marks the text and, when a location object returns, the location as
		// changed; an empty place name clears the location id, coordinates and local name.
		if (requestCode == REQUEST_ENTRY_TEXT && resultCode == Activity.RESULT_OK) {
			String text = data.getStringExtra("POST_BLOG_TEXT");
			mUpdateEntryData.setTextUpdateFlag("1");
			mUpdateEntryData.setEntryText(text);
			mEditText.getText().clear();
			mEditText.getText().append(mStampManager.loadEditableText(this, text));
			mEditText.setSelection(0);
			mEditText.scrollTo(0, 0);

			mGeoDto = (GeolocationDto) data.getExtras().getSerializable("POST_LOCATION_DTO");
			if (mGeoDto != null) {
				if(TextUtils.isEmpty(mGeoDto.getName())) {
					mUpdateEntryData.setLocationId("");
					mUpdateEntryData.setLatLong("");
					mEntryLocalData.setLocationName("");
				} else {
					mUpdateEntryData.setLocationId(mGeoDto.getLocationId() + "");
					mUpdateEntryData.setLatLong(mGeoDto.getLat() + "," + mGeoDto.getLon());
					mEntryLocalData.setLocationName(mGeoDto.getName());
				}
				mUpdateEntryData.setGeoUpdateFlag("1");
			} else {
				mGeoDto = new GeolocationDto();
			}
			setEnabledCheckButton();
		} else if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
			// Example: "5,8,9" gives mPhotoNum 3 and the layout type of page 0; every crop list is
			// reset, both tutorials re-armed and the effects cleared.
			String photoIds = data.getExtras().getString("POST_PHOTO_IDS");
			preSelectPhotoIds = photoIds;
			if (TextUtils.isEmpty(photoIds)) {
				mPhotoNum = 0;
			} else {
				mPhotoNum = photoIds.split(",").length;
			}
			mUpdateEntryData.setPhotoLayoutType(PhotoSurfaceViewLogic.getLayoutType(mPhotoNum, 0));
			mUpdateEntryData.setPhotoUpdateFlag("1");
			mEntryLocalData.setPhotoLocalIds(photoIds);
			for (int i = 0; i < mSrcRectFListList.size(); i++) {
				mSrcRectFListList.set(i,new ArrayList<RectF>());
			}
			setEnabledCheckButton();
			mIsTutorialFlickEnabled = true;
			mIsTutorialPinchEnabled = true;
			SetSelectPhotoTask task = new SetSelectPhotoTask();
			task.execute();
			mSelectEffectNos = null;
		} else if (requestCode == REQUEST_EFFECT) {
			mPhotoFilterBtn.setImageResource(R.drawable.post02_filter_bn_off);
			if (resultCode == Activity.RESULT_OK) {
				String photoIds = data.getExtras().getString("POST_EFFECT_PHOTO_IDS");
				if (TextUtils.isEmpty(photoIds)) {
					mPhotoNum = 0;
				} else {
					mPhotoNum = photoIds.split(",").length;
				}
				mUpdateEntryData.setPhotoUpdateFlag("1");
				mEntryLocalData.setPhotoLocalIds(photoIds);
				SetSelectPhotoTask task = new SetSelectPhotoTask();
				task.execute();
				// Effects that are all "0" count as none: "0,0" becomes null while "0,3" is kept,
				// and the filter button below shows off or on accordingly.
				mSelectEffectNos = data.getExtras().getString("POST_EFFECT_NOS");
				if (mSelectEffectNos != null) {
					boolean isEffect = false;
					String[] effectNoArray = mSelectEffectNos.split(",");
					for (String s : effectNoArray) {
						if (!s.equals("0")) {
							isEffect = true;
						}
					}
					if (!isEffect) {
						mSelectEffectNos = null;
					}
				}
			}
		} else if (requestCode == REQUEST_CONNECT_SNS_TWITTER && resultCode == Activity.RESULT_OK) {
			mTwitterBtn.setChecked(true);
			mEditor.putBoolean("SNS_SHARE_TWITTER", true);
			mEditor.commit();
		} else if (requestCode == REQUEST_CONNECT_SNS_FACEBOOK && resultCode == Activity.RESULT_OK) {
			mFacebookBtn.setChecked(true);
			mEditor.putBoolean("SNS_SHARE_FACEBOOK", true);
			mEditor.commit();
		} else if (requestCode == REQUEST_CONNECT_SNS_AMEBA && resultCode == Activity.RESULT_OK) {
				mAmebaBtn.setChecked(true);
				mEditor.putBoolean("SNS_SHARE_AMEBA", true);
				mEditor.commit();
		}

		if (!TextUtils.isEmpty(mSelectEffectNos)) {
			mPhotoFilterBtn.setImageResource(R.drawable.post02_filter_bn_on);
		} else {
			mPhotoFilterBtn.setImageResource(R.drawable.post02_filter_bn_off);
		}
	}

	/**
	 * False only when the text is empty or "null", no photos are selected and the location name is
	 * empty or "null"; a text of stamps alone still counts.
	 */
	private boolean isPostEntry() {
		final String text = mEditText.getText().toString();
		final String location = mGeoDto.getName();
		if ((TextUtils.isEmpty(text) || text.equals("null"))
				&& mPhotoNum == 0
				&& (TextUtils.isEmpty(location) || location.equals("null"))
				) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Walks backwards so that removing index i does not shift entries still to be visited; null
	 * entries are left for the clear() in cleanUpPhotoLayout.
	 */
	private void cleanupBitmapList() {
		for (int i = mPhotoBitmapList.size() - 1; i >= 0; i--) {
			if (mPhotoBitmapList.get(i) != null) {
				mPhotoBitmapList.get(i).recycle();
				mPhotoBitmapList.remove(i);
				System.gc();
			}
		}
	}

	/**
	 * Recycles the bitmaps and empties the image and pattern view lists before a new selection is
	 * loaded.
	 */
	private void cleanUpPhotoLayout() {
		cleanupBitmapList();
		mPhotoBitmapList.clear();

		for (int i = 0; i < mPhotoImageViewList.size(); i++) {
			cleanupView(mPhotoImageViewList.get(i));
		}
		mPhotoImageViewList.clear();

		for (int i = 0; i < mPhotoPatternViews.size(); i++) {
			cleanupView(mPhotoPatternViews.get(i));
		}
		mPhotoPatternViews.clear();

		cleanupView(mPhotoBaseLayout);
	}

	/**
	 * Every response first hides and unchecks the button, which is shown again only if the server
	 * reports a connection; that result is stored under SNS_CONNECT_AMEBA.
	 */
	private void checkAmebaConnectStatus() {
		LoginUserLogic.getInstance().getAmebaConnectStatus(new RequestCallback.Listener<UserAmebaStatusDto>() {
			@Override
			public void onSuccess(UserAmebaStatusDto result) {
				if (!UpdateEntryActivity.this.isFinishing()) {
					mAmebaBtn.setVisibility(View.INVISIBLE);
					mAmebaBtn.setChecked(false);

				if (result == null) {
					String log = TAG + ".getAmebaConnectStatus";
					Timber.tag(TAG).e("getAmebaConnectStatus 200 error:no response data");
					TrackingLogUtil.postApiErrorLog(log, "200/-1:no response data");
				} else {
					Timber.tag(TAG).v("getAmebaConnectStatus success");

					mEditor.putBoolean("SNS_CONNECT_AMEBA", result.isResult());
					mEditor.commit();

					if (result.isResult()) {
						mAmebaBtn.setVisibility(View.VISIBLE);
					}
				}
				}
			}

			@Override
			public void onFailure(RetrofitError error) {
				if(!UpdateEntryActivity.this.isFinishing()) {
					// ERROR
					mAmebaBtn.setVisibility(View.INVISIBLE);
					mAmebaBtn.setChecked(false);
				}
			}
		});
	}

	/**
	 * Toggles a view's tag between "0" and "1" and sets the matching image; any tag other than "0"
	 * counts as on.
	 */
	private void switchBtn(ImageView v, String tag, int onId, int offId) {
		if (tag.equals("0")) {
			v.setTag("1");
			v.setImageResource(onId);
		} else {
			v.setTag("0");
			v.setImageResource(offId);
		}
	}

	private String getFilePathById(long id) {
		final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		return getFilePathByUri(uri);
	}

	/**
	 * Reads the MediaStore DATA column for the URI and returns an empty string when no row
	 * matches.
	 */
	private String getFilePathByUri(final Uri uri) {
		final Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		String path = "";

		if (c.moveToFirst()) {
			path = c.getString(0);
		}

		c.close();
		return path;
	}

	/**
	 * Shows as many dots as there are layout pages for mPhotoNum, hides the rest and marks
	 * position as current; two photos, for example, show dots 0 to 3. With one photo every dot is
	 * made invisible, though position 0 still gets the on image.
	 */
	private void setPhotoPosImgs(int position) {
		int naviRange = MAX_PHOTO_LAYOUT_PATTERN[mPhotoNum - 1];
		for (int i = 0; i < mPhotoPagerNavi.size(); i++) {
			ImageView image = mPhotoPagerNavi.get(i);

			if (i < naviRange) {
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
	 * Example: a frame at screen y 300 under a visible frame top of 75 gives 225.
	 */
	private int getPhotoLyoutTop() {
		if (mPhotoBaseLayout == null) {
			return 0;
		} else {
			Rect rectgle = new Rect();
			int[] anchorPos = new int[2];
			mPhotoBaseLayout.getLocationOnScreen(anchorPos);
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			return anchorPos[1] - rectgle.top;
		}
	}

	/**
	 * The post button image follows isPostEntry after each text, location or photo change.
	 */
	private void setEnabledCheckButton() {
		if (isPostEntry()) {
			mPostBtn.setImageResource(R.drawable.btn_post);
		} else {
			mPostBtn.setImageResource(R.drawable.btn_post_disabled);
		}
	}

	/**
	 * Copies the chosen photos into draft files off the UI thread and then shows them; the
	 * progress dialog opened in onPreExecute stays until onPostExecute.
	 */
	private class SetSelectPhotoTask extends AsyncTask<Void, Void, Integer> {
		// 取得error コード
		private static final int SUCESS = 0;
		private static final int ERROR_GET_BITMAP = 1;
		private static final int ERROR_WRITE_FILE = 2;

		/**
		 * タスク実行前処理<br>
		 * タスク実行前にUIスレッドで呼び出されます。
		 */
		@Override
		protected void onPreExecute() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = new ProgressDialog(UpdateEntryActivity.this);
			mProgressDialog.setMessage(getString(R.string.processing));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}


		@Override
		protected Integer doInBackground(Void... param) {
			// Starts at SUCESS and is overwritten by the last failure seen, so a later bitmap read
			// error replaces an earlier write error.
			Integer result = SUCESS;
            // 枚数が0以外
			if (mPhotoNum > 0) {

				Bitmap bitmap = null;
				try {
					// 編集済みサムネイル画像取得
					bitmap = MediaStoreManager.getBitmapById(UpdateEntryActivity.this,
							Long.parseLong(mEntryLocalData.getPhotoLocalIds().split(",")[0]));
					if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + ".jpg")) {
						MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate() + ".jpg");
					}
					File file = FileIOUtil.setBitmapByFileName(bitmap, mEntryLocalData.getDraftSaveDate() + ".jpg", 95);
					if (file != null && file.length() != 0) {//なるべく写真を用意する(空き容量が0の場合に生成されたfileが0バイトなので、その場合サムネイルは用意しない。)
						MediaStoreManager.setGallery(getContentResolver(), new ContentValues(), file, "dallevan_draft");
						mEntryLocalData.setThumbnailPhotoLocalId(mEntryLocalData.getDraftSaveDate() + "");
					} else {
						result = ERROR_WRITE_FILE;
					}
				} catch (final IOException e) {
					// 取得失敗
					result = ERROR_GET_BITMAP;
				} finally {
					if(bitmap != null) {
						bitmap.recycle();
					}
				}
				// Up to three photos are copied to D1.jpg to D3.jpg and their IDs replaced by the
				// IDs of the new gallery rows; slots past the photo count get their old files
				// deleted. Example: two IDs write D1 and D2 and delete D3.
				StringBuilder builder = new StringBuilder();
				String[] arrPhotoId = mEntryLocalData.getPhotoLocalIds().split(",");
				for (int i = 0; i < 3; i++) {
					if (i < arrPhotoId.length) {
						Bitmap bm = null;
						try {
							bm = MediaStoreManager.getBitmapById(UpdateEntryActivity.this, Long.parseLong(arrPhotoId[i]));
							if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + (i+1) + ".jpg")) {
								MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate() + (i + 1) + ".jpg");
							}
							File photoFile = FileIOUtil.setBitmapByFileName(bm, mEntryLocalData.getDraftSaveDate() + (i + 1) + ".jpg", 95);
							if (photoFile != null && photoFile.length() != 0) {//なるべく写真を用意する(空き容量が0の場合に生成されたfileが0バイトなので、その場合サムネイルは用意しない。)
								Uri uri = MediaStoreManager.setGallery(getContentResolver(), new ContentValues(), photoFile, "dallevan_draft");
								arrPhotoId[i] = String.valueOf(MediaStoreManager.getIdByUri(getContentResolver(), uri));
								builder.append(arrPhotoId[i]);
								if (i != (arrPhotoId.length - 1)) {
									builder.append(",");
								}
							} else {
								// A failed copy lowers mPhotoNum and leaves that ID out of the
								// rebuilt list.
								mPhotoNum--;
								result = ERROR_WRITE_FILE;
							}
						} catch (final IOException e) {
							// 取得失敗
							result = ERROR_GET_BITMAP;
						} finally {
							if(bm != null) {
								bm.recycle();
							}
						}
					} else {
						if (FileIOUtil.deleteBitmapByFileName(mEntryLocalData.getDraftSaveDate() + (i+1) + ".jpg")) {
							MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mEntryLocalData.getDraftSaveDate() + (i + 1) + ".jpg");
						}
					}
				}
				mEntryLocalData.setPhotoLocalIds(builder.toString());
			} else {
                // No photos: the draft IDs and layout type are cleared.
                mEntryLocalData.setThumbnailPhotoLocalId("");
                mEntryLocalData.setPhotoLocalIds("");
                mUpdateEntryData.setPhotoLayoutType(0);
            }
			// The thumbnail and photo IDs copied from the loaded entry are cleared in both
			// branches.
			mUpdateEntryData.setThumbnailPhotoId("");
			mUpdateEntryData.setPhotoIds("");
			mEntryLocalData.setEntryUpdateFormDto(mUpdateEntryData);
			return result;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			if (!UpdateEntryActivity.this.isFinishing()) {
				//写真1枚以上選択されているか
				if (result == ERROR_GET_BITMAP || mPhotoNum == 0) {
					cleanUpPhotoLayout();
					showPhotoAddButton();
					preSelectPhotoIds = "";
					// //サムネイルの作成に失敗した場合。
					mEntryLocalData.setThumbnailPhotoLocalId("");
					mEntryLocalData.setPhotoLocalIds("");
					mUpdateEntryData.setPhotoLayoutType(0);
					mUpdateEntryData.setThumbnailPhotoId("");
					mUpdateEntryData.setPhotoIds("");
					mEntryLocalData.setEntryUpdateFormDto(mUpdateEntryData);
					mPhotoNum = 0;
				} else {
					try {
						setSelectedPhotos(mEntryLocalData.getPhotoLocalIds().split(","));
					} catch (final IOException e) {
						notifyMessage(R.string.msg_err_get_image);
					}
					mEditText.setHint(R.string.post_edittext_hint);
				}

				setEnabledCheckButton();

				// Any exception from dismiss is ignored so the error dialog below still appears.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}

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

	/**
	 * Provides one page per layout for the current photo count, each a single image combining the
	 * bitmaps. The same object handles taps to reopen the gallery, touches to record the press
	 * point or drag by hand, and long presses to start reordering.
	 */
	private class PhotoLayoutPagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
		private View mCurrentView;
		private final LayoutInflater mInflater;
		private int mFromPhotoNo;
		private int mOldX;
		private int mOldY;


		public PhotoLayoutPagerAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is how new
		 * crops, orders and selections reach the screen.
		 */
		@Override
		public int getItemPosition(final Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(final View collection, final int position,
				final Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public int getCount() {
			// Follows MAX_PHOTO_LAYOUT_PATTERN, so three photos give 10 pages.
			return MAX_PHOTO_LAYOUT_PATTERN[mPhotoNum-1];

		}

		@Override
		public void finishUpdate(final View collection) {
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == ((View) object);
		}

		/**
		 * Renders the page at position with its layout type and crop list, tags the image with
		 * that type, and stores the ImageView as the page's tag so getCurrentView can reach it.
		 */
		@Override
		public Object instantiateItem(View collection, final int position) {
			ViewPager pager = (ViewPager) collection;
			View view = mInflater.inflate(R.layout.post_photo_layout_page, pager, false);

			// 画像を設定
			ImageView thumbImage = (ImageView) view.findViewById(R.id.post_photo_layout_image);
			final int layoutPattan = PhotoSurfaceViewLogic.getLayoutType(mPhotoNum, position);

			thumbImage.setImageBitmap(PhotoSurfaceViewLogic.bondSlantingBitmap(mPhotoBitmapList, layoutPattan,
					(int) UpdateEntryActivity.this.mPhotoScreenWidth, (int) mPhotoScreenHeight, mSrcRectFListList.get(position)));

			setLayoutType(thumbImage, layoutPattan);
			thumbImage.setOnClickListener(this);
			thumbImage.setOnTouchListener(this);
			thumbImage.setOnLongClickListener(this);

			// The drag layout shares this touch listener, so moves over it reach moveView.
			mPhotoDragAndDropLayout.setOnTouchListener(this);

			view.setTag(thumbImage);
			pager.addView(view, 0);

			return view;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(final View collection) {
		}

		@Override
		public void restoreState(final Parcelable parcel, final ClassLoader classLoader) {
		}

		@Override
		public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
			// Tracks the page on screen; getCurrentView, and through it createThumbnail and the
			// drag listener, read this value.
			mCurrentView = (View) object;
			super.setPrimaryItem(container, position, object);
		}

		public ImageView getCurrentView() {
			return (ImageView) mCurrentView.getTag();
		}

		private void setLayoutType(View v, int layoutType) {
			v.setTag(R.id.entry_photo_layout_type, "" + layoutType);
		}

		private int getLayoutType(View v) {
			// A missing tag counts as layout type 0.
			return v.getTag(R.id.entry_photo_layout_type) != null ? Integer.parseInt(v.getTag(R.id.entry_photo_layout_type).toString()) : 0;
		}

		@Override
		public void onClick(View v) {
			// Taps reopen the gallery only while the pager can scroll, that is, not during a drag.
			if (mPhotoPatternViewPager.isScrollEnabled()) {
				Intent intent = new Intent(UpdateEntryActivity.this, PostPhotoSelectActivity.class);
				intent.putExtra("POST_PHOTO_IDS", preSelectPhotoIds);
				startActivityForResult(intent, REQUEST_GALLERY);
			}
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mPhotoPatternViewPager.isScrollEnabled()) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mOldX = (int) event.getX();
						mOldY = (int) event.getY();
						break;
				}
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					return moveView(v, event);
				}
			}
			return false;
		}

		/**
		 * Centres v on the finger during a move: a raw touch at (500, 700) with a top offset of
		 * 225 and a 200x150 view puts its left at 400 and its top at 400. On release, the photo
		 * under the finger is swapped with the dragged one in the bitmap list and in both ID
		 * strings (at most three kept), the pager is restored and every crop reset.
		 */
		private boolean moveView(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					final int left = (int) (event.getRawX() - v.getWidth() / 2);
					final int top = (int) (event.getRawY() - mPhotoLyoutTop - v.getHeight() / 2);
					v.layout(left, top, left + v.getWidth(), top + v.getHeight());
					break;
				case MotionEvent.ACTION_UP:
					final int toPhotoNo = PhotoSurfaceViewLogic.getPhotoNo(event.getRawX(), event.getRawY() - mPhotoLyoutTop, mPhotoScreenWidth, mPhotoScreenHeight, mPhotoBitmapList.size(), getLayoutType(v));
					if (toPhotoNo >= 0) {
						mPhotoBitmapList = ListUtil.swap(mPhotoBitmapList, mFromPhotoNo, toPhotoNo);
						final String[] arrPhotoId = mEntryLocalData.getPhotoLocalIds().split(",");
						final String[] preArrPhotoId = preSelectPhotoIds.split(",");
						final String[] arrPhotoIdSwapped = ListUtil.swap(arrPhotoId, mFromPhotoNo, toPhotoNo);
						final String[] preArrPhotoIdSwapped = ListUtil.swap(preArrPhotoId, mFromPhotoNo, toPhotoNo);
						final StringBuilder builder = new StringBuilder();
						final StringBuilder preBuilder = new StringBuilder();

						for (int i = 0; i < 3; i++) {
							if (i < arrPhotoIdSwapped.length) {
								preBuilder.append(preArrPhotoIdSwapped[i]);
								builder.append(arrPhotoIdSwapped[i]);
								if (i != (arrPhotoIdSwapped.length - 1)) {
									builder.append(",");
									preBuilder.append(",");
								}
							}
						}
						mEntryLocalData.setPhotoLocalIds(builder.toString());
						preSelectPhotoIds =preBuilder.toString();
					}
					cleanupView(mPhotoDragAndDropBackgroundImage);
					cleanupView(mPhotoDragAndDropLayout);
					mPhotoPatternViewPager.setVisibility(View.VISIBLE);
					mPhotoDragAndDropLayout.setVisibility(View.INVISIBLE);
					mPhotoPatternViewPager.enableScroll();
					for (int i = 0; i < mSrcRectFListList.size(); i++) {
						mSrcRectFListList.set(i, new ArrayList<RectF>());
					}
					mPhotoPatternPagerAdapter.notifyDataSetChanged();
					return true;
				default:
					// Any other action re-enables scrolling.
					mPhotoPatternViewPager.enableScroll();
					break;
			}
			return false;
		}

		/**
		 * Sizes the dragged image from resources and offsets it from the centre by the press
		 * point: pressing at (300, 200) in a 640x570 parent gives margins (-20, -85).
		 */
		private FrameLayout.LayoutParams getLayoutParamsOfDragImage(int parentWidth, int parentHeight) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.photo_drag_image_size_w),
					getResources().getDimensionPixelSize(R.dimen.photo_drag_image_size_h));
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(mOldX - (parentWidth / 2), mOldY - (parentHeight / 2), 0, 0);
			return layoutParams;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onLongClick(final View v) {
			if (mPhotoBitmapList.size() > 1) {
				final ImageView thumbImage = (ImageView) v;

				final int layoutPattan = Integer.valueOf(thumbImage.getTag(R.id.entry_photo_layout_type).toString());

				mFromPhotoNo = PhotoSurfaceViewLogic.getPhotoNo(mOldX, mOldY, mPhotoScreenWidth, mPhotoScreenHeight, mPhotoBitmapList.size(), layoutPattan);
				if (mFromPhotoNo >= 0) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						mPhotoPatternViewPager.disableScroll();
						mPhotoDragAndDropLayout.setVisibility(View.VISIBLE);
						mPhotoPatternViewPager.setVisibility(View.INVISIBLE);
						mPhotoDragAndDropBackgroundImage.setImageBitmap(((BitmapDrawable) thumbImage.getDrawable()).getBitmap());
						ViewParent vp = thumbImage.getParent();
						((ViewGroup) vp).removeView(thumbImage);
						thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						thumbImage.setImageBitmap(mPhotoBitmapList.get(mFromPhotoNo));
						thumbImage.setLayoutParams(getLayoutParamsOfDragImage(mPhotoDragAndDropBackgroundImage.getWidth(),
								mPhotoDragAndDropBackgroundImage.getHeight()));
						mPhotoDragAndDropLayout.addView(thumbImage);
						mPhotoDragAndDropBackgroundImage.setColorFilter(Color.parseColor("#88000000"));
					} else {
						mDragImage.setImageBitmap(mPhotoBitmapList.get(mFromPhotoNo));
						mPhotoDragAndDropLayout.setOnDragListener(new PostPhotoOnDragListener());
						startDrag(mDragImage);
					}
				}
			}
			return false;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void startDrag(View v) {
			// The clip text is the view's tag or "0"; the drop handler here reads only the drop
			// coordinates.
			ClipData data = ClipData.newPlainText("msg", v.getTag() != null ? v.getTag().toString() : "0");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			v.startDrag(data, shadowBuilder, null, 0);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private class PostPhotoOnDragListener implements View.OnDragListener {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				// Locks the bitmap list object while handling an event, though a swap replaces the
				// field with a new list.
				synchronized (mPhotoBitmapList) {
					switch (event.getAction()) {
						case DragEvent.ACTION_DRAG_STARTED:
							getCurrentView().setColorFilter(Color.parseColor("#88000000"));
							break;
						case DragEvent.ACTION_DROP:
							if (mPhotoBitmapList.size() == 2 || mPhotoBitmapList.size() == 3) {
								// ドラッグ先の写真のレイアウト番号を取得
								int to = PhotoSurfaceViewLogic.getPhotoNo(event.getX(), event.getY(), mPhotoScreenWidth, mPhotoScreenHeight,
										mPhotoBitmapList.size(),
										PhotoSurfaceViewLogic.getLayoutType(mPhotoBitmapList.size(), mPhotoPatternViewPager.getCurrentItem()));
								if (to >= 0) {
									mPhotoBitmapList = ListUtil.swap(mPhotoBitmapList, mFromPhotoNo, to);
									final String[] arrPhotoId = mEntryLocalData.getPhotoLocalIds().split(",");
									final String[] preArrPhotoId = preSelectPhotoIds.split(",");
									final String[] arrPhotoIdSwapped = ListUtil.swap(arrPhotoId, mFromPhotoNo, to);
									final String[] preArrPhotoIdSwapped = ListUtil.swap(preArrPhotoId, mFromPhotoNo, to);
									final StringBuilder builder = new StringBuilder();
									final StringBuilder preBuilder = new StringBuilder();
									for (int i = 0; i < 3; i++) {
										if (i < arrPhotoIdSwapped.length) {
											preBuilder.append(preArrPhotoIdSwapped[i]);
											builder.append(arrPhotoIdSwapped[i]);
											if (i != (arrPhotoIdSwapped.length - 1)) {
												builder.append(",");
												preBuilder.append(",");
											}
										}
									}
									mEntryLocalData.setPhotoLocalIds(builder.toString());
									preSelectPhotoIds = preBuilder.toString();
									for (int i = 0; i < mSrcRectFListList.size(); i++) {
										mSrcRectFListList.set(i, new ArrayList<RectF>());
									}
									mPhotoPatternPagerAdapter.notifyDataSetChanged();
								}
							}
							TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_post_entry_photo_position_change));
							break;
						case DragEvent.ACTION_DRAG_ENDED:
							mDragImage.setImageDrawable(null);
							getCurrentView().clearColorFilter();
							break;
					}
					return true;
				}
			}
		}
	}

	/**
	 * Returns the screen to its no-photo state, with the first-time hint in the text field.
	 */
	private void showPhotoAddButton() {
		mPhotoAddBtn.setVisibility(View.VISIBLE);
		mPhotoPatternViewPager.setVisibility(View.GONE);
		mPhotoBaseLayout.setVisibility(View.GONE);
		mPhotoMoveBtn.setVisibility(View.GONE);
		mPhotoFilterBtn.setVisibility(View.GONE);
		mPhotoPagerNaviLayout.setVisibility(View.INVISIBLE);
		mEditText.setHint(R.string.post_edittext_hint_first);
	}

	/**
	 * Decodes each ID, skipping any that decode to null, and picks the view: a single photo at
	 * least as tall as it is wide goes to the one-photo layout with moving disabled, anything else
	 * to the pager. The surface view is made once and hidden for later crop mode, the flick
	 * tutorial shows for two or more photos once per selection, and the dots and current page
	 * follow the stored layout type.
	 */
	private void setSelectedPhotos(String[] photoIds) throws IOException {
		Bitmap bm = null;
		cleanUpPhotoLayout();
		for (int i = 0; i < photoIds.length; i++) {
			bm = MediaStoreManager.getBitmapById(UpdateEntryActivity.this, Long.parseLong(photoIds[i]));
			if (bm != null) {
				mPhotoBitmapList.add(bm);
			}
		}
		mPhotoPatternPagerAdapter.notifyDataSetChanged();
		// Imageを配置
		if (mPhotoBitmapList.size() == 0) {
			showPhotoAddButton();
		} else {
			mPhotoAddBtn.setVisibility(View.GONE);
			mPhotoBaseLayout.setVisibility(View.VISIBLE);
			mEditText.setHint(R.string.post_edittext_hint);
			if (mPhotoBitmapList.size() <= 1) {
				// Example: 1080x1440 is tall because height is at least width; a square counts as
				// tall as well.
				if (mPhotoBitmapList.get(0).getHeight() >= mPhotoBitmapList.get(0).getWidth()) {
					mEntryLocalData.setLongHieghtPhoto(true);
					mOnePhotoImage.setImageBitmap(mPhotoBitmapList.get(0));
					mPhotoBaseLayout.setBackgroundColor(Color.rgb(46, 46, 32));
					mOnePhotoLayout.setVisibility(View.VISIBLE);
					mPhotoPatternViewPager.setVisibility(View.GONE);
					mPhotoMoveBtn.setEnabled(false);
					mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_disable);
				} else {
					mEntryLocalData.setLongHieghtPhoto(false);
					mPhotoPatternViewPager.setAdapter(mPhotoPatternPagerAdapter);
					mPhotoPatternViewPager.setVisibility(View.VISIBLE);
					mOnePhotoLayout.setVisibility(View.GONE);
					mPhotoMoveBtn.setEnabled(true);
					mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);
				}
			} else {
				mEntryLocalData.setLongHieghtPhoto(false);
				mPhotoPatternViewPager.setAdapter(mPhotoPatternPagerAdapter);
				mPhotoPatternViewPager.setVisibility(View.VISIBLE);
				mOnePhotoLayout.setVisibility(View.GONE);
				mPhotoMoveBtn.setEnabled(true);
				mPhotoMoveBtn.setImageResource(R.drawable.post02_move_bn_off);
			}

			if (mPhotoBitmapList.size() >= 1) {
				if (!mEntryLocalData.isLongHieghtPhoto() && mPhotoSurfaceView == null) {
					mPhotoSurfaceView = new PhotoSurfaceView(this, mPhotoBitmapList, PhotoSurfaceViewLogic.getLayoutType(mPhotoNum, mPhotoPatternViewPager.getCurrentItem()));
					mPhotoBaseLayout.addView(mPhotoSurfaceView, 0);
					cleanupView(mPhotoSurfaceView);
					mPhotoSurfaceView.setVisibility(View.INVISIBLE);
				}
				if (mPhotoBitmapList.size() >= 2 && mIsTutorialFlickEnabled) {
					TutorialFlickFragment tutorialFragment = TutorialFlickFragment.newInstance();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.add(R.id.post_entry_all, tutorialFragment);
					fragmentTransaction.commit();
					mIsTutorialFlickEnabled = false;
				}
			}

			mPhotoFilterBtn.setVisibility(View.VISIBLE);
			mPhotoMoveBtn.setVisibility(View.VISIBLE);
			mPhotoPagerNaviLayout.setVisibility(View.VISIBLE);
			setPhotoPosImgs(PhotoSurfaceViewLogic.getPosition(mPhotoNum, mUpdateEntryData.getPhotoLayoutType()));
			mPhotoPatternViewPager.setCurrentItem(PhotoSurfaceViewLogic.getPosition(mPhotoNum, mUpdateEntryData.getPhotoLayoutType()), false);
		}
	}

	/**
	 * Sizes the photo frame to a 640:570 shape from the display's short side. Portrait 1080x1920
	 * gives width 1080 and height 1080 x 570 / 640 = 961.875, cast to 961; landscape 1920x1080
	 * gives height 1080 and width 1080 x 640 / 570, about 1212.6, cast to 1212.
	 */
	private void setFrameForThumbnail(final FrameLayout layout) {
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		final int dispWidth = outMetrics.widthPixels;
		final int dispHeight = outMetrics.heightPixels;

		mPhotoScreenHeight = dispHeight;
		mPhotoScreenWidth = dispWidth;

		// 縦横補正
		if (dispHeight == Math.max(dispWidth, dispHeight)) {
			mPhotoScreenHeight = dispWidth * 570.0f / 640.0f;
		} else {
			mPhotoScreenWidth = dispHeight * 640.0f / 570.0f;
		}

		layout.setLayoutParams(new LinearLayout.LayoutParams((int) mPhotoScreenWidth, (int) mPhotoScreenHeight));
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// The chosen page decides the layout type sent with the update, and the dots follow it.
		setPhotoPosImgs(position);
		mUpdateEntryData.setPhotoLayoutType(PhotoSurfaceViewLogic.getLayoutType(mPhotoNum, position));

		TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_post_entry_photo_layout_change));
	}

	/**
	 * Adds the privacy fragment on first use and afterwards only re-shows it when hidden, passing
	 * the current FOLLOW_REQUEST_FLAG and privacy type; a visible fragment is left as it is.
	 */
	private void showLimitedPostSettingFragment() {
		if (mPostLimitedSettingFragment == null) {
			mPostLimitedSettingFragment = PostLimitedSettingFragment.newInstance(mPrefs.getBoolean("FOLLOW_REQUEST_FLAG", false), mUpdateEntryData.getPrivacyType());
			getSupportFragmentManager().beginTransaction().add(R.id.post_entry_all, mPostLimitedSettingFragment).commit();
		} else if (mPostLimitedSettingFragment.isHidden()) {
			mPostLimitedSettingFragment.setLimitedPostSettings(mPrefs.getBoolean("FOLLOW_REQUEST_FLAG", false), mUpdateEntryData.getPrivacyType());
			getSupportFragmentManager().beginTransaction().show(mPostLimitedSettingFragment).commit();
		}
	}

	/**
	 * Stores the privacy type and picks the button image for 0, 1 or 2; any other value keeps the
	 * previous image.
	 */
	public void updatePostLimitedSettingStatus(int status) {
		mUpdateEntryData.setPrivacyType(status);
		switch (status) {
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
	 * Returns false with a dialog in two cases: privacy 2 with any share box checked, or mAmebaBtn
	 * checked while privacy is 1 or FOLLOW_REQUEST_FLAG is set. Example: privacy 0 with the flag
	 * off and mAmebaBtn checked passes.
	 */
	private boolean isValidToPostByCheckingPrivacySetting() {
		boolean valid = false;
		if (mUpdateEntryData.getPrivacyType() == 2 && (mFacebookBtn.isChecked() || mTwitterBtn.isChecked() || mAmebaBtn.isChecked())) {
			showDialog(CONFIRM_MSG_SNS_CONNECTED_WHEN_ONLY_ME_STATUS);
		} else if (!(mUpdateEntryData.getPrivacyType() == 1 || mPrefs.getBoolean("FOLLOW_REQUEST_FLAG", false)) || !mAmebaBtn.isChecked()) {
			valid = true;
		} else {
			showDialog(CONFIRM_MSG_INVALID_AMEBA_POST);
		}
		return valid;
	}

	/**
	 * Dialog type 0 when mAmebaBtn is checked and there is more than one photo (the new count if
	 * photos changed, the loaded count otherwise), 1 when it is checked with one photo or none,
	 * and 2 when it is unchecked with an earlier title, which also passes unInputCheckFlag false.
	 * postButtonClick calls this only with mAmebaBtn checked or an earlier title, so the early
	 * return is not reached from there.
	 */
	private void showTitleEditDialog(String title) {
		int dialogType = 1;
		if (mIsClickable) {
			mIsClickable = false;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			boolean unInputCheckFlag = true; ///trueの場合TitleEdit画面における「未入力時」でもエラーとならない。
			if (prev != null) {
				ft.remove(prev);
			}
			if (mAmebaBtn.isChecked()) {
				if (ConvertUtil.getBooleanFromStringBoolean(mUpdateEntryData.getPhotoUpdateFlag())) {
					if (mPhotoNum > 1) {
						dialogType = 0;
					}
				} else {
					if (mLastPhotoUploadedNum > 1) {
						dialogType = 0;
					}
				}
			} else {
				if (!mIsLastAmebloPosted) {
					return;
				} else {

					dialogType = 2;
					unInputCheckFlag = false;
				}
			}

			// The photo type passed is the loaded one when the entry had a title, else "1".
			DialogFragment newFragment = PostEntryTitleEditDialogFragment.newInstance(dialogType, title, (mIsLastAmebloPosted ? mUpdateEntryData.getAmebaPostPhotoType() : "1"), unInputCheckFlag);
			newFragment.setCancelable(false);
			newFragment.show(ft, "dialog");
		}
	}

	/**
	 * Calls onDismiss by hand before removing the fragment, committing with state loss allowed;
	 * mIsClickable is reset here so the title dialog can open again.
	 */
	private void dismissTitleEditDialog() {
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			if (prev instanceof DialogFragment) {
				DialogFragment df = (DialogFragment) prev;
				df.onDismiss(df.getDialog());
			}
			getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
		}

		mIsClickable = true;
	}

	@Override
	public void onPostButtonClick(String title, String amebaPostPhotoType) {
		TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
		// The dialog's title and photo type go straight into updateEntry(String, String).
		updateEntry(title, amebaPostPhotoType);
	}

	@Override
	public void onCancelButtonClick() {
		// Cancel asks for confirmation first; a yes there dismisses the title dialog.
		if (!isFinishing()) {
			TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
			showDialog(CONFIRM_MSG_HIDEN_TITLE);
		}
	}

	public static void start(Activity activity, long postId, long postNo) {
		activity.startActivity(createIntent(activity, postId, postNo));
	}

	/**
	 * The IDs travel as strings because init reads them with getStringExtra.
	 */
	public static Intent createIntent(Context context, long postId, long postNo) {
		Intent intent = new Intent(context, UpdateEntryActivity.class);
		intent.putExtra(POST_ID, String.valueOf(postId));
		intent.putExtra(POST_NO, String.valueOf(postNo));
		return intent;
	}
}
