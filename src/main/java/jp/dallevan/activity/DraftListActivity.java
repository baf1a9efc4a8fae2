/*
 * Shows the user's saved drafts in a list and lets each one be resent or deleted. Each resume
 * reloads the list, and while a post is in progress the draft being posted is left out. Tapping a
 * draft that has an uploaded thumbnail checks its photos on the server and hands the entry to
 * PostEntryIntentService; other drafts open PostEntryActivity. Deleting asks for confirmation,
 * removes server photos one at a time when needed, then removes local rows and image files. At
 * creation the server's stamp packages are compared with the local table, and stamp tags of
 * dropped packages can be stripped from drafts.
 */
package jp.dallevan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amebame.android.sdk.common.Amebame;
import com.amebame.android.sdk.common.http.AsyncResponseListener;
import com.amebame.android.sdk.common.http.HttpRequestException;
import com.amebame.android.sdk.common.http.Response;
import com.amebame.android.sdk.graph.BooleanApiExecutor;
import com.amebame.android.sdk.graph.Graph;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import jp.dallevan.R;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.api.response.PackageDto;
import jp.dallevan.api.response.PhotoExistDto;
import jp.dallevan.api.response.StampFieldsDto;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.db.DallevanDraftDao;
import jp.dallevan.db.DallevanStamp;
import jp.dallevan.db.DallevanStampPackageCursor;
import jp.dallevan.db.StampManager;
import jp.dallevan.db.dto.LocalEntryPostFormDto;
import jp.dallevan.exception.DallevanError;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.PhotoLogic;
import jp.dallevan.logic.StampLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.manager.DallevanDraftLogic;
import jp.dallevan.manager.SystemInfoLogic;
import jp.dallevan.service.PostEntryIntentService;
import jp.dallevan.service.PostStatusController;
import jp.dallevan.utils.DateUtil;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.NetworkUtil;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.TrackingLogUtil;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * The activity handles row taps itself, while the trash icon in each row gets its own listener
 * from the adapter.
 */
public class DraftListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = DraftListActivity.class.getSimpleName();

	@InjectView(R.id.draft_list)        protected ListView mDraftList;
	@InjectView(R.id.draft_list_no_text) protected TextView mNodata;
	/**
	 * Holds user preferences; init and deleteLoacalDraftData read POST_DRAFT_ID from it to hide
	 * the draft being posted.
	 */
	private SharedPreferences mPrefs;
	/**
	 * Holds the drafts currently shown and is replaced on every reload; mSelectedPos indexes into
	 * it.
	 */
	private ArrayList<LocalEntryPostFormDto> mItemList;
	private DraftListAdapter mAdapter;
	/**
	 * Position of the draft a confirmation dialog acts on, set by a row tap or the trash icon
	 * before the dialog opens and read when the user confirms.
	 */
	private int mSelectedPos;
	/**
	 * Draft being resent, set only on the resend path of onItemClick and read later by resend,
	 * resendEntry and the maintenance dialog.
	 */
	private LocalEntryPostFormDto mItem;
	/**
	 * Shared spinner: each flow creates a new one, and callbacks dismiss whichever one is current
	 * if it is showing.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Holds only the most recently started thumbnail task, which onDestroy cancels.
	 */
	private GetDraftThumbnailTask mGetDraftThumbnailTask;
	/**
	 * Local thumbnail file path built by resend, left empty when the draft has none, and passed to
	 * the posting service.
	 */
	private String mThumbnailFilePathStr;
	/**
	 * Comma-separated local file paths of the draft's photos, built by resend; checkPhotosToReSend
	 * compares their count with the server photo ids.
	 */
	private String mEntryFilePathStr;
	/**
	 * Guards against double taps: a tap sets it when it starts a flow and each exit of that flow
	 * clears it; while it is set, taps only show the quick-tap message.
	 */
	private boolean mIsClickFlg = false;
	/** 有効なパッケージ IDリスト */
	private ArrayList<String> mValidPackageIdList = new ArrayList<String>();
    /** 無効なパッケージ IDリスト */
    private ArrayList<String> mInvalidPackageIdList = new ArrayList<String>();


	/**
	 * This loader id is used both to create the stamp package cursor loader and to recognize it in
	 * the callbacks.
	 */
	private static final int LOADER_TAG_GET_PACKAGE_ID_LIST        = 1;

	/**
	 * These dialog ids are passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int CONFIRM_MSG_RESENDING = 1;
	private static final int CONFIRM_MSG_DELETE    = 2;
	private static final int CONFIRM_MSG_RESENDING_AMEBA_MAINTENANCE = 3;
    private static final int CONFIRM_MSG_DELETE_STAMP = 4;


	@Override protected String getPageId() {
		return "entry_draft";
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.inject must follow setContentView so that the required views exist, since
        // the click listener and later code use the injected list.
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_draft_list);
		ButterKnife.inject(this);
		setUpActionBar();
		mPrefs = PreferenceUtil.getUserPreference(this);

		mDraftList.setOnItemClickListener(this);


		 //使用可能なスタンプの一覧を取得
        getStampPackageList();
	}


	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TrackingLogUtil.postDekaPageViewTracking(getApplicationContext(), getString(R.string.deca_tracking_page_entry_draft));
		// init runs on every resume, so drafts saved or posted elsewhere show up when the user
		// returns here.
		init();
        TrackingLogic.getInstance().sendPageView("display_entry_draft");
	}

	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Only the last thumbnail task is tracked; earlier tasks may still complete, and their
		// onPostExecute checks isFinishing before touching the view.
		if (mGetDraftThumbnailTask != null && !mGetDraftThumbnailTask.isCancelled()) mGetDraftThumbnailTask.cancel(true);
		super.onDestroy();
	}

	/**
	 * Rebuilds the list from local drafts and switches between the list and the empty text. Unless
	 * the post status is completed or none, the draft whose id is stored under POST_DRAFT_ID is
	 * hidden, so an entry being uploaded cannot be resent or deleted here. Any showing progress
	 * dialog is dismissed at the end, which is how DeleteStampInDraftListTask's spinner is closed.
	 */
	private void init() {
		DallevanDraftLogic.draftClean(this);

		if (PostStatusController.getPostStatus(this) == PostStatusController.POST_STATUS_POST_COMPLTED
		    || PostStatusController.getPostStatus(this) == PostStatusController.POST_STATUS_NONE) {
		    mItemList = DallevanDraftLogic.getDraftList(this);

		} else {
            // 投稿中の下書きは表示しない
		    long postingDraftId = mPrefs.getLong("POST_DRAFT_ID", 0);
	        // The default of 0 applies when no posting draft id has been saved.
	        mItemList = DallevanDraftLogic.getDraftListExceptPosting(this, postingDraftId);
		}

		if (mItemList.size() > 0) {
			mDraftList.setVisibility(View.VISIBLE);
			mNodata.setVisibility(View.GONE);
		} else {
			mDraftList.setVisibility(View.GONE);
			mNodata.setVisibility(View.VISIBLE);
		}
		// The first call creates the adapter over mItemList; later calls replace its contents in
		// place, so the ListView keeps the same adapter.
		if (mAdapter == null) {
		    mAdapter = new DraftListAdapter(this, R.layout.list_item_draft, mItemList);
		    mDraftList.setAdapter(mAdapter);
		} else {
		    updateDraftList();
		    mAdapter.notifyDataSetChanged();
		}
		// The isFinishing guard skips the dismiss while the activity is going away.
		if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Clears the adapter and then adds each item of mItemList in order; callers follow this with
	 * notifyDataSetChanged.
	 */
	private void updateDraftList() {
	    mAdapter.clear();
	    for (LocalEntryPostFormDto object : mItemList) {
	        mAdapter.add(object);
        }
	}


	/**
	 * Builds the confirmation dialogs for the four CONFIRM_MSG ids. showDialog lets the platform
	 * create each dialog once and reuse it, so the listeners read mItem, mSelectedPos and
	 * mItemList through the activity at click time. Each dialog is non-cancelable, so a flow ends
	 * only through a button, and each negative button clears mIsClickFlg.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret;
		switch (id) {
		case CONFIRM_MSG_RESENDING:
			ret =
					new AlertDialog.Builder(this)
							.setTitle(R.string.confirmation)
							.setMessage(R.string.draft_list_dlg_message_resend_draft)
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
										        @SuppressWarnings("unused") int which) {
											// resend leaves mIsClickFlg set; the paths it starts
											// clear it when they end.
											resend();
											TrackingLogUtil
											.postDekaTracking(
										            DraftListActivity.this.getApplicationContext(),
										            getString(R.string.deca_tracking_page_popup_selection));
										}
									})
									.setNegativeButton(
											getString(R.string.no),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
												        @SuppressWarnings("unused") DialogInterface dialog,
												        @SuppressWarnings("unused") int which) {
													DraftListActivity.this.mIsClickFlg = false;
													TrackingLogUtil
															.postDekaTracking(
																	DraftListActivity.this
																			.getApplicationContext(),
																	getString(R.string.deca_tracking_page_popup_selection));
												}
											})
									.create();
			break;
		case CONFIRM_MSG_DELETE:
			ret =
					new AlertDialog.Builder(this)
							.setTitle(R.string.confirmation)
							.setMessage(
									R.string.draft_list_msg_conf_draft_delete)
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
										        @SuppressWarnings("unused") int which) {

											// If the list has emptied since the tap, there is
											// nothing to delete, so only the empty state is shown.
											if (DraftListActivity.this.mItemList.size() == 0) {
												DraftListActivity.this.mIsClickFlg = false;
												DraftListActivity.this.mDraftList.setVisibility(View.GONE);
												DraftListActivity.this.mNodata.setVisibility(View.VISIBLE);
											} else {
												LocalEntryPostFormDto entryLocalData = DraftListActivity.this.mItemList
													.get(DraftListActivity.this.mSelectedPos);
												EntryPostFormDto entryData = entryLocalData.getEntryPostFormDto();

												// A non-empty thumbnail photo id means photos were
												// already uploaded, so the server photos are handled
												// first, which needs a network connection; without
												// that id only the local copy is removed.
												if (!TextUtils.isEmpty(entryData.getThumbnailPhotoId())) {
													if (NetworkUtil.isNetworkAvailable(DraftListActivity.this)) {
														// 写真を削除
														DraftListActivity.this.checkPhotosToDelete(
																entryData.getThumbnailPhotoId(),
																entryData.getPhotoIds());
													} else {
														DraftListActivity.this
																.notifyMessage(R.string.draft_list_msg_no_internet_connection_to_delete);
														DraftListActivity.this.mIsClickFlg = false;
													}
												} else {
													DraftListActivity.this.deleteLoacalDraftData(DraftListActivity.this.mSelectedPos);
												}
											}

											TrackingLogUtil
													.postDekaTracking(
														    DraftListActivity.this
																	.getApplicationContext(),
															getString(R.string.deca_tracking_page_popup_selection));
										}

									})
							.setNegativeButton(
									getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
										        @SuppressWarnings("unused") DialogInterface dialog,
										        @SuppressWarnings("unused") int which) {
											DraftListActivity.this.mIsClickFlg = false;
											TrackingLogUtil
													.postDekaTracking(
															DraftListActivity.this
																	.getApplicationContext(),
															getString(R.string.deca_tracking_page_popup_selection));
										}
									}).create();
			break;
		case CONFIRM_MSG_RESENDING_AMEBA_MAINTENANCE:
			ret =
			        new AlertDialog.Builder(this)
					        .setTitle(R.string.confirmation)
					        .setMessage(R.string.draft_list_dlg_msg_ameba_maintenance_to_resend)
					        .setCancelable(false)
					        .setPositiveButton(
					                getString(R.string.yes),
					                new DialogInterface.OnClickListener() {
						                @Override
						                public void onClick(@SuppressWarnings("unused") DialogInterface dialog,
						                        @SuppressWarnings("unused") int which) {
							                // Setting this posting flag to "0" makes saveSnsShare
							                // record that external target as not posting for this
							                // resend.
							                DraftListActivity.this.mItem.getEntryPostFormDto().setAmebaPostFlag("0");
							                resend();
							                TrackingLogUtil
							                        .postDekaTracking(
									                        DraftListActivity.this
											                        .getApplicationContext(),
									                        getString(R.string.deca_tracking_page_popup_selection));
						                }
					                })
					        .setNegativeButton(
					                getString(R.string.no),
					                new DialogInterface.OnClickListener() {
						                @Override
						                public void onClick(
						                        @SuppressWarnings("unused") DialogInterface dialog,
						                        @SuppressWarnings("unused") int which) {
							                DraftListActivity.this.mIsClickFlg = false;
							                TrackingLogUtil
									                .postDekaTracking(
											                DraftListActivity.this
													                .getApplicationContext(),
											                getString(R.string.deca_tracking_page_popup_selection));
						                }
					                }).create();
			break;

        // Shown by the stamp package check with only a positive button; its task strips tags of
        // invalid packages from the drafts and then reloads the list.
        case CONFIRM_MSG_DELETE_STAMP:
            ret = new AlertDialog.Builder(this)
            .setTitle(R.string.confirmation)
            .setMessage(R.string.draft_list_dlg_msg_delete_stamp)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                 @Override
                public void onClick(
                        @SuppressWarnings("unused") DialogInterface dialog,
                        @SuppressWarnings("unused") int which) {

                     // A new task is made on each click because an AsyncTask instance can execute
                     // only once.
                     DeleteStampInDraftListTask deleteStampInDraftListTask = new DeleteStampInDraftListTask();
                     deleteStampInDraftListTask.execute();

                     TrackingLogUtil.postDekaTracking(
                            DraftListActivity.this.getApplicationContext(),
                            getString(R.string.deca_tracking_page_popup_selection));
                }
            }).create();

            break;
		default:
			ret = super.onCreateDialog(id);
		}

		return ret;
	}

	/**
	 * Builds the local file paths and the date tag that the posting service needs, then picks a
	 * path. Drafts whose thumbnail id and photo ids were both uploaded get those ids checked on
	 * the server first; every other draft goes straight to resendEntry.
	 */
	private void resend() {
		mThumbnailFilePathStr = "";
		// The literal string "null" is treated like an empty id, as it is elsewhere in this class.
		if (!TextUtils.isEmpty(mItem.getThumbnailPhotoLocalId())
			&& !mItem.getThumbnailPhotoLocalId().equals("null")) {

			mThumbnailFilePathStr =
					Environment.getExternalStorageDirectory().getAbsolutePath()
						+ DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH
							+ File.separator + mItem.getThumbnailPhotoLocalId() + ".jpg";
		}

		mEntryFilePathStr = "";
		// The photo ids are comma-separated MediaStore image ids; empty items are skipped, so
		// "5,,7" yields the paths of images 5 and 7 joined by one comma.
		final String[] draftEntryPhotoIds = mItem.getPhotoLocalIds().split(",");
		for (final String photoId : draftEntryPhotoIds) {
			Timber.v("photoId: " + photoId);

			if (!TextUtils.isEmpty(photoId)) {
				if (TextUtils.isEmpty(mEntryFilePathStr)) {
					mEntryFilePathStr = getFilePathById(Long.parseLong(photoId));
				} else {
					mEntryFilePathStr = mEntryFilePathStr + "," + getFilePathById(Long.parseLong(photoId));
				}
			}
		}
		Timber.v("thumbnailFilePathStr: %s", mThumbnailFilePathStr);
		Timber.v("entryFilePathStr: %s", mEntryFilePathStr);


		// The draft's save date, parsed as a long, is formatted as yyyyMMddHHmm and stored as the
		// entry's date tag, the same layout the adapter slices when it shows the time.
		final String dateTag = DateUtil.getTargetFormatDate(Long.parseLong(mItem.getDraftSaveDate()), "yyyyMMddHHmm");
		mItem.getEntryPostFormDto().setDateTag(dateTag);

		// 写真が登録済みの場合は、登録済みの写真が正しく登録されているかチェックして残す
		final EntryPostFormDto entryData = mItem.getEntryPostFormDto();
		if (!TextUtils.isEmpty(entryData.getThumbnailPhotoId())) {
		    if (!TextUtils.isEmpty(entryData.getPhotoIds())) {
		        checkPhotosToReSend();
		    } else {
		        resendEntry();
		    }
		} else {
		    resendEntry();
		}
	}

	/**
	 * Asks the server which of the draft's uploaded photo ids still exist, then chooses how to
	 * resend. If all exist and there are as many local files as ids, the entry counts as already
	 * posted and the draft is deleted without the success message. If all are missing, the entry
	 * is resent as it is. A mix, or all existing with a different file count, clears the thumbnail
	 * and photo ids before resending.
	 */
	private void checkPhotosToReSend() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.processing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		final EntryPostFormDto entryData = mItem.getEntryPostFormDto();
		final String photoIds = entryData.getPhotoIds();

		PhotoLogic.getInstance().getEntryPhotoValidStatus(photoIds, new RequestCallback.Listener<PhotoExistDto>() {

            @Override
            public void onSuccess(PhotoExistDto result) {
                // Callbacks that arrive after the activity has begun finishing do nothing at all.
                if (!isFinishing()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (result == null) {
                        Timber.e("getEntryPhotoValidStatus 200 error：no response data");
                        TrackingLogUtil.postApiErrorLog(TAG + ".getEntryPhotoValidStatus",
                                "200/-1:no response data");
                        DraftListActivity.this.notifyMessage(R.string.draft_list_msg_err_resend_draft_item);
                        DraftListActivity.this.mIsClickFlg = false;
                        return;
                    }

                    Timber.v("getEntryPhotoValidStatus Success");
                    final boolean[] photoExistStatus = result.getExists();

                    if (photoExistStatus != null) {
                        // 渡したpidと戻りが合っているかチェック
                        final String[] photoIdArray = photoIds.split(",");

                        // A length mismatch means the answers cannot be matched to ids one by one,
                        // so the resend is abandoned with an error.
                        if (photoExistStatus.length == photoIdArray.length) {
                            // isAllValid stays true only if every status is true, and isAllInvalid
                            // only if every status is false; for example, [true,false] leaves both
                            // false and takes the final branch.
                            boolean isAllValid = true;
                            boolean isAllInvalid = true;
                            // pidの有効or無効のチェック
                            for (int i = 0; i < photoExistStatus.length; i++) {
                                if (photoExistStatus[i]) {
                                    // 有効な時
                                    isAllInvalid = false;

                                } else {
                                    // 無効な時
                                    isAllValid = false;
                                }
                            }
                            if (isAllValid && !isAllInvalid) {
                                // Splitting mEntryFilePathStr counts the local photos: ids "11,12"
                                // with two local paths count as already posted, while three local
                                // paths clear the ids and resend.
                                if (mEntryFilePathStr.split(",").length == photoIdArray.length) {
                                    DraftListActivity.this.notifyMessage(R.string.draft_list_msg_entry_already_posted);
                                    // false suppresses the delete-success message, since the
                                    // already-posted message was just shown.
                                    DraftListActivity.this.deleteLoacalDraftData(DraftListActivity.this.mSelectedPos, false);

                                } else {
                                    // 写真消す
                                    mItem.getEntryPostFormDto().setThumbnailPhotoId("");
                                    mItem.getEntryPostFormDto().setPhotoIds("");
                                    // 投稿
                                    resendEntry();
                                }

                            } else if (!isAllValid && isAllInvalid) {
                                // 投稿
                                resendEntry();

                            } else {
                                // 写真は全部消して投稿
                                mItem.getEntryPostFormDto().setThumbnailPhotoId("");
                                mItem.getEntryPostFormDto().setPhotoIds("");
                                // 投稿
                                resendEntry();
                            }
                        } else {
                            // pid数に誤り　
                            DraftListActivity.this.notifyMessage(R.string.draft_list_msg_err_resend_draft_item);
                            DraftListActivity.this.mIsClickFlg = false;
                            return;
                        }

                    } else {
                        // パラメータエラー
                        DraftListActivity.this.notifyMessage(R.string.draft_list_msg_err_resend_draft_item);
                        DraftListActivity.this.mIsClickFlg = false;
                        return;
                    }
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (!isFinishing()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    DraftListActivity.this.notifyMessage(R.string.draft_list_msg_err_resend_draft_item);
                    DraftListActivity.this.mIsClickFlg = false;
                    return;
                }
            }
        });
	}

	private void resendEntry() {
        // Without an album id for this privacy type, the user is fetched first. On success,
        // getDallevanUser calls this method again, and it proceeds only once an album id exists.
        final String postAlbumId = PostEntryIntentService.getPostAlbumIdByPrivacyType(this, mItem.getEntryPostFormDto().getPrivacyType());
        if (TextUtils.isEmpty(postAlbumId)) {
            getDallevanUser(getString(R.string.processing));
            return;
        }

        // The status is set before the service starts; while it is neither completed nor none,
        // onItemClick refuses to resend and init leaves out the POST_DRAFT_ID draft.
        PostStatusController.setPostStatus(DraftListActivity.this, PostStatusController.POST_STATUS_START);

        saveSnsShare(mItem.getEntryPostFormDto());

        // The service receives everything as extras: the entry object, the comma-separated photo
        // paths, the thumbnail path, the draft id, the long-photo flag and the album id found
        // above.
        Intent intent = new Intent(DraftListActivity.this, PostEntryIntentService.class);
        intent.putExtra("INTENT_KEY_ENTRY_DATA", mItem.getEntryPostFormDto());
        intent.putExtra("INTENT_KEY_ENTRY_PHOTO_PATH", mEntryFilePathStr);
        intent.putExtra("INTENT_KEY_THUMBNAIL_PHOTO_PATH", mThumbnailFilePathStr);
        intent.putExtra("INTENT_KEY_DRAFT_ID", mItem.getDraftId());
        intent.putExtra("INTENT_KEY_IS_ORIGINALTUMBNAIL", mItem.isLongHieghtPhoto());
        intent.putExtra("INTENT_KEY_POST_ALBUM_ID", postAlbumId);
        startService(intent);

        // The activity closes right after the hand-off, so the upload goes on in the service.
        finish();
        mIsClickFlg = false;
    }

	/**
	 * DallevanUser インフォメーション取得
	 * 
	 */
    public void getDallevanUser(final String dialogMsg) {
        if (!isNetworkAvailable()) {
            // ネットワークがない場合は取得しない
            notifyMessage(R.string.offline_msg);
            return;
        }

        // Fetches the logged-in user so that resendEntry can find an album id for the entry's
        // privacy type; on success it calls resendEntry again only if that id now exists, and
        // otherwise shows an error.
        String decaUserId = Amebame.oAuth().getLoginUserId();
        if (TextUtils.isEmpty(decaUserId)) {
            // エラー
            DallevanError error = new DallevanError();
            error.setErrorFlg(true);
            error.setCode(404);
            error.setMessage(getString(R.string.msg_err_get_user));
            notifyMessage(R.string.msg_err_get_user);
            mIsClickFlg = false;
            return;
        }

        // An empty dialogMsg skips the spinner; resendEntry always passes the processing text.
        if (!TextUtils.isEmpty(dialogMsg)) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(dialogMsg);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
        }
        LoginUserLogic.getInstance().getUser(new ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(UserDetail result, boolean immediate) {
                if (result != null) {
                    // アルバムIDを取得
                    String albumId = PostEntryIntentService.getPostAlbumIdByPrivacyType(DraftListActivity.this,
                            mItem.getEntryPostFormDto().getPrivacyType());
                    if (!TextUtils.isEmpty(albumId)) {

                        // This call no longer loops back here, because resendEntry now finds the
                        // album id it failed to find before.
                        resendEntry();

                    } else {
                        // アルバムIDが取得できなければエラーメッセージ
                        DraftListActivity.this.notifyMessage(R.string.post_entry_unknown_error_before_post_msg);
                        DraftListActivity.this.mIsClickFlg = false;
                    }
                }
            }

            @Override
            public void onDataNotFound() {
            }

            @Override
            public void onFailure(Exception error) {
                // APIエラー
                if (!isFinishing()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    DraftListActivity.this.notifyMessage(R.string.msg_err_get_user);
                }
                DraftListActivity.this.mIsClickFlg = false;
            }
        });

    }

    /**
     * Maps each external posting flag of the entry to a status in PostStatusController. Only the
     * exact string "1" means posting; anything else, including null, empty or "0", means none.
     */
    private void saveSnsShare(EntryPostFormDto entryPostFormDto) {
        SharedPreferences.Editor edit = mPrefs.edit();

        if (TextUtils.isEmpty(entryPostFormDto.getFacebookPostFlag()) || !entryPostFormDto.getFacebookPostFlag().equals("1")) {
            PostStatusController.setFacebookPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        } else {
            PostStatusController.setFacebookPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
        }

        if (TextUtils.isEmpty(entryPostFormDto.getTwitterPostFlag()) || !entryPostFormDto.getTwitterPostFlag().equals("1")) {
            PostStatusController.setTwitterPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        } else {
            PostStatusController.setTwitterPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
        }

        if (TextUtils.isEmpty(entryPostFormDto.getMixiPostFlag()) || !entryPostFormDto.getMixiPostFlag().equals("1")) {
            PostStatusController.setMixiPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        } else {
            PostStatusController.setMixiPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
        }

        if (TextUtils.isEmpty(entryPostFormDto.getAmebaPostFlag()) || !entryPostFormDto.getAmebaPostFlag().equals("1")) {
            PostStatusController.setAmebaPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_NONE);
        } else {
            PostStatusController.setAmebaPostStatus(this, PostStatusController.EXTERNAL_POST_STATUS_POSTING);
        }

        edit.commit();
    }



	/**
	 * Removes a draft's server photos before removing the local draft. With no photo ids, only the
	 * thumbnail is deleted. Otherwise the ids flagged false are collected, and the thumbnail id is
	 * added when none is flagged true. For example, ids "11,12" with [false,false] give
	 * "11,12,<thumbnail>", and [false,true] gives "11". When all ids are flagged true, nothing is
	 * targeted and only local data is removed.
	 */
	private void checkPhotosToDelete(final String thumbnailPhotoId, final String photoIds) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.processing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		if (TextUtils.isEmpty(photoIds)) {
		    // Index 0 starts deletePhoto's one-at-a-time chain at the first id.
		    deletePhoto(mSelectedPos, 0, new String[] {thumbnailPhotoId});

		} else {
		    PhotoLogic.getInstance().getEntryPhotoValidStatus(photoIds, new RequestCallback.Listener<PhotoExistDto>() {

                @Override
                public void onSuccess(PhotoExistDto result) {
                    if (!isFinishing()) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();   
                        }
                        if (result == null) {
                            Timber.e("getEntryPhotoValidStatus 200 error：no response data");
                            TrackingLogUtil.postApiErrorLog(TAG + ".getEntryPhotoValidStatus",
                                    "200/-1:no response data");
                            DraftListActivity.this.notifyMessage(R.string.draft_list_msg_err_delete_draft_item);
                            DraftListActivity.this.mIsClickFlg = false;
                            return;
                        }

                        Timber.v("getEntryPhotoValidStatus Success");
                        final boolean[] photoExistStatus = result.getExists();

                        if (photoExistStatus != null) {
                            // 渡したpidと戻りが合っているかチェック
                            final String[] photoIdArray = photoIds.split(",");

                            // A length mismatch means the flags cannot be matched to ids, so
                            // deletion stops with an error.
                            if (photoExistStatus.length == photoIdArray.length) {
                                String deleteTargetPhotoIds = "";
                                boolean imageValid = false;
                                // pidの有効or無効のチェック
                                for (int i = 0; i < photoExistStatus.length; i++) {
                                    if (photoExistStatus[i]) {
                                        // 有効な時
                                        imageValid = true;

                                    } else {
                                        // 無効な時
                                        if (TextUtils.isEmpty(deleteTargetPhotoIds)) {
                                            deleteTargetPhotoIds = photoIdArray[i];   
                                        } else {
                                            deleteTargetPhotoIds += "," + photoIdArray[i];
                                        }
                                    }
                                }

                                if (!imageValid) {
                                    // 有効な写真が無ければサムネイルも削除対象にする
                                    deleteTargetPhotoIds = deleteTargetPhotoIds + "," + thumbnailPhotoId;
                                }

                                if(!TextUtils.isEmpty(deleteTargetPhotoIds)){
                                    // 写真を削除
                                    deletePhoto(mSelectedPos, 0, deleteTargetPhotoIds.split(","));   
                                } else {
                                    DraftListActivity.this.deleteLoacalDraftData(DraftListActivity.this.mSelectedPos);
                                }

                            } else {
                                // pid数に誤り　
                                DraftListActivity.this.notifyMessage(R.string.draft_list_msg_err_delete_draft_item);
                                DraftListActivity.this.mIsClickFlg = false;
                                return;
                            }

                        } else {
                            // パラメータエラー
                            DraftListActivity.this.notifyMessage(R.string.draft_list_msg_err_delete_draft_item);
                            DraftListActivity.this.mIsClickFlg = false;
                            return;
                        }
                    }
                }

                @Override
                public void onFailure(RetrofitError error) {
                    if (!isFinishing()) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        DraftListActivity.this.notifyMessage(R.string.draft_list_msg_err_delete_draft_item);
                        DraftListActivity.this.mIsClickFlg = false;
                        return;
                    }
                }
            });
		}

	}

	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
		@SuppressWarnings("unused") long id) {
		// Entry point for taps on a draft row. A draft with an uploaded thumbnail id goes to the
		// resend confirmation, which needs no post in progress and a network connection; the
		// maintenance variant is used when the entry's posting flag is "1" and SystemInfoLogic
		// reports maintenance. Any other draft opens PostEntryActivity in draft mode with its id.
		if (!this.mIsClickFlg) {
			this.mIsClickFlg = true;

			ListView listView = (ListView) parent;
			LocalEntryPostFormDto item;
			try {
				// An item that is not a draft is ignored, and the flag is reset so later taps
				// still work.
				item = (LocalEntryPostFormDto) listView.getItemAtPosition(position);
			} catch (ClassCastException e) {
				Timber.e("" + e);
				this.mIsClickFlg = false;
				return;
			}

			// 写真が登録済みの場合は、登録済みの写真が正しく登録されているかチェックして残す
			if (!TextUtils.isEmpty(item.getEntryPostFormDto().getThumbnailPhotoId())
				&& !item.getEntryPostFormDto().getThumbnailPhotoId().equals("null")) {
				if (PostStatusController.getPostStatus(this) == PostStatusController.POST_STATUS_POST_COMPLTED
				    || PostStatusController.getPostStatus(this) == PostStatusController.POST_STATUS_NONE) {
					// ネットワークに接続出来た場合
					if (isNetworkAvailable()) {
						// These are stored only on this path, because the resend dialogs read them
						// later.
						this.mSelectedPos = position;
						this.mItem = item;

						String amebaPostFlag = item.getEntryPostFormDto().getAmebaPostFlag();
						if (!TextUtils.isEmpty(amebaPostFlag) && amebaPostFlag.equals("1") && SystemInfoLogic.checkAmebaMentenace(this)) {
							showDialog(CONFIRM_MSG_RESENDING_AMEBA_MAINTENANCE);
						} else {
							showDialog(CONFIRM_MSG_RESENDING);
						}
					} else {
						notifyMessage(R.string.draft_list_msg_no_internet_connection_to_resend);
						this.mIsClickFlg = false;
						return;
					}
				} else {
					// その他の状態（投稿中など）
					notifyMessage(R.string.post_entry_last_entry_progress);
					this.mIsClickFlg = false;
					return;
				}
			} else {
				// 写真は無し。編集画面に遷移
				Intent intent = new Intent();
				intent.setClass(this, PostEntryActivity.class);
				// These extras pass the draft flag and the draft id to PostEntryActivity.
				intent.putExtra("POST_DRAFT_FLAG", true);
				intent.putExtra("POST_DRAFT_ID", item.getDraftId());
				startActivity(intent);
				this.mIsClickFlg = false;
				return;
			}

		} else {
			notifyMessage(R.string.quick_tap_error);
			return;
		}
	}

	/**
	 * Resolves a MediaStore image id to its file path by reading the "_data" column under the
	 * external images content URI; it returns an empty string when no row matches.
	 */
	private String getFilePathById(long id) {
		Uri uri =
                ContentUris.withAppendedId(
			        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		Timber.v("path1: " + uri.getPath());

		String path = "";
		Cursor cursor =
		        getContentResolver().query(uri,
			        new String[] {
                        "_data"
                    }, null, null, null);

		if (cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();

		Timber.v("path2: " + path);
		return path;
	}

	/**
	 * Deletes server photos one at a time, calling itself with targetNo + 1 after each successful
	 * delete until it passes the array end, then deletes the local draft. A false result or a
	 * failed request stops the chain but still deletes the local draft, so the draft is removed
	 * even if some photos remain. For example, three ids take three requests and then one local
	 * delete.
	 */
	public void deletePhoto(final int listItemPos, final int targetNo, final String[] photoIds) {
		if (targetNo < photoIds.length) {

			BooleanApiExecutor executor = Graph.api().photo().delete(photoIds[targetNo]);
			executor.executeAsync(new AsyncResponseListener<Boolean>() {

				@Override
				public void onSuccess(Boolean result, Response response) {
					if (!isFinishing()) {
						if (result) {
							Timber.v("sdk_deletePhoto() onSuccess:" + result);
							deletePhoto(listItemPos, targetNo + 1, photoIds);

						} else {
							Timber.e("sdk_deletePhoto() error");
							// 戻り値がFalseな為、エラーログにエラーコードと、解りやすい文字を出力する。
							TrackingLogUtil.postApiErrorLog(TAG + ".sdk_deletePhoto", "200/-1:deletePhoto error");
							if (mProgressDialog != null && mProgressDialog.isShowing())
								mProgressDialog.dismiss();
							deleteLoacalDraftData(listItemPos);
						}
					}
				}

				@Override
				public void onFailure(HttpRequestException exception) {
					Timber.e("sdk_deletePhotoonFailure" + exception);
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					deleteLoacalDraftData(listItemPos);
				}

			});

		} else {
			// This branch runs once every id has been processed, or right away for an empty array.
			if (!isFinishing()) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				deleteLoacalDraftData(listItemPos);
			}
		}
	}

	/**
	 * This overload shows the success or error message by default.
	 */
	private void deleteLoacalDraftData(final int listItemPos) {
		deleteLoacalDraftData(listItemPos, true);
	}

	/**
	 * Removes a draft's database rows and image files, reloads the list with the same posting rule
	 * as init, and clears mIsClickFlg. A position beyond the current list, which can happen if the
	 * list changed since the tap, aborts with the error message.
	 */
	private void deleteLoacalDraftData(final int listItemPos, final boolean showResultMsg) {
		// 削除処理
		if (this.mItemList.size() <= listItemPos) {
			if (showResultMsg) {
				notifyMessage(R.string.draft_list_msg_err_delete_draft_item);
			}
			this.mIsClickFlg = false;
			return;
		}
		// Both the entry row and its photo matrix rows are deleted by draft id.
		DallevanDraftDao dao = new DallevanDraftDao(this);
		final long id = this.mItemList.get(listItemPos).getDraftId();
		dao.deleteDraftEntry(id);
		dao.deletePhotoMatrix(id);

        // サムネイルが存在する場合は削除
        if (FileIOUtil.deleteBitmapByFileName(mItemList.get(listItemPos).getDraftSaveDate() + ".jpg")) {
            // The MediaStore entry is removed only when the file delete reports success.
            MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mItemList.get(listItemPos).getDraftSaveDate() + ".jpg");
        }
		// 画像を削除
		for (int i = 1; i < 4; i++) {
			if (FileIOUtil.deleteBitmapByFileName(this.mItemList.get(listItemPos).getDraftSaveDate() + i + ".jpg")) {
				MediaStoreManager.deleteBitmapByFileName(getContentResolver(), mItemList.get(listItemPos).getDraftSaveDate() + i + ".jpg");
			}
		}

        if (PostStatusController.getPostStatus(this) == PostStatusController.POST_STATUS_POST_COMPLTED
            || PostStatusController.getPostStatus(this) == PostStatusController.POST_STATUS_NONE) {
            mItemList = DallevanDraftLogic.getDraftList(this);
        } else {
            // 投稿中の下書きは表示しない
            long postingDraftId = mPrefs.getLong("POST_DRAFT_ID", 0);
            mItemList = DallevanDraftLogic.getDraftListExceptPosting(this, postingDraftId);
        }

		// 表示を更新
		updateDraftList();
		mAdapter.notifyDataSetChanged();

		if (showResultMsg) {
			notifyMessage(R.string.draft_list_msg_success_delete_draft_item);
		}

		// Only the empty case needs handling here, since a non-empty list is already visible.
		if (this.mItemList.size() == 0) {
			this.mDraftList.setVisibility(View.GONE);
			this.mNodata.setVisibility(View.VISIBLE);
		}
		this.mIsClickFlg = false;
	}


	/**
	 * Row data of the draft list
	 */
	public class DraftListAdapter extends ArrayAdapter<LocalEntryPostFormDto> {
		private final LayoutInflater mInflater;
		private final StampManager mStampManager;
		private final Context mContext;

		public DraftListAdapter(Context context, int textViewResourceId, ArrayList<LocalEntryPostFormDto> list) {
			super(context, textViewResourceId, list);
			mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			mStampManager = StampManager.getInstance();
			mContext = context;
		}

		/**
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Renders one draft row: the date, the text with stamp tags trimmed, and an image
			// taken from the draft thumbnail file, the first stamp, or a placeholder. Each row's
			// trash icon starts the delete confirmation for that row.
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs once
			// per inflated row.
			if (view == null) {
				view = mInflater.inflate(R.layout.list_item_draft, null);
				holder = new ViewHolder();
                holder.entryText = (TextView) view.findViewById(R.id.draft_list_item_entry_text);
                holder.timeText = (TextView) view.findViewById(R.id.draft_list_item_time_text);
                holder.photoImg = (ImageView) view.findViewById(R.id.draft_list_item_photo_img);
                holder.trashBtn = (ImageView) view.findViewById(R.id.draft_list_item_delete_icon);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			LocalEntryPostFormDto entryLocalData = getItem(position);
			EntryPostFormDto entryData = entryLocalData.getEntryPostFormDto();

			String dateTag = entryData.getDateTag();

            // The date tag is read as yyyyMMddHHmm; month and day are parsed to drop leading
            // zeros, while hour and minute stay as text, so month "03", day "07", hour "19" and
            // minute "05" show as 3/7 19:05.
            holder.timeText.setText(Integer.parseInt(dateTag.substring(4, 6)) + "/"
            + Integer.parseInt(dateTag.substring(6, 8)) + " " + dateTag.substring(8, 10) + ":" + dateTag.substring(10, 12));

            // Stamp tags are removed so the preview shows only text; text equal to "null" counts
            // as empty, and the hint string is shown instead.
            String text = mStampManager.trimStampTag(entryData.getEntryText());
            if (!TextUtils.isEmpty(text) && !text.equals("null")) {
                holder.entryText.setText(text);
                holder.entryText.setVisibility(View.VISIBLE);
            } else {
                holder.entryText.setText(getResources().getString(R.string.post_edittext_hint));
            }

			if (!TextUtils.isEmpty(entryLocalData.getThumbnailPhotoLocalId())
			    && !entryLocalData.getThumbnailPhotoLocalId().equals("null")) {

			    holder.photoImg.setVisibility(View.VISIBLE);
                // The expected file name goes into the view's tag before the task starts, so a
                // recycled row never receives another draft's image.
                holder.photoImg.setTag(R.string.draft_list_tag_thumbnailphotolocalid, entryLocalData.getThumbnailPhotoLocalId() + ".jpg");

			    try {
			        // Each bind with a thumbnail starts its own task; a RejectedExecutionException
			        // from the executor is only printed.
			        DraftListActivity.this.mGetDraftThumbnailTask = new GetDraftThumbnailTask(holder.photoImg);
			        DraftListActivity.this.mGetDraftThumbnailTask.execute();

                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                }

			} else {
			    // Clearing the tag makes any pending thumbnail task for this recycled view skip
			    // its result.
			    holder.photoImg.setTag(R.string.draft_list_tag_thumbnailphotolocalid, null);
			    // スタンプがある場合
			    StampManager.Stamp firstStamp = mStampManager.fetchFirstStamp(mContext, entryData.getEntryText());
			    if (firstStamp != null) {
			        holder.photoImg.setVisibility(View.VISIBLE);
			        mStampManager.loadThumbnailOfStamp(mContext.getResources(), firstStamp, holder.photoImg);
			    } else {
    				holder.photoImg.setImageResource(R.drawable.nophoto);
			    }
			}

			// The position travels in the tag, so the listener, which is recreated on each bind,
			// reads the row's current position.
			holder.trashBtn.setTag(R.string.draft_list_tag_position, position);
			holder.trashBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This is the same double-tap guard as in onItemClick; the delete dialog's
					// buttons clear the flag.
					if (!DraftListActivity.this.mIsClickFlg) {
						DraftListActivity.this.mIsClickFlg = true;
						DraftListActivity.this.mSelectedPos =
								(Integer) view.getTag(R.string.draft_list_tag_position);
						showDialog(CONFIRM_MSG_DELETE);
					} else {
						notifyMessage(R.string.quick_tap_error);
					}

				}
			});

			return view;
		}

		/**
		 * Cached child views of one row, kept in that row's tag.
		 */
		private class ViewHolder {
			TextView entryText;
			TextView timeText;
			ImageView photoImg;
			ImageView trashBtn;
		}

	}

	/**
	 * Loads a draft thumbnail file from the draft image folder on a background thread, downsampled
	 * for the list, and shows it only if the view still expects that file.
	 */
	public class GetDraftThumbnailTask extends AsyncTask<Void, Integer, Bitmap> {

	    private ImageView mImage;
	    private String mFileName;
	    public GetDraftThumbnailTask(ImageView img) {
	        this.mImage = img;
	        // The file name is captured at construction so onPostExecute can compare it with the
	        // view's tag when the load completes.
	        this.mFileName = (String) img.getTag(R.string.draft_list_tag_thumbnailphotolocalid);
	    }

	    @Override
	    protected void onPreExecute() {
	        // Clears the recycled view's old image before the load starts.
	        this.mImage.setImageBitmap(null);
	        this.mImage.setBackgroundColor(Color.TRANSPARENT);
	    }
	    @Override
	    protected Bitmap doInBackground(Void... params) {
	        String filePath = Environment.getExternalStorageDirectory().getPath()
	                + DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH + "/" + mFileName;
	        File subFile = new File(filePath);
	        BitmapFactory.Options bmOp = new BitmapFactory.Options();
	        bmOp.inJustDecodeBounds = true;

	        // The first pass reads only the dimensions, and the sample size then fits about 160 by
	        // 100 pixels. For 640x480, 640/160+1=5 and 480/100+1=5, so the scale is 5; for 100x50,
	        // both give 1. The +1 keeps the scale at least 1, and the larger factor wins so that
	        // both sides fit. An unreadable file still gives scale 1 and a null bitmap, which
	        // onPostExecute ignores.
	        BitmapFactory.decodeFile(subFile.getPath(), bmOp);
	        int scaleW = bmOp.outWidth / 160 + 1;
	        int scaleH = bmOp.outHeight / 100 + 1;
	        int scale = Math.max(scaleW, scaleH);
	        bmOp.inJustDecodeBounds = false;
	        bmOp.inSampleSize = scale;
	        return BitmapFactory.decodeFile(subFile.getPath(), bmOp);
	    }

	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        // String.valueOf turns a cleared tag into "null", which never equals a name ending in
	        // ".jpg", so rows rebound to another draft or to no thumbnail are left alone.
	        if (this.mFileName.equals(String.valueOf(this.mImage.getTag(R.string.draft_list_tag_thumbnailphotolocalid)))
	                && bitmap != null && !isFinishing()) {
	            this.mImage.setImageBitmap(bitmap);
	        }

	    }
	}

    /**
     * 下書き本文から無効なパッケージのスタンプタグを除去して更新する
     */
    public class DeleteStampInDraftListTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            // The spinner is the shared one; init dismisses it when the task reports an update.
            mProgressDialog = new ProgressDialog(DraftListActivity.this);
            mProgressDialog.setMessage(getString(R.string.processing));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean updatedTextFlag = false;

            DallevanDraftDao dao = new DallevanDraftDao(DraftListActivity.this);

            // Each draft is checked against each invalid package id. The text is trimmed
            // cumulatively and written back after every package, and any write that touches a row
            // makes the result true; for example, two invalid packages mean two updates per
            // non-empty draft.
            for (LocalEntryPostFormDto item : mItemList) {
                String entryText = item.getEntryPostFormDto().getEntryText();
                long draftId = item.getDraftId();
                if (!TextUtils.isEmpty(entryText)) {
                    // 無効なパッケージに対するタグを すべて除去する
                    for (String packageId : mInvalidPackageIdList) {
                        entryText = StampManager.trimStampTag(Integer.valueOf(packageId), entryText);
                        if(dao.updateDraftEntryText(draftId, entryText) > 0){
                            updatedTextFlag = true;
                        }
                    }

                }
            }

            return updatedTextFlag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 表示数を再更新する

            if (result && !isFinishing()) {
                // init reloads the drafts so the trimmed texts appear, and it closes the spinner.
                init();
            }
        }


    }

    /** 使用可能なスタンプ一覧情報取得 */
    private void getStampPackageList() {
        // Only a successful, non-null response continues; a failure is ignored and the local
        // package validity stays as it is.
        StampLogic.getInstance().getStampPackageList(new RequestCallback.Listener<StampFieldsDto>() {
            @Override
            public void onFailure(RetrofitError error) {

            }

            @Override
            public void onSuccess(StampFieldsDto result) {

                if (!isFinishing() && result != null) {
                    // パッケージIDリストを生成
                    mValidPackageIdList.clear();
                    // Ids are kept as strings so they compare equal to the cursor ids, which are
                    // converted the same way.
                    for (PackageDto packageDto : result.getPackageList()) {
                        mValidPackageIdList.add(String.valueOf(packageDto.getPackageId()));
                    }
                    // 取得したパッケージID リストに、データベースと違いがあったら更新する
                    checkAndUpdateStampPackageValidity();

                }

            }

        });
    }

    /** パッケージの無効データの更新チェック */
    private void checkAndUpdateStampPackageValidity() {

        // Reads the local stamp package table through a CursorLoader and compares it with
        // mValidPackageIdList. Each local package missing from the server list joins
        // mInvalidPackageIdList, and those still marked valid locally are also collected for
        // invalidation. For example, server ids 1 and 2 with local rows 1, 3 (valid) and 4 (not
        // valid) give invalidated "3", invalid list [3,4] and valid ids "1,2".
        this.getSupportLoaderManager().initLoader(LOADER_TAG_GET_PACKAGE_ID_LIST, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                Loader<Cursor> ret = null;

                switch (id) {
                    case LOADER_TAG_GET_PACKAGE_ID_LIST:
                        // The null projection, selection and sort order read all columns of all
                        // rows.
                        ret = new CursorLoader(DraftListActivity.this, DallevanStamp.StampPackage.CONTENT_URI, null, null,
                                null, null);
                        break;
                }

                return ret;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

                switch (loader.getId()) {
                    case LOADER_TAG_GET_PACKAGE_ID_LIST:
                        if (!isFinishing()) {
                            DallevanStampPackageCursor stampPackageCursor = DallevanStampPackageCursor.newCategoryCursor(data);

                            if (stampPackageCursor.moveToFirst()) {
                                String invalidatedPackageIds = "";
                                do {
                                    final String packageId = "" + stampPackageCursor.getPackageId();
                                    if (!mValidPackageIdList.contains(packageId)) {
                                        /* 取得したリストより、無効(フラグを落とす)にするパッケージIDリスト生成 */
                                        if (stampPackageCursor.isValid()) {

                                            // The comma goes in only between ids, so ids 3 and 5
                                            // build "3,5".
                                            if (!TextUtils.isEmpty(invalidatedPackageIds)) {
                                                invalidatedPackageIds += ",";
                                            }
                                            invalidatedPackageIds += packageId;
                                        }
                                        mInvalidPackageIdList.add(packageId);

                                    }
                                } while (stampPackageCursor.moveToNext());

                                // 有効なパッケージIDリスト
                                String validPackageIds = "";
                                // Joined with commas and no trailing comma, so [1,2] gives "1,2".
                                for (int i = 0; i < mValidPackageIdList.size(); i++) {
                                    if (i > 0) {
                                        validPackageIds += ",";
                                    }
                                    validPackageIds += mValidPackageIdList.get(i);
                                }

                                // The user id is passed only when some package actually changes to
                                // invalid; otherwise only the valid list is written.
                                if (!TextUtils.isEmpty(invalidatedPackageIds)) {
                                    String decaUserId = Amebame.oAuth().getLoginUserId();

                                    StampManager.getInstance().updatePackageValidity(getContentResolver(), validPackageIds,
                                            invalidatedPackageIds, decaUserId);

                                } else {

                                    StampManager.getInstance().updatePackageValidity(getContentResolver(), validPackageIds);
                                }

                                //下書き一覧に無効なパッケージが残っていないかを確認する
                                if (mInvalidPackageIdList.size() > 0) {
                                    // Stops at the first draft whose text holds a tag of an
                                    // invalid package and asks once whether to remove such stamps;
                                    // the dialog's task then goes through all drafts and packages.
                                    for (String invalidPackageId : mInvalidPackageIdList) {
                                        for (LocalEntryPostFormDto item : mItemList) {
                                            final String entryText = item.getEntryPostFormDto().getEntryText();
                                            if (StampManager.checkStampTag(Integer.valueOf(invalidPackageId),
                                                    entryText)) {

                                                if(!isFinishing()){
                                                    showDialog(CONFIRM_MSG_DELETE_STAMP);
                                                }
                                                return;
                                            }
                                        }
                                    }

                                }

                            }
                        }
                        break;
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

}
