/*
 * Lets the user pick up to three local photos for an entry post and returns their ids to the
 * caller as one comma-separated string. A CursorLoader over external images feeds
 * CreateAlbumListTask, whose callback fills the horizontal album list, chooses a bucket and starts
 * paging that bucket's images, 80 at a time, on a single-thread executor; onScroll asks for
 * further pages near the end of the grid. Loaded pages are appended to mGalleryDataList behind a
 * leading scan item, while putCheck, deleteCheck and updateSelectedGalleryArea keep
 * mSelectPhotoList, the three preview frames and the grid checks in step. Taking a camera photo or
 * rescanning a folder runs the media scanner and then reloads the grid from offset zero.
 */
package jp.dallevan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.dallevan.R;
import jp.dallevan.adapter.PhotoSelectGridAdapter;
import jp.dallevan.async.ManagedExecutor;
import jp.dallevan.async.ManagedExecutors;
import jp.dallevan.async.task.CreateAlbumListTask;
import jp.dallevan.async.thread.GalleryDataLoadThread;
import jp.dallevan.async.thread.ThumbnailCacheBoostThread;
import jp.dallevan.async.thread.callback.CreateListCallback;
import jp.dallevan.async.thread.callback.GalleryDataLoadCallback;
import jp.dallevan.db.dto.LocalGalleryDto;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.HandlerUtil;
import jp.dallevan.utils.ImageCache;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.SdcaredUtil;
import jp.dallevan.utils.TrackingLogUtil;
import jp.dallevan.view.AlbumHorizontialListView;

/**
 * エントリー投稿写真選択画面
 * 
 */
public class PostPhotoSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/** 画像読み込み数 */
	private static final int PHOTO_GET_LIMIT = 80;

	/** 選択可能上限数 */
	private static final int PHOTO_SELECT_LIMIT = 3;

	/** 確認ダイアログ（スキャン処理） */
	private static final int DIALOG_ID_CONFIRM_MSG_MEDIASCAN = 0;

	/** カメラ呼び出しID */
	public static final int REQUEST_TAKE_PHOTO = 0;

	/** カメラ画像格納用キー */
	private static final String CAMERA_IMAGE_URI = "CAMERA_IMAGE_URI";

	/** ヘッダー：フォルダ選択リスト */
	@InjectView(R.id.post_photo_select_album_list)
	protected AlbumHorizontialListView mAlbumListview;

	/** ヘッダー：ユーザが選択しているフォルダ名 */
	@InjectView(R.id.select_album_name)
	protected TextView mSelectAlbumName;

	/** 選択済み写真リスト画像：1枚目 */
	@InjectView(R.id.post_photo_select_image1)
	protected ImageView mSelectImage1;

	/** 選択済み写真リスト画像：2枚目 */
	@InjectView(R.id.post_photo_select_image2)
	protected ImageView mSelectImage2;

	/** 選択済み写真リスト画像：3枚目 */
	@InjectView(R.id.post_photo_select_image3)
	protected ImageView mSelectImage3;

	/** 選択済み写真リスト1枚目のレイアウト */
	@InjectView(R.id.post_photo_select_image_layout1)
	protected FrameLayout mSelectImageLayout1;

	/** 選択済み写真リスト2枚目のレイアウト */
	@InjectView(R.id.post_photo_select_image_layout2)
	protected FrameLayout mSelectImageLayout2;

	/** 選択済み写真リスト3枚目のレイアウト */
	@InjectView(R.id.post_photo_select_image_layout3)
	protected FrameLayout mSelectImageLayout3;

	/** フッターエリアのレイアウト */
	@InjectView(R.id.post_photo_select_bottom_bar)
	protected LinearLayout mBottomBar;

	/** 写真一覧エリア */
	@InjectView(R.id.post_photo_select_image_list)
	protected GridView mPhotoListView;

	/** 写真選択データの表示がない時に表示する文字列 */
	@InjectView(R.id.post_photo_select_no_data_msg)
	protected TextView mNoneDataText;

	/** 投稿済み写真選択エリア下側のシャドウ */
	@InjectView(R.id.post_photo_select_shadow)
	protected ImageView mShadow;

	/** プログレスバー */
	@InjectView(R.id.progressbar)
	protected ProgressBar mProgressbar;

	/** 画像一覧用アダプタ */
	protected PhotoSelectGridAdapter mImageSelectAdapter = null;

	/** 画像一覧用リスト */
	private ArrayList<LocalGalleryDto> mGalleryDataList = new ArrayList<LocalGalleryDto>();

	/** 初期表示時の画像ID一覧 */
	private String mPhotoIds;
	/** 現在選択中の写真リスト */
	private ArrayList<LocalGalleryDto> mSelectPhotoList = new ArrayList<LocalGalleryDto>();
	/** 写真選択エリア表示の排他用 */
	private boolean mInProgress;

	/** カメラで撮影時に作成したイメージの格納先 */
	private Uri mImageUri;

	/** 写真選択フォルダのバケットID */
	private long mSelectBucketId;

	/** 写真選択フォルダのパス */
	private String mSelectBucketPath;

	/** 写真選択フォルダの名前 */
	private String mSelectBucketName;

	/** 取得した画像一覧の数 */
	private int mLoadedItemCount = 0;

	/**
	 * The Handler is created while the activity is constructed, so its posts from the
	 * scan-callback thread run on the main thread.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Set from every loaded page; onScroll requests another page only while it is true.
	 */
	private final AtomicBoolean mHasMore = new AtomicBoolean(false);

	/**
	 * Offset of the most recently requested page. onScroll advances it by PHOTO_GET_LIMIT with
	 * compareAndSet before loading, a bucket change or reload resets it to 0, and onPause pulls it
	 * back when a load is cut short.
	 */
	private final AtomicInteger mLoadingOffset = new AtomicInteger(0);

	/**
	 * With one thread, page loads run one at a time in the order they were submitted.
	 */
	private final ExecutorService mGalleryLoadExecutor = Executors
			.newSingleThreadExecutor();

	/**
	 * Runs adapter thumbnail work and ThumbnailCacheBoostThread; cancel() is called whenever the
	 * grid list is cleared and on pause or destroy.
	 */
	private final ManagedExecutor mThumbnailLoadExecutor = ManagedExecutors
			.newFixedThreadPool(8);
	/**
	 * The latest page load, kept so it can be cancelled before the list is reset; otherwise a page
	 * of the old bucket could be appended to the new one.
	 */
	private Future mLastGalleryLoadFuture = null;

	/**
	 * Forwards load events to onLoadingGalleries and onLoadedGalleries; startGalleryDataLoad
	 * passes it to every load.
	 */
	private GalleryDataLoadCallback mCallback = null;

	/** ユーザー設定 */
	private SharedPreferences mPrefs;

	/** アルバム一覧作成後のコールバック */
	private CreateListCallback<LocalGalleryDto> mCreateAlbumListCallback;

	/**
	 * Kept so the album build can be cancelled on loader reset or destroy.
	 */
	private CreateAlbumListTask mCreateAlbumListTask;

	/** レシーバ登録状態フラグ */
	private boolean mIsRegisteredReceiver;

	/** スキャン処理用ダイアログ */
	protected ProgressDialog mProgressDialog;

	/** スキャン処理用カウント */
	private int mScanCount;

	/** カメラを有効にするフラグ */
	private boolean mIsCameraEnabled;

	/** 写真一覧取得時の検索条件 */
	private static final String SELECTION_QUERY = "_size>? AND (bucket_id== ? AND bucket_display_name NOT IN (?,?))";

	/**
	 * Built in init and used only for the camera photo's scan in onActivityResult.
	 */
	private MediaScannerConnection.OnScanCompletedListener mScanCompletedListener;

	/** 撮影完了フラグ */
	private boolean mIsTakePicture;

	/** カメラ起動時の時間 */
	private long mCameraStartTime;

	/**
	 * The order matters: inject must run before the listeners and sizes touch the view fields, and
	 * init and both callbacks must exist before the album loader is started at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_photo_select);
		ButterKnife.inject(this);
		setUpActionBar();

		// リスナー設定
		mPhotoListView.setOnItemClickListener(this);
		mPhotoListView.setOnScrollListener(this);
		mAlbumListview.setOnItemClickListener(this);

		// 画面幅取得
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int dispWidth = outMetrics.widthPixels;
		int padding = getResources().getDimensionPixelSize(
				R.dimen.photo_select_list_padding_size_w);

		// 写真選択領域の横幅を再計算
		ViewGroup.LayoutParams params = mSelectImageLayout1.getLayoutParams();
		// Each preview frame is a square of a quarter of the usable width; with a 1080 px screen
		// and 20 px padding this gives (1080 - 40) / 4 = 260 px.
		params.width = (dispWidth - (padding * 2)) / 4;
		params.height = (dispWidth - (padding * 2)) / 4;
		mSelectImageLayout1.setLayoutParams(params);
		// The three frames share the same params object, so they always get the same size.
		mSelectImageLayout2.setLayoutParams(params);
		mSelectImageLayout3.setLayoutParams(params);

		// フォルダ横幅を再設定
		params = mAlbumListview.getLayoutParams();
		params.height = (dispWidth - (padding * 2)) / 4;
		mAlbumListview.setLayoutParams(params);

		// init reads the incoming photo ids and builds mScanCompletedListener before any load can
		// begin.
		init();

		// コールバック設定
		this.mCallback = new GalleryDataLoadCallback() {
			@Override
			public void onLoading(int offset, int limit) {
				onLoadingGalleries(offset, limit);
			}

			@Override
			public void onLoaded(List<LocalGalleryDto> loadedGalleries,
					int offset, int limit, boolean hasMore) {
				onLoadedGalleries(loadedGalleries, offset, limit, hasMore);
			}
		};

		// Runs once the album list is built: it fills the album strip, decides which bucket to
		// show and starts loading its first page.
		mCreateAlbumListCallback = new CreateListCallback<LocalGalleryDto>() {
			/**
			 * アルバム一覧作成後に呼ばれる
			 * 
			 * @param resultList
			 *            アルバムのリスト
			 */
			@Override
			public void onListCreated(ArrayList<LocalGalleryDto> resultList) {
				// A result that arrives after the screen began finishing is dropped.
				if (!isFinishing()) {
					PhotoSelectGridAdapter adapter = new PhotoSelectGridAdapter(
							PostPhotoSelectActivity.this,
							R.layout.item_post_album_select_item, resultList,
							mThumbnailLoadExecutor);
					mAlbumListview.setAdapter(adapter);
					// A list with at most one entry counts as having no albums; elsewhere position
					// 1 is the first album used as a fallback.
					if (resultList.size() <= 1) {
						// アルバムがなければローディングの非表示とメッセージの
						// 表示
						mProgressbar.setVisibility(View.GONE);
						mNoneDataText.setVisibility(View.VISIBLE);
					} else {
						// With no path yet, the bucket saved by postOkClick is used, defaulting to
						// the bucket at position 1. When a path was set earlier, for example by a
						// camera result, the id is looked up from that directory instead.
						if (TextUtils.isEmpty(mSelectBucketPath)) {
							SharedPreferences prefs = PreferenceUtil
									.getUserPreference(PostPhotoSelectActivity.this);
							mSelectBucketId = prefs.getLong(
									"SELECTED_ALBUM_ID",
									adapter.getItem(1).getBucketId());
							mSelectBucketPath = adapter
									.getFilePathByBucketId(mSelectBucketId);
						} else {
							mSelectBucketId = adapter
									.getBucketIdByDirectory(mSelectBucketPath);
						}
						// 選択するバケットIDからそのバケットを検索
						if (!adapter.selectBucketId(mSelectBucketId, 1)) {
							// 検索エラーなら一覧の一番目を選択
							mSelectBucketId = adapter.getItem(1).getBucketId();
							mSelectBucketPath = adapter.getItem(1)
									.getBucketDirectory();
						}
						// 写真取得
						mGalleryDataList.clear();
						startGalleryDataLoad();
					}
				}
			}
		};

		// 写真データ読み込み
		if (SdcaredUtil.sdCheck()) {
			// restartLoader discards any earlier loader with id 0, so a fresh cursor triggers a
			// new album build.
			getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
		} else {
			// SDカード無い場合
			notifyMessage(R.string.post_photo_select_msg_err_not_sdcard);
			finish();
		}
	}

	/**
	 * OKボタン押下時
	 */
	@OnClick(R.id.post_ok)
	protected void postOkClick() {
		// 押下時に選択中の写真を渡してintentを作成
		StringBuilder builder = new StringBuilder();
		// 選択中の画像IDを渡す。
		int len = mSelectPhotoList.size();
		// Joins the selected ids in selection order, for example 12, 34 and 56 become "12,34,56".
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				builder.append(",");
			}
			builder.append(mSelectPhotoList.get(i).getId());
		}
		// 写真選択前の状態とは違う場合のみ遷移する。
		String prePhotoIdsStr = getIntent().getStringExtra(POST_PHOTO_IDS);
		String postPhotoIdsStr = builder.toString();
		// The result is cancelled only when there was an original selection and it matches the new
		// one element by element in the same order. "12,34" against "34,12" therefore returns
		// RESULT_OK, and an empty original always returns RESULT_OK, even with an empty selection.
		if (!TextUtils.isEmpty(prePhotoIdsStr) && Arrays.deepEquals(prePhotoIdsStr.split(","), postPhotoIdsStr.split(","))) {
			// 何もせず戻る
			setResult(RESULT_CANCELED);
			finish();
		} else {
			Intent intent = new Intent(PostPhotoSelectActivity.this,
					PostEntryActivity.class);
			// 選択中の画像IDを渡す。
			intent.putExtra(POST_PHOTO_IDS, postPhotoIdsStr);
			setResult(RESULT_OK, intent);
			finish();
		}
		
		// バケットIDを保存
		SharedPreferences prefs = PreferenceUtil
				.getUserPreference(PostPhotoSelectActivity.this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("SELECTED_ALBUM_ID",
				mSelectBucketId);
		editor.commit();
	}

	/**
	 * onItemClick turns the camera flag off when it launches the camera, so it is turned back on
	 * each time the screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// カメラ有効フラグ
		mIsCameraEnabled = true;
		TrackingLogUtil
				.postDekaPageViewTracking(
						getApplicationContext(),
						getString(R.string.deca_tracking_page_post_entry_photo));
		// ロギング
		TrackingLogic.getInstance().sendPageView("display_entry_photo");
	}

	/**
	 * 初期化処理
	 */
	private void init() {
		// 初期表示の画像リスト取得
		mPhotoIds = this.getIntent().getStringExtra(POST_PHOTO_IDS);

		// Needed by showPopupOfTutorialPhotoSelect below and by onPopupClosed.
		mPrefs = PreferenceUtil.getUserPreference(this);

		mLoadedItemCount = 0;
		mIsTakePicture = false;

		mSelectPhotoList.clear();
		// The ids come from the caller as a comma-separated string; each must parse as a long.
		// Only the first three fill preview frames, but every id is kept in mSelectPhotoList.
		if (!TextUtils.isEmpty(mPhotoIds)) {
			String[] arrPhotoId = mPhotoIds.split(",");

			for (int i = 0; i < arrPhotoId.length; i++) {
				LocalGalleryDto localGalleryDto = new LocalGalleryDto();
				// These entries carry only an id; onLoadedGalleries later finds the matching
				// loaded photos through indexOf and checks them.
				localGalleryDto.setId(Long.parseLong(arrPhotoId[i]));
				localGalleryDto.setChecked(true);
				mSelectPhotoList.add(localGalleryDto);
				switch (i) {
				case 0:
					// 選択画像1の設定
					mSelectImage1.setImageBitmap(MediaStoreManager
							.getThumbnailBitmap(getContentResolver(),
									Long.parseLong(arrPhotoId[i])));
					mSelectImageLayout1.setVisibility(View.VISIBLE);
					// The tag is the id as a string here, while updateSelectedGalleryArea stores a
					// Long; postPhotoSelectClick calls toString on either, so both work.
					mSelectImageLayout1.setTag(arrPhotoId[i]);
					break;
				case 1:
					// 選択画像2の設定
					mSelectImage2.setImageBitmap(MediaStoreManager
							.getThumbnailBitmap(getContentResolver(),
									Long.parseLong(arrPhotoId[i])));
					mSelectImageLayout2.setVisibility(View.VISIBLE);
					mSelectImageLayout2.setTag(arrPhotoId[i]);
					break;
				case 2:
					// 選択画像3の設定
					mSelectImage3.setImageBitmap(MediaStoreManager
							.getThumbnailBitmap(getContentResolver(),
									Long.parseLong(arrPhotoId[i])));
					mSelectImageLayout3.setVisibility(View.VISIBLE);
					mSelectImageLayout3.setTag(arrPhotoId[i]);
					break;
				default:
					break;
				}
			}
			mBottomBar.setVisibility(View.VISIBLE);
			mShadow.setVisibility(View.VISIBLE);

		} else {
			// Kept as an empty string, not null, when nothing was passed in.
			mPhotoIds = "";
		}

		// 写真選択時のチュートリアルポップアップ表示判定
		showPopupOfTutorialPhotoSelect();

		// MediaScanで呼ばれる
		mScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, final Uri uri) {
				if (uri != null) {
					// 非同期処理(サムネイル用画像を取得するまで待つ)
					new Thread(new Runnable() {
						@Override
						public void run() {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Only onActivityResult sets this flag, and it is cleared at
									// the end so the captured photo is added once.
									if (mIsTakePicture == true) {
										// 現在選択された画像のURIから画像のIDを取得。
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// The id is looked up from mImageUri, the row created
										// before the camera launched, not from the uri the scanner
										// reported.
										LocalGalleryDto localGalleryDto = MediaStoreManager
												.getThumbnailIdByUri(
														getContentResolver(),
														mImageUri);
										localGalleryDto.setChecked(true);
										// 選択済み
										boolean isCheck = false;
										// Duplicate check by id, so a photo already selected is
										// not added twice.
										for (int i = 0; i < mSelectPhotoList.size(); i++) {
											if (mSelectPhotoList.get(i).getId() == localGalleryDto
													.getId()) {
												isCheck = true;
												break;
											}
										}

										if (!isCheck) {
											// 選択されてないフォト情報の場合、3枚未満ならば
											// 選択されていればそのまま。
											if (mSelectPhotoList.size() < PHOTO_SELECT_LIMIT) {
												// 選択フォト配列に
												mSelectPhotoList
														.add(localGalleryDto);
												// mPhotoIds is rebuilt from the full list, for
												// example ids 12 and 34 plus a new 56 give
												// "12,34,56".
												StringBuilder builder = new StringBuilder();
												// 選択中の画像IDを渡す。
												for (int i = 0; i < mSelectPhotoList
														.size(); i++) {
													builder.append(mSelectPhotoList
															.get(i).getId());
													if (i != (mSelectPhotoList
															.size() - 1)) {
														builder.append(",");
													}
												}
												// 文字列保持
												mPhotoIds = builder.toString();
											}
										}
										try {
											// リストが変化してるのでチェック中表示を元に戻す
											updateSelectedGalleryArea(mSelectPhotoList);
										} catch (IOException e) {
											// エラーの場合は何もしない
										}
										mIsTakePicture = false;
									}
									// Without albums yet, the loader is rerun, and the album
									// callback then loads photos. Otherwise paging is reset and
									// the current bucket is reloaded from offset 0, with the start
									// deferred through HandlerUtil.
									if (mAlbumListview.getAlbumListCount() == 0) {
										// アルバムが取得できていない場合
										// アルバム取得
										getLoaderManager().restartLoader(0,
												null, mLoaderCallbacks);
									} else {
										// 写真取得
										if (mLastGalleryLoadFuture != null
												&& !mLastGalleryLoadFuture
														.isDone()) {
											mLastGalleryLoadFuture.cancel(true);
										}

										mThumbnailLoadExecutor.cancel();
										mGalleryDataList.clear();
										mLoadedItemCount = 0;
										mLoadingOffset.set(0);
										HandlerUtil
												.post(new Runnable() {
													@Override
													public void run() {
														startGalleryDataLoad();
													}
												});
									}
								}
							});
						}
					}).start();
				}
			}
		};

	}

	/**
	 * 写真読み込み開始
	 */
	private void startGalleryDataLoad() {
		// The offset must already be set by the caller: 0 after a reset, or the value onScroll
		// just advanced it to. Storing the returned Future lets later resets cancel this load.
		int offset = this.mLoadingOffset.get();
		// 読み込み開始時にフォルダ表示をローディング
		mProgressbar.setVisibility(View.VISIBLE);
		// 0byte選択
		Bundle bundle = new Bundle();
		// The four arguments must stay in the order of the four placeholders in SELECTION_QUERY.
		// "0" keeps only files larger than zero bytes, and the last two exclude the dallevan_draft
		// and dallevan_entry folders.
		bundle.putStringArray(
				"selectionArgs",
				new String[] { "0", String.valueOf(mSelectBucketId),
						"dallevan_draft", "dallevan_entry" });
		bundle.putString("selection", SELECTION_QUERY);
		// フォルダ配下表示
		this.mLastGalleryLoadFuture = this.mGalleryLoadExecutor
				.submit(new GalleryDataLoadThread(getContentResolver(),
						mCallback, offset, PHOTO_GET_LIMIT, bundle));
	}

	// アルバム一覧取得用のローダーコールバック
	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		// Lists every external image outside the two excluded folders, newest taken first and then
		// by descending id; CreateAlbumListTask groups these rows into albums.
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// 全写真のcolumnを取得
			String[] projection = {
					MediaStore.Images.Media._ID,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Images.ImageColumns.DATA, };

			String[] whereParam = new String[] { "dallevan_draft",
					"dallevan_entry", };

			// dallevan_draft、dallevan_entryフォルダの画像は除外する
			String selection = "_id NOT NULL AND bucket_display_name NOT IN (?,?)";

			// フォルダの表示順をセット
			String sortDirectoryOrder = "datetaken DESC ,_id DESC";

			return new CursorLoader(PostPhotoSelectActivity.this,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, whereParam, sortDirectoryOrder);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// A null or closed cursor starts no album build.
			if (data != null && !data.isClosed()) {
				// アルバム一覧を作成する
				mCreateAlbumListTask = new CreateAlbumListTask(
						mCreateAlbumListCallback);
				mCreateAlbumListTask.execute(data);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// A pending album build is cancelled when the loader's data goes away, so it does not
			// work on a cursor that is no longer valid.
			if (mCreateAlbumListTask != null
					&& !mCreateAlbumListTask.isCancelled()) {
				mCreateAlbumListTask.cancel(true);
			}
		}
	};

	/**
	 * バックグラウンド画像読み込みの中断
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// flag is checked first.
		if (mReceiver != null && mIsRegisteredReceiver) {
			unregisterReceiver(mReceiver);
			mIsRegisteredReceiver = false;
		}

		// When an in-flight page is cancelled and the requested offset is past what actually
		// arrived, the offset is pulled back to the received count, for example from 160 to 80.
		if (this.mLastGalleryLoadFuture != null
				&& !this.mLastGalleryLoadFuture.isDone()) {
			this.mLastGalleryLoadFuture.cancel(true);

			// 中途半端なところまでしか取得しなかったケース
			if (mLoadingOffset.get() > mLoadedItemCount) {
				mLoadingOffset.set(mLoadedItemCount);
			}
		}
		this.mThumbnailLoadExecutor.cancel();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// shutdownNow interrupts a running load; the executor cannot be used again, which is fine
		// only because the activity is ending.
		if (mGalleryLoadExecutor != null && !mGalleryLoadExecutor.isShutdown()) {
			mGalleryLoadExecutor.shutdownNow();
		}
		mThumbnailLoadExecutor.cancel();
		if (mCreateAlbumListTask != null && !mCreateAlbumListTask.isCancelled()) {
			mCreateAlbumListTask.cancel(true);
		}

		// Clears the shared image cache filled while thumbnails were shown on this screen.
		ImageCache.clearCache();
		super.onDestroy();
	}

	/**
	 * アクティビティ破棄時の状態を保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera target uri has to survive the activity being recreated while the camera app
		// is in front; otherwise onActivityResult finds it null and shows the error message.
		if (mImageUri != null) {
			outState.putString(CAMERA_IMAGE_URI, mImageUri.toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey(CAMERA_IMAGE_URI)) {
			mImageUri = Uri.parse(savedInstanceState.getString(CAMERA_IMAGE_URI));
		}
	}

	/**
	 * カメラ呼び出し時（静止画像）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// date_added is in seconds, so the camera start time in milliseconds is divided by 1000,
		// minus one second of slack; a start of 5000500 ms queries rows added at or after 4999.
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			if (mImageUri != null) {
				// カメラ起動以降に追加された写真の情報を取得する。
				Cursor mediaCursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
						"date_added>=?",

						new String[] { String.valueOf((mCameraStartTime / 1000) - 1) },
						MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

				if (mediaCursor != null) {
					// カメラ起動以降に複数のレコードが登録されている場合は
					// 追加日時が最も新しいレコードを削除する
					if (mCameraStartTime != 0 && mediaCursor.getCount() > 1) {
						mediaCursor.moveToFirst();
						String id = String.valueOf(mediaCursor.getLong(0));
						MediaStoreManager.deleteBitmapById(
								getContentResolver(), new String[] { id });
						MediaStoreManager.deleteThumbnailById(
								getContentResolver(), new String[] { id });
					}

					mediaCursor.close();
				}

				String[] paths = new String[] { getFilePathByUri(mImageUri) };
				String[] mimeTypes = new String[] { "image/jpeg" };

				// Read by mScanCompletedListener, which then adds the new photo to the selection.
				mIsTakePicture = true;

				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getString(R.string.processing));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				if (!isFinishing()) {
					mProgressDialog.show();
				}

				// The folder of the new file becomes the selected bucket. With no album adapter
				// only the path is set, and the album callback later resolves the id from it.
				mSelectBucketPath = (new File(paths[0])).getParent();
				PhotoSelectGridAdapter adapter = (PhotoSelectGridAdapter) mAlbumListview
						.getAdapter();
				if (adapter != null) {
					mSelectBucketId = adapter
							.getBucketIdByDirectory(mSelectBucketPath);
					// 見た目的にも選択
					adapter.selectBucketId(mSelectBucketId, 0);
					mAlbumListview.setSelection(0);
				}

				// The scanner reports back through mScanCompletedListener, which adds the photo
				// and reloads the grid.
				MediaScannerConnection.scanFile(
						getApplicationContext(),
						paths,
						mimeTypes,
						mScanCompletedListener);
			} else {
				notifyMessage(R.string.msg_err_get_image);
			}
		}
	}

	// ダイアログ生成
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case DIALOG_ID_CONFIRM_MSG_MEDIASCAN:
			// Activity caches dialogs created here, so this builder runs only the first time this
			// id is shown.
			result = new AlertDialog.Builder(this).setTitle(R.string.confirmation)
					.setMessage(getString(R.string.post_photo_select_msg_conf_scanning))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// バケット内ファイルの追加
							TrackingLogUtil.postDekaTracking(getApplicationContext(),
									getString(R.string.deca_tracking_page_popup_selection));

							// ファイルがサポートされるMediaStoreに登録する。
							if (TextUtils.isEmpty(mSelectBucketPath)) {
								return;
							}

							String[] mimeTypes = {
									"image/jpeg",
									"image/gif",
									"image/png",
									"image/x-ms-bmp",
									"image/vnd.wap.wbmp",
							};
							List<String> filePathList = FileIOUtil.getFilesOfDir(
									mSelectBucketPath, Arrays.asList(mimeTypes));
							final int scanFileCount = filePathList.size();
							// An empty folder shows no progress dialog and starts no reload.
							if (scanFileCount > 0) {
								mProgressDialog = new ProgressDialog(
										PostPhotoSelectActivity.this);
								mProgressDialog
										.setMessage(getString(R.string.processing));
								mProgressDialog
										.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								mProgressDialog.setMax(100);
								if (!isFinishing()) {
									mProgressDialog.show();
								}
								// The counter is shared by every callback of this scan and must
								// start at zero.
								mScanCount = 0;
								MediaScannerConnection.scanFile(
										PostPhotoSelectActivity.this,
										filePathList
												.toArray(new String[0]),
										null,
										new MediaScannerConnection.OnScanCompletedListener() {
											@Override
											public void onScanCompleted(
													String path, Uri uri) {
												// Each finished file raises the count, and progress
												// is its share of the total; 3 of 8 files gives 3 *
												// 100 / 8 = 37.
												mScanCount++;
												// プログレスバー更新
												updateScanProgress(mScanCount * 100
														/ scanFileCount);

												// Once the last file is reported, a pending page
												// load is cancelled and the grid reloads from offset
												// 0; onLoadedGalleries then dismisses the dialog.
												if (mScanCount == scanFileCount
														&& mProgressDialog != null
														&& mProgressDialog
																.isShowing()) {
													if (mLastGalleryLoadFuture != null
															&& !mLastGalleryLoadFuture
																	.isDone()) {
														mLastGalleryLoadFuture
																.cancel(true);
													}
													// The scanner reports on its own thread, so
													// the list behind the grid is reset on the UI
													// thread.
													HandlerUtil
															.post(new Runnable() {
																@Override
																public void run() {
																	mThumbnailLoadExecutor
																			.cancel();
																	mGalleryDataList.clear();
																	mLoadedItemCount = 0;
																	mLoadingOffset.set(0);
																	startGalleryDataLoad();
																}
															});
												}
											}
										});
							}
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// トラッキング
							TrackingLogUtil.postDekaTracking(getApplicationContext(),
									getString(R.string.deca_tracking_page_popup_selection));
						}
					}).create();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	/**
	 * 画像スキャン処理プログレスバー更新
	 * 
	 * @param progress
	 *            進捗割合(100分率）
	 */
	private void updateScanProgress(final int progress) {
		// Called from scanner callbacks, so the dialog is updated on the UI thread and only while
		// it is still showing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.setProgress(progress);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back never reaches super: with a popup showing it is ignored here, otherwise the screen
		// closes as cancelled.
		case KeyEvent.KEYCODE_BACK:
			// ポップアップを表示していない場合のみ、戻るボタンを受け付ける
			if (!isShowingPopup()) {
				setResult(RESULT_CANCELED);
				// 戻るボタン押下ログ
				TrackingLogic.getInstance().send("back_common",
						"entry_photo");
				finish();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * 画像ファイルのフルパスを取得
	 * 
	 * @param uri
	 *            URI
	 * @return 画像ファイルのフルパス
	 */
	private String getFilePathByUri(Uri uri) {
		// Returns an empty string when the uri has no row.
		Cursor c = getContentResolver().query(uri,
				new String[] { MediaStore.Images.ImageColumns.DATA }, null,
				null, null);
		// デバイスにはデータファイルへのパスが存在するのでそれを取得する
		String path = "";
		if (c.moveToFirst()) {
			path = c.getString(0);
		}
		c.close();
		return path;
	}

	/**
	 * 写真選択時のエリアクリック時の処理
	 * 
	 * @param item
	 *            コントローラ
	 */
	@OnClick({ R.id.post_photo_select_image_layout1,
			R.id.post_photo_select_image_layout2,
			R.id.post_photo_select_image_layout3 })
	protected void postPhotoSelectClick(View item) {
		// The tag holds the photo id set by init or updateSelectedGalleryArea. A frame without a
		// tag, or with an empty one, does nothing.
		if (!this.mInProgress) {
			// 排他処理
			mInProgress = true;
			// 選択画像リスト
			String id = null;
			// id取得
			if (item.getTag() != null) {
				id = item.getTag().toString();
			}
			if (!TextUtils.isEmpty(id)) {
				try {
					deleteCheck(Long.parseLong(id));
				} catch (IOException e) {
					notifyMessage(R.string.msg_err_get_image);
				}
			}
			mInProgress = false;
		}
	}

	/**
	 * 選択アルバムを変更
	 * 
	 * @param adapterView
	 * @param view
	 * @param position
	 *            index
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// クリック制御
		if (!this.mInProgress) {
			// 排他処理
			mInProgress = true;
			// Branches on which list was tapped: the album strip or the photo grid.
			switch (adapterView.getId()) {
			case R.id.post_photo_select_album_list:
				// アルバム一覧からアルバムを選択したとき
				final LocalGalleryDto item = (LocalGalleryDto) adapterView
						.getAdapter().getItem(position);

				// The camera flag stays off until onResume, so a second tap cannot launch the
				// camera again; it is turned back on at once when three photos are already
				// selected.
				if (mIsCameraEnabled && item.isCameraItem()) {
					// カメラ押下ができる場合、かつカメラ項目の場合 カメラ無効化
					mIsCameraEnabled = false;
					if (mSelectPhotoList.size() >= PHOTO_SELECT_LIMIT) {
						notifyMessage(R.string.post_photo_select_msg_warn_select_photo_limit);
						mIsCameraEnabled = true;
					} else {
						// 写真撮影時のカメラ起動
						Intent intent = new Intent();
						String filename;
						// The same millisecond time names the file, for example 1234567.jpg, and
						// limits the cleanup query in onActivityResult.
						mCameraStartTime = System.currentTimeMillis();
						filename = mCameraStartTime + ".jpg";

						ContentValues values = new ContentValues();
						// タイトルはファイル名にする
						values.put(MediaStore.Images.ImageColumns.TITLE,
								filename);
						// サムネイルが表示されるためにMimetypeの指定が必須
						values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
								"image/jpeg");
						// Creates an empty image row whose uri the camera app writes into; it is
						// kept so onActivityResult can find the file.
						mImageUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
						// デフォルトカメラアプリにより、ファイル保存先が変わるため、保存先を設定
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, REQUEST_TAKE_PHOTO);
					}
					TrackingLogUtil
							.postDekaTracking(
									getApplicationContext(),
									getString(R.string.deca_tracking_page_post_entry_photo_take_camera));
				} else if (item.isScanItem()) {
					// メディアストアから削除された画像ファイルを検索
					showDialog(DIALOG_ID_CONFIRM_MSG_MEDIASCAN);
				} else {
					// 変更効果
					if (!item.getChecked()) {
						// 見た目的に選択
						((PhotoSelectGridAdapter) adapterView.getAdapter())
								.updateCheckedItem(item);

						if (this.mLastGalleryLoadFuture != null
								&& !this.mLastGalleryLoadFuture.isDone()) {
							this.mLastGalleryLoadFuture.cancel(true);
						}
						this.mThumbnailLoadExecutor.cancel();
						mSelectBucketPath = item.getBucketDirectory();
						mSelectBucketId = item.getBucketId();
						mGalleryDataList.clear();
						mLoadedItemCount = 0;
						mLoadingOffset.set(0);
						startGalleryDataLoad();
						// ロギング
						TrackingLogic.getInstance().sendPageView(
								"display_entry_photo");
					}
				}
				break;
			case R.id.post_photo_select_image_list:
				// 画像一覧から画像を選択したとき
				if (view != null) {
					// Grid positions map straight onto mGalleryDataList, whose index 0 is the scan
					// item, so photo positions are one higher than their load offset.
					LocalGalleryDto gallery = mGalleryDataList.get(position);
					if (gallery.isScanItem()) {
						// スキャン項目の場合、スキャン処理実行
						showDialog(DIALOG_ID_CONFIRM_MSG_MEDIASCAN);
					} else {

						ImageView thumbnailView = (ImageView) view
								.findViewById(R.id.imageUrl);

						Boolean currentCheck = false;

						// The tap toggles the selection only after the cell's thumbnail bitmap has
						// loaded; a tap on an empty cell is ignored.
						if (thumbnailView != null && thumbnailView.getDrawable() != null // 画像が取得してきている場合
								&& ((BitmapDrawable) thumbnailView.getDrawable())
										.getBitmap() != null) {
							// 選択のトグル
							// すでに選択状態の場合
							currentCheck = mGalleryDataList.get(position)
									.getChecked();

							if (currentCheck) {
								// 選択を解除
								try {
									deleteCheck(position);
								} catch (IOException e) {
									notifyMessage(R.string.msg_err_get_image);
								}

							} else {
								// At the limit of three, the flag is cleared before the early
								// return, because the normal clearing at the end is skipped.
								if (mSelectPhotoList.size() >= PHOTO_SELECT_LIMIT) {
									notifyMessage(R.string.post_photo_select_msg_warn_select_photo_limit);
									// 排他処理クリア
									mInProgress = false;
									return;
								} else {
									try {
										// 選択
										putCheck(position);
									} catch (IOException e) {
										notifyMessage(R.string.msg_err_get_image);
									}
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
		mInProgress = false;
	}

	/**
	 * スクロール変更
	 * 
	 * @param view
	 *            GridView
	 * @param firstVisibleItem
	 *            現在のトップ表示アイテムのindex
	 * @param visibleItemCount
	 *            画面に表示されているアイテムの数
	 * @param totalItemCount
	 *            リスト全体のアイテムの数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads more when fewer than 4 loaded items lie past the visible end: with 80 loaded,
		// first visible 65 and 12 visible, 80 - 77 = 3 triggers it. compareAndSet moves the offset
		// from 0 to 80 once, so repeated scroll events do not start the same page twice.
		int visibleOffset = firstVisibleItem + visibleItemCount;
		// 表示位置が読み込み済み件数の末尾に近い場合
		if (mLoadedItemCount - visibleOffset < 4) {
			final int currentOffset = mLoadingOffset.get();
			if (mHasMore.get() && currentOffset <= mLoadedItemCount) {
				// 読み込みを実行
				if (mLoadingOffset.compareAndSet(currentOffset, currentOffset
						+ PHOTO_GET_LIMIT)) {
					startGalleryDataLoad();
				}
			}
		}
	}

	/**
	 * 
	 * Listのスクロール（現在は使用していない）
	 * 
	 * @param view
	 *            GridView
	 * 
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 選択済み画像をチェック
	 * 
	 * @param index
	 *            GridViewでの選択したオブジェクトのインデックス
	 */
	private void putCheck(int index) throws IOException {
		// A photo whose thumbnail cannot be read is not selected. Otherwise it is checked, added
		// to the selection, and the previews and grid are redrawn in that order.
		LocalGalleryDto gallery = mGalleryDataList.get(index);
		// 画像が取得できなければチェック行わず終了
		if (MediaStoreManager.getThumbnailBitmap(getContentResolver(),
				gallery.getId()) == null) {
			notifyMessage(R.string.msg_err_get_image);

		} else {
			gallery.setChecked(true);
			// 選択画像リストに追加
			mSelectPhotoList.add(gallery);
			// 選択済み写真更新
			updateSelectedGalleryArea(mSelectPhotoList);

			mImageSelectAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 選択済み画像をチェック解除
	 * 
	 * @param index
	 *            GridViewでの選択したオブジェクトのインデックス
	 */
	private void deleteCheck(int index) throws IOException {
		// Removes the photo by equality from the selection and redraws the previews and grid.
		LocalGalleryDto gallery = mGalleryDataList.get(index);
		gallery.setChecked(false);
		// 選択画像リストから削除
		mSelectPhotoList.remove(gallery);
		// 選択済み写真更新
		updateSelectedGalleryArea(mSelectPhotoList);

		mImageSelectAdapter.notifyDataSetChanged();
	}

	/**
	 * 選択済み画像をチェック解除（選択済みエリアからの削除用）
	 * 
	 * @param id
	 *            画像ID
	 */
	private void deleteCheck(long id) throws IOException {
		// Does nothing before the grid adapter exists. The probe object holding only the id is
		// matched by equality in both lists, so it also unchecks a grid entry loaded as a
		// different object.
		if (mImageSelectAdapter != null) {
			LocalGalleryDto targetItem = new LocalGalleryDto(id);
			if (mSelectPhotoList.contains(targetItem)) {
				// 選択済み配列から削除
				mSelectPhotoList.remove(targetItem);
			}
			if (mGalleryDataList.contains(targetItem)) {
				int index = mGalleryDataList.indexOf(targetItem);
				if (index >= 0) {
					LocalGalleryDto gallery = mGalleryDataList.get(index);
					gallery.setChecked(false);
				}
			}
			updateSelectedGalleryArea(mSelectPhotoList);
			mImageSelectAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * ロードイベント
	 * 
	 * @param loadingOffset
	 *            オフセット
	 * @param loadingLimit
	 *            リミット
	 */
	private void onLoadingGalleries(int loadingOffset, int loadingLimit) {
		// The grid stays disabled until onLoadedGalleries re-enables it, so taps cannot reach a
		// list that is being changed.
		mPhotoListView.setEnabled(false);
		mNoneDataText.setVisibility(View.GONE);
	}

	/**
	 * 投稿用写真取得後の処理
	 * 
	 * @param loadedGalleries
	 * @param loadedOffset
	 * @param loadedLimit
	 * @param hasMore
	 */
	private void onLoadedGalleries(List<LocalGalleryDto> loadedGalleries,
			int loadedOffset, int loadedLimit, boolean hasMore) {
		// When the screen is finishing, only the grid is re-enabled and the page is dropped.
		if (isFinishing()) {
			mPhotoListView.setEnabled(true);
		} else {
			// Dismisses the progress dialog shown for a camera photo or a folder scan once the
			// reload arrives.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressbar.setVisibility(View.GONE);

			this.mHasMore.set(hasMore);
			// 写真データの取得が1件もない場合
			if (mGalleryDataList.size() == 0 && loadedGalleries.size() == 0) {
				mNoneDataText.setVisibility(View.VISIBLE);
				// 写真一覧を非表示
				mPhotoListView.setVisibility(View.GONE);
			} else {
				mPhotoListView.setVisibility(View.VISIBLE);
				mNoneDataText.setVisibility(View.GONE);

				// ポストアダプタがない場合は新規作成
				if (mImageSelectAdapter == null) {
					mImageSelectAdapter = new PhotoSelectGridAdapter(this,
							R.layout.item_post_photo_select, mGalleryDataList,
							mThumbnailLoadExecutor);
					mPhotoListView.setAdapter(mImageSelectAdapter); // セットする
					mPhotoListView.setNumColumns(4);
				}
				// Keeps exactly one scan item at index 0; after a reset the first page inserts it
				// again. mLoadedItemCount counts only photos, not this item.
				if (mGalleryDataList.size() == 0
						|| !mGalleryDataList.get(0).isScanItem()) {
					// 先頭にスキャン項目を追加
					LocalGalleryDto topGalleryItem = new LocalGalleryDto();
					topGalleryItem.setScanItem(true);
					topGalleryItem.setChecked(false);
					mGalleryDataList.add(0, topGalleryItem);
				}
				// Thumbnails of the new page are warmed first, then the count and list grow, and
				// photos in the selection are re-checked because each page brings new objects.
				if (loadedGalleries.size() > 0) {
					mThumbnailLoadExecutor
							.execute(new ThumbnailCacheBoostThread(
									getContentResolver(), loadedGalleries));
					mLoadedItemCount += loadedGalleries.size();
					mGalleryDataList.addAll(loadedGalleries);

					for (LocalGalleryDto galleryDto : mSelectPhotoList) {
						int index = mGalleryDataList.indexOf(galleryDto);
						if (index >= 0) {
							LocalGalleryDto gallery = mGalleryDataList
									.get(index);
							gallery.setChecked(true);
						}
					}
				}

				mImageSelectAdapter.notifyDataSetChanged();
				mPhotoListView.setEnabled(true);
				// The header shows the name of the album currently selected in the album strip.
				mSelectAlbumName.setText(((PhotoSelectGridAdapter) mAlbumListview
						.getAdapter()).getSelectGallery().getBucketName());
			}
		}
	}

	/**
	 * 選択済み写真を更新
	 * 
	 * @param selectedGalleries
	 *            選択済み画像ID
	 */
	private void updateSelectedGalleryArea(
			List<LocalGalleryDto> selectedGalleries) throws IOException {
		// All three frames are cleared and hidden, then refilled in selection order, so removing
		// the first of A, B and C leaves B, C and an empty third frame.
		cleanupView(mSelectImage1);
		cleanupView(mSelectImage2);
		cleanupView(mSelectImage3);

		mSelectImageLayout1.setVisibility(View.GONE);
		mSelectImageLayout2.setVisibility(View.GONE);
		mSelectImageLayout3.setVisibility(View.GONE);

		// 選択済み情報から画像URIを取得して表示する。
		int len = selectedGalleries.size();
		for (int i = 0; i < len; i++) {

			long id = selectedGalleries.get(i).getId();
			switch (i) {
			case 0:
				mSelectImage1.setImageBitmap(MediaStoreManager
						.getThumbnailBitmap(getContentResolver(), id));
				mSelectImageLayout1.setVisibility(View.VISIBLE);
				// IDをセット
				mSelectImageLayout1.setTag(id);
				break;
			case 1:
				mSelectImage2.setImageBitmap(MediaStoreManager
						.getThumbnailBitmap(getContentResolver(), id));
				mSelectImageLayout2.setVisibility(View.VISIBLE);
				// IDをセット
				mSelectImageLayout2.setTag(id);
				break;
			case 2:
				mSelectImage3.setImageBitmap(MediaStoreManager
						.getThumbnailBitmap(getContentResolver(), id));
				mSelectImageLayout3.setVisibility(View.VISIBLE);
				// IDをセット
				mSelectImageLayout3.setTag(id);
				break;
			default:
				break;
			}
		}

		// 写真が選択されていたら、フッタを表示
		if (selectedGalleries.size() > 0) {
			mBottomBar.setVisibility(View.VISIBLE);
			mShadow.setVisibility(View.VISIBLE);
		} else {
			// 写真が非選択の時はフッタ非表示
			mBottomBar.setVisibility(View.GONE);
			mShadow.setVisibility(View.GONE);
		}
	}

	/**
	 * ポップアップ閉じるボタン押下時イベント
	 * 
	 * @param layoutId
	 *            押下されたポップアップのレイアウトID
	 * @param closeBtnId
	 *            押下された閉じるボタンID
	 */
	@Override
	public void onPopupClosed(int layoutId, int closeBtnId) {
		switch (layoutId) {
		case R.layout.popup_post_photo_select:
			// Records that the tutorial popup was closed, so showPopupOfTutorialPhotoSelect no
			// longer shows it.
			mPrefs.edit().putBoolean("POPUP_PHOTO_SELECT", true).commit();
			break;
		default:
			break;
		}
		super.onPopupClosed(layoutId, closeBtnId);
	}

	/**
	 * 写真選択時のチュートリアルポップアップ表示
	 */
	private void showPopupOfTutorialPhotoSelect() {
		// Shows the tutorial until onPopupClosed has stored the flag.
		if (!mPrefs.getBoolean("POPUP_PHOTO_SELECT", false)) {
			showPopup(R.layout.popup_post_photo_select,
					R.id.popup_post_photo_select_close_btn);
		}
	}

	/**
	 * 遷移元画面から渡されるパラメータ
	 */
	/** 投稿済み写真IDフィールドキー */
	public static final String POST_PHOTO_IDS = "POST_PHOTO_IDS";

	@Override
	protected String getPageId() {
		return "entry_photo";
	}

	/**
	 * フォルダとファイルのスキャンが終わった後スキャン後の写真表示最新化
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			// A scanner-started broadcast shows a spinner. A finished broadcast dismisses it and
			// reloads the current bucket from offset 0. Any other action is ignored.
			if (!intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
				if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mLastGalleryLoadFuture != null
							&& !mLastGalleryLoadFuture.isDone()) {
						mLastGalleryLoadFuture.cancel(true);
					}
					mThumbnailLoadExecutor.cancel();
					mGalleryDataList.clear();
					mLoadedItemCount = 0;
					mLoadingOffset.set(0);
					startGalleryDataLoad();
				}
				return;
			} else {
				mProgressDialog = new ProgressDialog(PostPhotoSelectActivity.this);
				mProgressDialog.setMessage(getString(R.string.post_photo_select_msg_progress_scanning));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				if (!isFinishing()) {
					mProgressDialog.show();
				}
			}
		}
	};
}
