/*
 * Lets the user pick an image effect for each of up to three photos passed in by ID, then saves
 * the results and hands back new photo IDs. The original bitmaps load one at a time through a
 * restarted loader, and a weakly held Handler moves each result to setLoadedBitmap. One shared
 * FilterEngineView renders both the effect-strip thumbnails and the full-size effects, and all of
 * that work goes to a single-thread executor, so jobs run in the order they are submitted. Results
 * return through EffectThumbnailCallBack instances posted with HandlerUtil. mCurrentPos,
 * mSelectEffectNoList (one effect No string per photo) and mThumbnailsList (indexed by photo, then
 * effect No) are read and updated by the pager listeners, click handlers and callbacks.
 */
package jp.dallevan.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.filterengine.FilterEngineView;
import jp.dallevan.R;
import jp.dallevan.adapter.ImageEffectPagerAdapter;
import jp.dallevan.async.task.GetBitmapTaskLoader;
import jp.dallevan.async.thread.callback.EffectThumbnailCallBack;
import jp.dallevan.db.dto.EffectDto;
import jp.dallevan.fragment.TutorialFlickFragment;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.utils.AnimationUtil;
import jp.dallevan.utils.BitmapUtil;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.HandlerUtil;
import jp.dallevan.utils.MathUtil;
import jp.dallevan.utils.TrackingLogUtil;
import jp.dallevan.view.NoScrollViewPager;

import org.apache.commons.lang3.StringUtils;

/**
 * 写真にエフェクトをかける画面クラス
 * 
 */
public class ImageEffectActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	/**
	 * 投稿作成のエフェクト画面へ遷移時に指定されるIntentのキー
	 * @see #mPhotoIds
	 */
	public static final String POST_PHOTO_IDS = "POST_PHOTO_IDS";
	/**
	 * 投稿作成のエフェクト画面へ遷移時に指定されるIntentのキー
	 * @see #mNumView
	 */
	public static final String POST_PHOTO_COUNT = "POST_PHOTO_COUNT";
	/**
	 * 投稿作成のエフェクト画面へ遷移時に指定されるIntentのキー
	 * @see #mEffectNos
	 */
	public static final String POST_EFFECT_NOS = "POST_EFFECT_NOS";
	/**
	 * エフェクト処理後の画像IDを返却するためのIntentのキー
	 */
	public static final String POST_EFFECT_PHOTO_IDS = "POST_EFFECT_PHOTO_IDS";
	/**
	 *  下書き保存日時を設定するためのIntentのキー
	 *  @see #mDraftSaveDate
	 */
	public static final String DRAFT_SAVE_DATE = "DRAFT_SAVE_DATE";

	/** ロガータグ */
	private static final String TAG = ImageEffectActivity.class.getSimpleName();
	/** ローダーID */
	private static final int LOADER_ID_GET_ORIGINAL_BITMAP = 0;
	/** エフェクトの原寸ローダーキー */
	private static final String LOADER_ID_KEY = "LOADER_ID_KEY";
	/** サムネイルの縦横サイズ */
	private float mThumbnailSize;

	/** 戻るボタン */
	@InjectView(R.id.image_effect_cancel_image)
	ImageView mCancelButton;
	/** 保存ボタン */
	@InjectView(R.id.image_effect_save_image)
	ImageView mSaveButton;
	/** 全面設定ボタン */
	@InjectView(R.id.image_effect_all_set)
	Button mAllFilterButton;
	/** エフェクト一覧表示/非表示ボタン */
	@InjectView(R.id.image_effect_fillter_visible_image)
	ImageView mFilterVisible;
	/** エフェクトサムネ */
	@InjectView(R.id.image_effect_scroll_layout)
	LinearLayout mImageScrollLayout;
	/** エフェクトサムネスクロール */
	@InjectView(R.id.image_effect_scrollview)
	HorizontalScrollView mEffectScrollView;
	/** 複数写真スイッチ */
	@InjectView(R.id.image_effect_pager_navi)
	LinearLayout mPagerNavi;
	/** 複数写真スイッチ 1枚目 */
	@InjectView(R.id.image_effect_photo_switch1)
	ImageView mPhotoSwitch1;
	/** 複数写真スイッチ 2枚目 */
	@InjectView(R.id.image_effect_photo_switch2)
	ImageView mPhotoSwitch2;
	/** 複数写真スイッチ 3枚目 */
	@InjectView(R.id.image_effect_photo_switch3)
	ImageView mPhotoSwitch3;
	/** プログレスバー */
	@InjectView(R.id.image_effect_progressbar)
	ProgressBar mProgressbar;
	/** 写真を表示する ViewPager */
	@InjectView(R.id.image_effect_pager)
	NoScrollViewPager mViewPager;

	/** エフェクトを実行する View WeakReference */
	private WeakReference<FilterEngineView> mFilterEngineView = null;
	/** PagerAdapter */
	private ImageEffectPagerAdapter mImageEffectAdapter;
	/** 原寸のBitMapデータのリスト */
	private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	/** 投稿作成側からIntentで受け取った写真の枚数 */
	private int mNumView = 3;
	/** 現在表示している写真の位置 */
	private int mCurrentPos;
	/** 全ての写真にエフェクトを適用する状態 */
	private boolean mIsAllFillter = false;
	/** サムネイル一覧表示状態 */
	private boolean mIsThumbnailVisible = true;
	/** 写真1〜3枚目のスイッチ */
	private ArrayList<ImageView> mPhotoPagerNavi;
	/** 適用されているエフェクトのIDのリスト */
	private List<String> mSelectEffectNoList = new ArrayList<String>();
	/** 投稿作成側からIntentで受け取った写真のID */
	private String[] mPhotoIds;
	/** 投稿作成側からIntentで受け取ったエフェクトのNoのリスト */
	private String[] mEffectNos;
	/** 端末の幅 */
	private int mDispWidth;
	/** サムネイルのBitmapリスト */
	private List<List<Bitmap>> mThumbnailsList = new ArrayList<List<Bitmap>>();
	/** 投稿作成側からIntentで受け取った初期エフェクトのリスト */
	private List<EffectDto> mInitialEffectList;
	/** エフェクトのリスト */
	private List<EffectDto> mEffectList;
	/**下書き保存の作成日 */
	private String mDraftSaveDate;

	/** エフェクトを処理するExecutorService */
	private final ExecutorService mEffectExecutor = Executors.newSingleThreadExecutor();
	/** エフェクトを処理する Future */
	private Future<?> mEffectFuture = null;


	/** resource */
	private Resources mResources;
	/** 処理中ダイアログ */
	private ProgressDialog mProgressDialog;

	/**
	 * Routes loader results to setLoadedBitmap. Because the handler holds the activity only
	 * through a WeakReference, a pending message cannot keep a destroyed activity alive.
	 */
	private GeteBitmapLoaderHandler mHandler = new GeteBitmapLoaderHandler(this);

	/**
	 * 原寸を取得するLoaderのハンドラクラス
	 *
	 */
	private static class GeteBitmapLoaderHandler extends Handler {

		private final WeakReference<ImageEffectActivity> mActivity;

		GeteBitmapLoaderHandler(ImageEffectActivity activity) {
			mActivity = new WeakReference<ImageEffectActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only loader ID 0 is ever used, so any other message what is ignored.
			switch (msg.what) {
			case LOADER_ID_GET_ORIGINAL_BITMAP:
				ImageEffectActivity activity = mActivity.get();
				if (activity != null) {
					// Messages that arrive after the activity has been collected are dropped.
					activity.setLoadedBitmap((Bitmap) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * エフェクトのサムネイルを処理し終わった後のコールバック
	 */
	private EffectThumbnailCallBack mEffectThumbnailCallBack = new EffectThumbnailCallBack() {

		@Override
		public void callback(Bitmap thumbnail, EffectDto effect, int photoPos) {
			// A thumbnail that finishes after the user has paged to another photo is thrown away,
			// so one photo's strip never shows another photo's thumbnails.
			if (!isFinishing() && photoPos == mCurrentPos) {
				// The slot index is the effect No. This works because init assigns each effect its
				// array index as its No.
				mThumbnailsList.get(photoPos).set(effect.getNo(), thumbnail);
				//エフェクトのサムネイルImageView
				ImageView image = (ImageView) mImageScrollLayout.findViewWithTag("thumbnail_image_" + effect.getNo());
				image.setImageBitmap(thumbnail);
			}
		}
	};

	/** GeteBitmapDataLoader LoaderManager.LoaderCallbacks */
	private final LoaderManager.LoaderCallbacks<Bitmap> mGeteBitmapLoaderCallbacks = new LoaderManager.LoaderCallbacks<Bitmap>() {

		@Override
		public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
			String photoId = args.getString(LOADER_ID_KEY);
			return new GetBitmapTaskLoader(ImageEffectActivity.this, photoId);
		}

		@Override
		public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
			// The bitmap is posted through mHandler instead of being handled here directly, so
			// setLoadedBitmap runs later from the handler's queue rather than inside the loader
			// callback.
			Message msg = new Message();
			msg.obj = data;
			msg.what = loader.getId();
			mHandler.sendMessage(msg);
		}

		@Override
		public void onLoaderReset(Loader<Bitmap> loader) {
			// Recycles all loaded originals and cached thumbnails and removes the originals from
			// the list.
			cleanupBitmap();
		}
	};

	/**
	 * 写真へのエフェクト処理画面ActivityのonCreate()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLayout injects views, and initLayout must run before
		// init, because init reads the injected switches, strip and navi views.
		setContentView(R.layout.activity_image_effect);
		initLayout();
		init();
	}

	/**
	 * レイアウト初期化
	 */
	private void initLayout() {
		ButterKnife.inject(this);

		setUpActionBar();

		// Held weakly. Every later use checks get() for null before touching the view.
		mFilterEngineView = new WeakReference<FilterEngineView>((FilterEngineView)findViewById(R.id.filterEngineView));

		mViewPager.setOnPageChangeListener(this);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.processing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog can't be cancelled, so it stays up until a render or save callback dismisses
		// it.
		mProgressDialog.setCancelable(false);
	}

	/**
	 * init
	 */
	private void init() {
		Intent intent = getIntent();
		// Defaults to three photos. initPageNavi and the per-photo lists are both sized from this
		// count.
		mNumView = intent.getIntExtra(POST_PHOTO_COUNT, 3);
		// IDs arrive as one comma-separated string. For example, "11,12" gives two photos, and the
		// first is loaded first.
		mPhotoIds = intent.getStringExtra(POST_PHOTO_IDS).split(",");
		String effectNos = intent.getStringExtra(POST_EFFECT_NOS);
		// Without previous effect numbers, mEffectNos stays null and no initial effects are
		// applied.
		if (!TextUtils.isEmpty(effectNos)) {
			mEffectNos = effectNos.split(",");
		}

		mDraftSaveDate = intent.getStringExtra(DRAFT_SAVE_DATE);

		mResources = getResources();

		mThumbnailSize = mResources.getDimension(R.dimen.image_effect_thumbnail_size_65dp);

		String[] jsonArray = mResources.getStringArray(R.array.effect_params);
		String[] textArray = mResources.getStringArray(R.array.effect_names);

		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mDispWidth = outMetrics.widthPixels;
		initPageNavi();

		mEffectList = new ArrayList<EffectDto>();
		// effect_params and effect_names are parallel arrays. Each effect's No is its index, and
		// the thumbnail tags and the mThumbnailsList slots depend on that.
		for (int i = 0; i < jsonArray.length; i++) {
			EffectDto effect = new EffectDto(textArray[i], jsonArray[i], i);
			mEffectList.add(effect);
		}

		if (mEffectNos != null) {
			mInitialEffectList = new ArrayList<EffectDto>(mEffectNos.length);
			// Keeps the order of mEffectNos. For example, "2,0" yields effect No 2 for photo 0 and
			// effect 0 for photo 1.
			for (int i = 0; i < mEffectNos.length; i++) {
				 for (EffectDto effect : mEffectList) {
					 if (Integer.valueOf(mEffectNos[i]) == effect.getNo()) {
						 mInitialEffectList.add(effect);
					 }
				 }
			}
		}

		// Pads the selection list to one entry per photo with "0". For example, 3 photos with
		// mEffectNos "4" give ["4","0","0"].
		for (int i = 0; i < mNumView; i++) {
			if (mEffectNos != null && mEffectNos.length > i) {
				mSelectEffectNoList.add(mEffectNos[i]);
			} else {
				mSelectEffectNoList.add("0");
			}

			// Fills the list with nulls so that set(effectNo, ...) works on any index before the
			// thumbnail has been created.
			List<Bitmap> thumbnails = new ArrayList<Bitmap>(mEffectList.size());
			for (int j = 0; j < mEffectList.size(); j++) {
				thumbnails.add(null);
			}
			mThumbnailsList.add(thumbnails);
		}

		if (mNumView == 1) {
			mPhotoSwitch1.setVisibility(View.GONE);
			mPhotoSwitch2.setVisibility(View.GONE);
			mPhotoSwitch3.setVisibility(View.GONE);
		}
		// mCurrentPos is still 0 here, so the strip is built with the first photo's effect
		// highlighted.
		createThumbnailListLayout(mEffectList, mSelectEffectNoList.get(mCurrentPos));
	}

	@Override
	protected void onResume() {
		super.onResume();

		TrackingLogUtil.postDekaTracking(getApplicationContext(),
				getString(R.string.deca_tracking_page_post_entry_filter));

		FilterEngineView filterEngineView = mFilterEngineView.get();
		if (filterEngineView != null) {
			filterEngineView.onResume();
			// The engine is put back into its working state on every resume, because onPause
			// paused it.
			filterEngineView.cache(1);
			filterEngineView.setAutoDrawFlag(false);
			// With nothing loaded yet, paging is locked and loading of the first photo starts.
			// setLoadedBitmap turns paging back on once the last photo has arrived.
			if (mBitmapList.size() == 0) {
				mViewPager.disableScroll();
				Bundle bundle = new Bundle();
				bundle.putString(LOADER_ID_KEY, mPhotoIds[0]);
				getSupportLoaderManager().restartLoader(LOADER_ID_GET_ORIGINAL_BITMAP, bundle,
						mGeteBitmapLoaderCallbacks);
			} else {
				// The engine gets a mutable ARGB_8888 copy so that its rendering never writes into
				// the stored original.
				filterEngineView.setImage(mBitmapList.get(mCurrentPos).copy(Bitmap.Config.ARGB_8888, true));
			}
		} else {
			// Without the engine view there is nothing to render with, so the screen closes.
			notifyMessage(R.string.msg_err_get_image);
			finish();
		}


		TrackingLogic.getInstance().sendPageView("display_entry_photo_filter");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the most recent job is cancelled. Jobs still queued behind it on the executor stay
		// queued.
		if (mEffectFuture != null && !mEffectFuture.isCancelled()) {
			mEffectFuture.cancel(true);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		FilterEngineView filterEngineView = mFilterEngineView.get();
		if (filterEngineView != null) {
			filterEngineView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		if (mEffectExecutor != null && !mEffectExecutor.isShutdown()) {
			// Shut down before super.onDestroy, so the executor accepts no new jobs and its thread
			// can end once the queued work is done.
			mEffectExecutor.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * エフェクトを適用
	 * @param position Viewpagerの位置
	 * @param effect EffectDto
	 */
	private void applyEffect(final int position, final EffectDto effect) {
		FilterEngineView filterEngineView = mFilterEngineView.get();
		//EffectImageLoadThread 実行
		if (filterEngineView != null) {
			// Stays up until the render callback dismisses it.
			mProgressDialog.show();
			final FilterEngineView filterEngineView_ = filterEngineView;

			ViewTreeObserver observer = filterEngineView.getViewTreeObserver();
			// The listener is registered before the engine view is switched to MATCH_PARENT below,
			// so it runs on the layout pass that follows that size change and the render starts at
			// full size.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@TargetApi(16)
				@Override
				public void onGlobalLayout() {
					// API 16 renamed the removal method, so the listener removes itself with
					// whichever name this platform level supports. It must fire only once.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						filterEngineView_.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						filterEngineView_.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					int width = mBitmapList.get(position).getWidth();
					int height = mBitmapList.get(position).getHeight();

					final ImageView image = mImageEffectAdapter.getPositionView(position);
					// The strip only shows the current photo's selection, so the highlight is
					// moved only when the target photo is the one on screen.
					if (mCurrentPos == position) {
						((ImageView) mImageScrollLayout.findViewWithTag("thumbnail_frame_" + mSelectEffectNoList.get(position)))
							.setImageResource(0);
						((ImageView) mImageScrollLayout.findViewWithTag("thumbnail_frame_" + effect.getNo()))
							.setImageResource(R.drawable.post_filter01_frame01);
					}
					// The selection is recorded before the job runs, so a second tap on the same
					// effect is ignored by the click check while this render is in progress.
					mSelectEffectNoList.set(position, String.valueOf(effect.getNo()));
					filterEngineView.setImage(mBitmapList.get(position).copy(Bitmap.Config.ARGB_8888, true));
					// Runs on the shared single thread after any thumbnail jobs already queued.
					mEffectFuture = mEffectExecutor.submit(new EffectImageLoadThread(filterEngineView, effect,
							width, height, position, new EffectThumbnailCallBack() {
						@Override
						public void callback(Bitmap bitmap, EffectDto effect, int photoPos) {
							if (!isFinishing()) {
								// The pager image is replaced only when the finished render
								// belongs to the position this call was made for.
								if (photoPos == position) {
									image.setImageBitmap(bitmap);
								}

								// Shrinks the engine view back to thumbnail size once the full
								// render is done.
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										(int) mThumbnailSize, (int) mThumbnailSize);
								filterEngineView.setLayoutParams(params);

								scrollNextHideItem(effect.getNo());

								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								// During the initial pass, each finished photo starts the next
								// one. For 3 photos this runs 0, then 1, then 2, and
								// applyInitialEffect(3) ends the pass.
								if (mInitialEffectList != null) {
									applyInitialEffect(position + 1);
								}
							}
						}
					}));
				}
			});

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			filterEngineView.setLayoutParams(params);
		}
	}

	/**
	 * 全ての写真にエフェクトを適用
	 * @param effect EffectDto
	 * @param photoNo 写真番号
	 */
	private void applyEffectForAllImage(EffectDto effect, int photoNo) {
		FilterEngineView filterEngineView = mFilterEngineView.get();
		if (filterEngineView != null) {
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			// If the view is already full size, the effect runs at once. Otherwise it runs from a
			// one-shot layout listener after the view has been enlarged.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)filterEngineView.getLayoutParams();
			if (params.width == FrameLayout.LayoutParams.MATCH_PARENT
					&& params.height == FrameLayout.LayoutParams.MATCH_PARENT) {
				additionalEffectsRun(effect, photoNo);
			} else {
				final FilterEngineView filterEngineView_ = filterEngineView;
				final EffectDto effect_ = effect;
				final int photoNo_ = photoNo;
				ViewTreeObserver observer = filterEngineView.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(16)
					@Override
					public void onGlobalLayout() {
						// Removed before running the effect, so this listener fires only once.
						removeOnGlobalLayoutListener(filterEngineView_, this);

						additionalEffectsRun(effect_, photoNo_);
					}
				});
				params.width = FrameLayout.LayoutParams.MATCH_PARENT;
				params.height = FrameLayout.LayoutParams.MATCH_PARENT;
				filterEngineView.setLayoutParams(params);
			}
		} else if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * エフェクト処理実行
	 * @param effect EffectDto
	 * @param photoNo 写真番号
	 */
	private void additionalEffectsRun(final EffectDto effect, final int photoNo) {
		FilterEngineView filterEngineView = mFilterEngineView.get();
		if (filterEngineView != null) {
			int width = mBitmapList.get(photoNo).getWidth();
			int height = mBitmapList.get(photoNo).getHeight();
			// Relies on each pager child's tag holding the page's ImageView. Child i is treated as
			// photo i.
			final ImageView image = (ImageView) mViewPager.getChildAt(photoNo).getTag();
			((ImageView) mImageScrollLayout.findViewWithTag("thumbnail_frame_" + mSelectEffectNoList.get(mCurrentPos)))
				.setImageResource(0);
			((ImageView) mImageScrollLayout.findViewWithTag("thumbnail_frame_" + effect.getNo()))
				.setImageResource(R.drawable.post_filter01_frame02);
			mSelectEffectNoList.set(photoNo, String.valueOf(effect.getNo()));
			filterEngineView.setImage(mBitmapList.get(photoNo).copy(Bitmap.Config.ARGB_8888, true));
			mEffectFuture = mEffectExecutor.submit(new EffectImageLoadThread(
					filterEngineView, effect, width, height, mCurrentPos,
					new EffectThumbnailCallBack() {

				@Override
				public void callback(Bitmap bitmap, EffectDto effect, int photoPos) {
					if (!isFinishing()) {
						image.setImageBitmap(bitmap);
						// Moves on one photo at a time through applyEffectForAllImage. For 3
						// photos this runs 0, then 1, then 2, and only after the last one does it
						// shrink the engine view, scroll the strip and dismiss the dialog.
						if (photoNo + 1 < mBitmapList.size()) {
							applyEffectForAllImage(effect, photoNo + 1);
						} else {
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									(int) mThumbnailSize, (int) mThumbnailSize);
							filterEngineView.setLayoutParams(params);
							scrollNextHideItem(effect.getNo());

							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
						}
					}
				}
			}));
		} else if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * ローダのコールバックで呼び出される
	 * @param bitmap 取得したbitmap
	 */
	private void setLoadedBitmap(Bitmap bitmap) {
		// Results that arrive while the activity is finishing are dropped, and the bitmap is not
		// stored.
		if (!isFinishing()) {
			//リストにBitmapを追加
			mBitmapList.add(bitmap);
			//Adapterが無ければ作成
			if (mImageEffectAdapter == null) {
				mImageEffectAdapter = new ImageEffectPagerAdapter(this, mBitmapList);
				// With a limit of 2, pages up to two away from the current one stay attached. With
				// three photos that keeps every page a pager child, and getChildAt(i) depends on
				// this.
				mViewPager.setOffscreenPageLimit(2);
				mViewPager.setAdapter(mImageEffectAdapter);
				mProgressbar.setVisibility(View.GONE);
			} else {
				mImageEffectAdapter.notifyDataSetChanged();
			}

			// Thumbnails are built from the first photo as soon as it arrives, without waiting for
			// the others.
			if (mBitmapList.size() == 1) {
				FilterEngineView filterEngineView = mFilterEngineView.get();
				if (filterEngineView != null) {
					filterEngineView.setImage(mBitmapList.get(0).copy(Bitmap.Config.ARGB_8888, true));
					setThumbnailImages(filterEngineView, mEffectList, mCurrentPos);

					// The swipe tutorial is shown only when there is more than one photo to swipe
					// between.
					if (mNumView > 1) {
						TutorialFlickFragment tutorialFragment = TutorialFlickFragment.newInstance();
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.add(R.id.image_effect_photo_parent, tutorialFragment);
						fragmentTransaction.commit();
					}
				}
			}

			//全ての写真を読み込むまでローダ再実行
			if (mBitmapList.size() < mPhotoIds.length) {
				Bundle bundle = new Bundle();
				// The next photo to load is the one at index mBitmapList.size(). For example,
				// after 2 of 3 have arrived, mPhotoIds[2] is loaded, reusing the same loader ID.
				bundle.putString(LOADER_ID_KEY, mPhotoIds[mBitmapList.size()]);
				getSupportLoaderManager().restartLoader(LOADER_ID_GET_ORIGINAL_BITMAP, bundle,
						mGeteBitmapLoaderCallbacks);
			} else {
				//読み終わりViewPagerのスクロールを有効にする
				mViewPager.enableScroll();

				if (mInitialEffectList != null) {
					// Applied one photo at a time; the list is cleared after the last one so the
					// initial effects are applied only once.
					applyInitialEffect(0);
				}
			}
		}
	}

	/**
	 * 初期エフェクトを1枚ずつ順番に適用する
	 * @param position Viewpagerの位置
	 */
	private void applyInitialEffect(int position) {
		// position counts photos. Past the last initial effect, the list is set to null so that
		// later renders don't start the chain again.
		if (position < mInitialEffectList.size()) {
			applyEffect(position, mInitialEffectList.get(position));
		} else {
			mInitialEffectList = null;
		}
	}

	/**
	 * エフェクトサムネイルのレイアウトを作成する.
	 * @param effectList List<EffectDto>
	 * @param selectEffectNo サムネイルリストに現在のカーソルを合わせる
	 */
	private void createThumbnailListLayout(List<EffectDto> effectList, String selectEffectNo) {
		int image_effect_padding_size_10dp = mResources.getDimensionPixelSize(R.dimen.image_effect_padding_size_10dp);
		int image_effect_padding_size_2dp = mResources.getDimensionPixelSize(R.dimen.image_effect_padding_size_2dp);
		// Each effect gets a vertical item: a thumbnail-sized frame with the rendered image under
		// a highlight overlay, and the effect name below it. The items are tagged by effect No so
		// other methods can find them with findViewWithTag.
		for (int i = 0; i < effectList.size(); i++) {
			final EffectDto effect = effectList.get(i);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(image_effect_padding_size_2dp, image_effect_padding_size_10dp, image_effect_padding_size_2dp,
					image_effect_padding_size_10dp);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			FrameLayout frameLayout = new FrameLayout(this);
			frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
					mResources.getDimensionPixelSize(R.dimen.image_effect_thumbnail_size_65dp),
					mResources.getDimensionPixelSize(R.dimen.image_effect_thumbnail_size_65dp)));

			ImageView image = new ImageView(this);
			ImageView frame = new ImageView(this);

			TextView textView = new TextView(this);

			image.setLayoutParams(imageParams);
			frame.setLayoutParams(imageParams);

			// Only the effect passed in as selected starts with the frame01 highlight. Resource 0
			// clears the overlay.
			if (String.valueOf(effect.getNo()).equals(selectEffectNo)) {
				frame.setImageResource(R.drawable.post_filter01_frame01);
			} else {
				frame.setImageResource(0);
			}

			frame.setTag("thumbnail_frame_" + effect.getNo());
			image.setTag("thumbnail_image_" + effect.getNo());
			textView.setText(effect.getName());
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			textView.setTextColor(0xFFFFFFFF);
			textView.setHeight(mResources.getDimensionPixelSize(R.dimen.image_effect_thumbnail_text_h_16dp));
			textView.setSingleLine();
			textView.setLayoutParams(params);

			layout.setBackgroundColor(0x00000000);
			//レイアウトをパーツで埋める
			frameLayout.addView(image);
			frameLayout.addView(frame);
			layout.addView(frameLayout);
			layout.addView(textView);
			//エフェクトサムネイルViewに追加
			mImageScrollLayout.addView(layout);
			//スペースを追加
			addSpace();

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps are ignored if the effect is already applied to the current photo, or
					// if that photo's bitmap has not loaded yet.
					if (!String.valueOf(effect.getNo()).equals(mSelectEffectNoList.get(mCurrentPos)) && mBitmapList.size()
							> mCurrentPos) {
						if (mIsAllFillter) {
							applyEffectForAllImage(effect, 0);
						} else {
							applyEffect(mCurrentPos, effect);
						}
					}
				}
			});
		}
	}

	/**
	 * エフェクトサムネイル設定
	 * @param effectList List<EffectDto>
	 * @param position Viewpagerの位置
	 */
	private void setThumbnailImages(final FilterEngineView filterEngineView,
			final List<EffectDto> effectList, int position) {
		// Scales the shorter side to mThumbnailSize and keeps the aspect ratio. For example,
		// 4000x3000 with a size of 65 gives 65 high and about 86.7 wide. Square or portrait images
		// use width = size.
		float originalWidth = mBitmapList.get(position).getWidth();
		float originalHeight= mBitmapList.get(position).getHeight();

		float width;
		if (originalWidth > originalHeight) {
			width = (mThumbnailSize / originalHeight) * originalWidth;
		} else {
			width = mThumbnailSize;
		}

		float height;
		if (originalWidth > originalHeight) {
			height = mThumbnailSize;
		} else {
			height = (mThumbnailSize / originalWidth) * originalHeight;
		}

		float thumbnailWidth = width;
		float thumbnailHeight = height;

		// Jobs are queued starting at the leftmost visible effect. On the single-thread executor,
		// the thumbnails the user can see are therefore finished first.
		List<EffectDto> tempEffectList = getEffectListForDisplayOrder(effectList);
		String selectEffectId = mSelectEffectNoList.get(position);
		for (int i = 0; i < effectList.size(); i++) {
			final EffectDto effect = tempEffectList.get(i);
			ImageView image = (ImageView) mImageScrollLayout.findViewWithTag("thumbnail_image_" + effect.getNo());

			// Only missing thumbnails are rendered. The image is cleared first so the thumbnail of
			// the previously shown photo does not stay visible while the job runs.
			if (mThumbnailsList.get(position).get(effect.getNo()) == null
					|| mThumbnailsList.get(position).get(effect.getNo()) == null) {
				image.setImageBitmap(null);
				// mEffectFuture is overwritten on each pass, so afterwards it refers only to the
				// last job submitted.
				mEffectFuture = mEffectExecutor.submit(new EffectThumbnailLoadThread(
						filterEngineView, effect, (int) thumbnailWidth, (int) thumbnailHeight, position,
						mEffectThumbnailCallBack));
			} else {
				image.setImageBitmap(mThumbnailsList.get(position).get(effect.getNo()));
			}

			ImageView frame = (ImageView) mImageScrollLayout.findViewWithTag("thumbnail_frame_" + effect.getNo());
			if (String.valueOf(effect.getNo()).equals(selectEffectId)) {
				if (mIsAllFillter) {
					frame.setImageResource(R.drawable.post_filter01_frame02);
				} else {
					frame.setImageResource(R.drawable.post_filter01_frame01);
				}
			} else {
				frame.setImageResource(0);
			}
		}
	}

	/**
	 * 選択したエフェクトが端にある場合、サムネイル1つ分スクロールする
	 * @param effectNo 選択したエフェクトNo
	 */
	private void scrollNextHideItem(int effectNo) {
		int dx = 0;
		// Item width is the strip's width divided by the effect count, spacer included. For
		// example, 1000 px for 10 effects gives 100 per item.
		int width = mImageScrollLayout.getWidth() / mEffectList.size();
		// An effect at or before the first visible slot scrolls one item left, and one at or after
		// the last visible slot scrolls one item right. Any other effect leaves dx at 0.
		if (effectNo <= getFirstVisiblePosition()) {
			dx = - width;
		} else if (effectNo >= getLastVisiblePosition()) {
			dx = width;
		}
		mEffectScrollView.smoothScrollBy(dx, 0);
	}

	/**
	 * 横の一番左の表示されているサムネイルの位置を取得
	 * @return position
	 */
	private int getFirstVisiblePosition() {
		int x = mEffectScrollView.getScrollX();
		int width = mImageScrollLayout.getWidth() / mEffectList.size();
		// Integer division rounds down. For example, a scrollX of 250 with 100-px items gives
		// position 2.
		int position = x / width;

		return position;
	}

	/**
	 * 横の一番右の表示されているサムネイルの位置を取得
	 * @return position
	 */
	private int getLastVisiblePosition() {
		// Uses the display width as the visible width. For example, scrollX 250 plus width 720
		// over 100-px items gives 970/100 - 1 = 8.
		int x = mEffectScrollView.getScrollX() + mDispWidth;
		int width = mImageScrollLayout.getWidth() / mEffectList.size();
		int position = (x / width) - 1;

		return position;
	}

	/**
	 * 左端の表示されているエフェクトが一番最初になるようにリストを並べ替える
	 * @param effectList
	 * @return List<EffectDto> 並べ替え後のエフェクトリスト
	 */
	private List<EffectDto> getEffectListForDisplayOrder(List<EffectDto> effectList) {
		int firstVisiblePosition = getFirstVisiblePosition();
		List<EffectDto> tempEffectList = new ArrayList<EffectDto>();
		// Rotates the list so it starts at the first visible effect, then adds the earlier ones in
		// reverse. For example, 5 effects with first visible 2 give 2, 3, 4, 1, 0.
		for (int i = firstVisiblePosition; i < effectList.size(); i++) {
			tempEffectList.add(effectList.get(i));
		}
		for (int i = firstVisiblePosition - 1; i >= 0; i--) {
			tempEffectList.add(effectList.get(i));
		}

		return tempEffectList;
	}

	/**
	 * サムネイルとサムネイルの間にスペースを追加
	 */
	private void addSpace() {
		LinearLayout linearLayout = new LinearLayout(this);
		//レイアウト定義
		int image_effect_padding_size_20dp = mResources.getDimensionPixelSize(R.dimen.image_effect_padding_size_20dp);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image_effect_padding_size_20dp,
				image_effect_padding_size_20dp);
		linearLayout.setLayoutParams(params);
		//追加
		mImageScrollLayout.addView(linearLayout);
	}

	/**
	 * 複数写真スイッチ、全面設定ボタンの初期化
	 */
	private void initPageNavi() {
		mPhotoPagerNavi = new ArrayList<ImageView>();
		// Looks up switch views by ID name, image_effect_photo_switch1 up to
		// image_effect_photo_switchN. Each of these must exist in the layout.
		for (int i = 1; i <= mNumView; i++) {
			int id = getResources().getIdentifier("image_effect_photo_switch" + i, "id", getPackageName());
			ImageView image = (ImageView) findViewById(id);
			image.setVisibility(View.VISIBLE);
			mPhotoPagerNavi.add(image);
		}

		// The page indicator and the all-photos button are only shown for multiple photos.
		if (mNumView <= 1) {
			mPagerNavi.setVisibility(View.INVISIBLE);
			mAllFilterButton.setVisibility(View.INVISIBLE);
		} else {
			mPagerNavi.setVisibility(View.VISIBLE);
			mAllFilterButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Bitmapファイルのクリーンアップ
	 */
	private void cleanupBitmap() {
		// i-- after each removal keeps the next bitmap, which has shifted into slot i, from being
		// skipped.
		for (int i = 0; i < mBitmapList.size(); i++) {
			if (mBitmapList.get(i) != null) {
				mBitmapList.get(i).recycle();
				mBitmapList.remove(i);
				i--;
				System.gc();
			}
		}

		for (int i = 0; i < mThumbnailsList.size(); i++) {
			for (int j = 0; j < mThumbnailsList.get(i).size(); j++) {
				if (mThumbnailsList.get(i).get(j) != null) {
					mThumbnailsList.get(i).get(j).recycle();
					// Thumbnail slots are set to null instead of being removed, so the lists keep
					// one slot per effect No.
					mThumbnailsList.get(i).set(j, null);
					System.gc();
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The current position is taken while the pager settles on a page. Other scroll states
		// leave mCurrentPos unchanged.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			mCurrentPos = mViewPager.getCurrentItem();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		//前後のスクロール→選択中のポジションで、どちらの写真かを判定している
		if (mBitmapList.size() > position && positionOffsetPixels == 0) {
			Bitmap bitmap = mBitmapList.get(position);

			mEffectFuture.cancel(true);
			FilterEngineView filterEngineView = mFilterEngineView.get();
			filterEngineView.setImage(bitmap.copy(Bitmap.Config.ARGB_8888, true));
			filterEngineView.removeAllLayer(); //エフェクトを外す
			setThumbnailImages(filterEngineView,
					mEffectList, position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Indicators past mNumView are hidden. After the loop, every indicator shows the off image
		// and only the selected page's shows the on image.
		for (int i = 0; i < mPhotoPagerNavi.size(); i++) {
			ImageView image = mPhotoPagerNavi.get(i);
			if (i < mNumView) {
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
				image.setImageBitmap(null);
			}
			image.setImageResource(R.drawable.post_filter01_pagination_off);
		}
		mPhotoPagerNavi.get(position).setImageResource(R.drawable.post_filter01_pagination_on);
	}

	@OnClick(R.id.image_effect_save_image)
	public void saveImage() {
		// A new task is created on every call, because an AsyncTask instance can run only once.
		SaveEffectBitmapTask task = new SaveEffectBitmapTask();
		task.execute();
	}

	@OnClick(R.id.image_effect_all_set)
	public void switchAllFilter() {
		// The label and the current effect's highlight (frame01 for single, frame02 for all)
		// change before the flag flips, so each branch describes the state being entered.
		if (mIsAllFillter) {
			mAllFilterButton.setText(R.string.image_effect_allset);
			((ImageView) mImageScrollLayout.findViewWithTag("thumbnail_frame_" + mSelectEffectNoList.get(mCurrentPos)))
				.setImageResource(R.drawable.post_filter01_frame01);
		} else {
			mAllFilterButton.setText(R.string.image_effect_allset_delete);
			((ImageView) mImageScrollLayout.findViewWithTag("thumbnail_frame_" + mSelectEffectNoList.get(mCurrentPos)))
				.setImageResource(R.drawable.post_filter01_frame02);
		}
		mIsAllFillter = !mIsAllFillter;
	}

	@OnClick(R.id.image_effect_fillter_visible_image)
	public void switchThumbnailVisible() {
		// The flag is flipped first, so true here means the strip is about to become visible.
		mIsThumbnailVisible = !mIsThumbnailVisible;
		if (mIsThumbnailVisible) {
			showThumbnails();
		} else {
			hideThumbnails();
		}
	}

	@OnClick(R.id.image_effect_cancel_image)
	public void cancelEffectImage() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * サムネイルリストを非表示
	 */
	private void hideThumbnails() {
		// Slides the strip down by its own height over 200 ms. The same animation runs on the page
		// indicator.
		Animation animation = AnimationUtil.translateAnimation(200, 0.0f, 0.0f, 0.0f,
				mEffectScrollView.getHeight());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNumView > 1) {
					mAllFilterButton.setVisibility(View.INVISIBLE);
				}
				mEffectScrollView.setVisibility(View.INVISIBLE);
				for (int i = 0; i < mEffectScrollView.getChildCount(); i++) {
					mEffectScrollView.getChildAt(i).setVisibility(View.INVISIBLE);
				}

				// While the strip is hidden, the listener consumes every touch so that the
				// invisible strip can't be scrolled.
				mEffectScrollView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		});
		// The all-photos button is hidden immediately rather than at the end of the animation.
		// onAnimationEnd hides it again for multiple photos.
		mAllFilterButton.setVisibility(View.INVISIBLE);
		mEffectScrollView.startAnimation(animation);
		mPagerNavi.startAnimation(animation);
	}

	/**
	 * サムネイルリストを表示
	 */
	private void showThumbnails() {
		Animation animation = AnimationUtil.translateAnimation(200, 0.0f, 0.0f,
				mEffectScrollView.getHeight(), 0.0f);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the touch blocker makes the strip scrollable again. This only happens
				// once the strip is fully back in view.
				mEffectScrollView.setOnTouchListener(null);
				if (mNumView > 1) {
					mAllFilterButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Children are made visible before the slide-in starts, so they are seen while they move
		// into place.
		for (int i = 0; i < mEffectScrollView.getChildCount(); i++) {
			mEffectScrollView.getChildAt(i).setVisibility(View.VISIBLE);
		}
		mEffectScrollView.startAnimation(animation);
		mPagerNavi.startAnimation(animation);
	}

	/**
	 * AndroidのバージョンでGlobalOnLayoutListenerを削除する
	 * @param v
	 * @param listener
	 */
	private void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Needed because API 16 renamed removeGlobalOnLayoutListener to
		// removeOnGlobalLayoutListener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * サムネイル作成のためのエフェクト実行用Runnableクラス
	 *
	 */
	public class EffectThumbnailLoadThread implements Runnable {

		private FilterEngineView mFilterEngineView;
		private EffectDto mEffect;
		private EffectThumbnailCallBack mCallBack;
		private int mWidth;
		private int mHeight;
		private int mPhotoPos;

		/**
		 * コンストラクタ
		 * @param filterEngineView	FilterEngineView
		 * @param effect EffectDto
		 * @param width 横幅
		 * @param height 縦幅
		 * @param photoPos 写真位置
		 * @param callBack EffectThumbnailCallBack
		 */
		public EffectThumbnailLoadThread(FilterEngineView filterEngineView, EffectDto effect,
				int width, int height, int photoPos, EffectThumbnailCallBack callBack) {
			this.mFilterEngineView = filterEngineView;
			this.mEffect = effect;
			this.mCallBack = callBack;
			// Thumbnail dimensions go through MathUtil.toEven when the job is constructed.
			this.mWidth = MathUtil.toEven(width);
			this.mHeight = MathUtil.toEven(height);
			this.mPhotoPos = photoPos;
		}

		@Override
		public void run() {
			// An empty effect JSON means no effect, so the plain image is read back instead of a
			// filtered one.
			if (TextUtils.isEmpty(mEffect.getJson())) {
				getNomalThumbnail();
			} else {
				getEffectThumbnail();
			}
		}

		/**
		 * エフェクト無しThumbnail
		 */
		private void getNomalThumbnail() {
			final Bitmap bm = BitmapUtil.getRoundedCornerAndCropBitmap(
					mFilterEngineView.getImage(mWidth, mHeight), 5);
			if (mCallBack != null) {
				// The callback is handed to HandlerUtil.post rather than called on the executor
				// thread.
				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.callback(bm, mEffect, mPhotoPos);
					}
				});
			}
		}

		/**
		 * エフェクトありThumbnail
		 */
		private void getEffectThumbnail() {
			final Bitmap thumbnail = BitmapUtil.getRoundedCornerAndCropBitmap(
					mFilterEngineView.getSimpleThumbnail(mWidth, mHeight,
							mEffect.getJson(mWidth, mHeight)), 5);

			if (mCallBack != null) {
				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.callback(thumbnail, mEffect, mPhotoPos);
					}
				});
			}
		}

	}

	/**
	 * エフェクトの処理実行用Runnableクラス
	 */
	public class EffectImageLoadThread implements Runnable {
		private FilterEngineView mFilterEngineView;
		private EffectDto mEffect;
		private EffectThumbnailCallBack mCallBack;
		private int mWidth;
		private int mHeight;
		private int mPhotoPos;

		/**
		 * コンストラクタ
		 * @param filterEngineView FilterEngineView
		 * @param effect EffectDto
		 * @param width 横幅
		 * @param height 縦幅
		 * @param photoPos 写真位置
		 * @param callBack EffectThumbnailCallBack
		 */
		public EffectImageLoadThread(FilterEngineView filterEngineView, EffectDto effect,
				int width, int height, int photoPos, EffectThumbnailCallBack callBack) {
			this.mFilterEngineView = filterEngineView;
			this.mEffect = effect;
			this.mCallBack = callBack;
			// Width and height are stored as given. They only go through toEven when the image is
			// read back, and the effect JSON gets the raw values.
			this.mWidth = width;
			this.mHeight = height;
			this.mPhotoPos = photoPos;
		}

		@Override
		public void run() {
			if (TextUtils.isEmpty(mEffect.getJson())) {
				// Layer 0 holds the effect. Choosing no effect removes that layer if it is
				// present, which shows the unfiltered image.
				if (mFilterEngineView.hasLayer(0)) {
					mFilterEngineView.removeLayer(0);
				}
			} else {
				mFilterEngineView.setLayer(0, mEffect.getJson(mWidth, mHeight));
			}

			final Bitmap bitmap = mFilterEngineView.getImage(MathUtil.toEven(mWidth),
					MathUtil.toEven(mHeight));
			if (mCallBack != null) {
				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.callback(bitmap, mEffect, mPhotoPos);
					}
				});
			}
		}
	}

	/**
	 * エフェクト適用後の写真を保存する AsyncTask
	 *
	 */
	private class SaveEffectBitmapTask extends AsyncTask<Void, Void, String> {
		private Bitmap[] mEffectBitmaps;

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
			// Runs before the background step, so each page's current bitmap is read from pager
			// child i's tagged ImageView there.
			mEffectBitmaps = new Bitmap[mPhotoIds.length];
			for (int i = 0; i < mPhotoIds.length; i++) {
				Drawable drawable = ((ImageView) mViewPager.getChildAt(i).getTag()).getDrawable();
				mEffectBitmaps[i] = ((BitmapDrawable) drawable).getBitmap();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < mPhotoIds.length; i++) {
				String trackingEffectIndex = mSelectEffectNoList.get(i);
				// Photos with effect "0" or none keep their original ID and are only logged.
				if (!TextUtils.isEmpty(trackingEffectIndex) && !trackingEffectIndex.equals("0")) {
					//元ファイルとギャラリーの登録を削除
					if (FileIOUtil.deleteBitmapByFileName(mDraftSaveDate + (i + 1) + ".jpg")) {
						MediaStoreManager.deleteBitmapByFileName(
								getContentResolver(), mDraftSaveDate + (i + 1) + ".jpg");
					}

					File photoFile = FileIOUtil.setBitmapByFileName(
							mEffectBitmaps[i], mDraftSaveDate + (i + 1) + ".jpg", 100);
					// An empty or missing file means the save failed. The photo then keeps its old
					// ID and a no-space message is shown.
					if (photoFile != null && photoFile.length() != 0) {
						Uri uri = MediaStoreManager.setGallery(getContentResolver(),
								new ContentValues(), photoFile, "dallevan_draft");
						// The photo ID is replaced with the new gallery entry's ID, and that ID is
						// what the caller receives.
						mPhotoIds[i] = String.valueOf(MediaStoreManager.getIdByUri(getContentResolver(), uri));
						TrackingLogUtil.postDekaTracking(getApplicationContext(),
								getString(R.string.deca_tracking_page_post_entry_filter_select),
								trackingEffectIndex);
					} else {
						notifyMessage(R.string.post_entry_msg_error_save_image_for_nospace_on_device);
					}
				} else {
					TrackingLogUtil.postDekaTracking(getApplicationContext(),
							getString(R.string.deca_tracking_page_post_entry_filter_select),
							"0");
				}

				builder.append(mPhotoIds[i]);
				// Builds a comma-separated list without a trailing comma, for example "11,57,13".
				if (i != mPhotoIds.length - 1) {
					builder.append(",");
				}

				if (mEffectBitmaps[i] != null) {
					mEffectBitmaps[i].recycle();
					mEffectBitmaps[i] = null;
				}
			}
			return builder.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isFinishing()) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				Intent intent = new Intent(ImageEffectActivity.this, PostEntryActivity.class);
				intent.putExtra(POST_EFFECT_PHOTO_IDS, result);
				// Returns the new IDs together with every photo's effect No joined by commas, for
				// example "2,0,5".
				intent.putExtra(POST_EFFECT_NOS, StringUtils.join(mSelectEffectNoList, ","));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected String getPageId() {
		// The page ID this screen reports as its own.
		return "entry_photo_filter";
	}

}
