/*
 * Updates a posted entry in the background from the data an Intent carries. New photos are
 * uploaded one after another through the SDK's album API, and their returned IDs are written into
 * the entry DTO before the entry itself is updated. Each upload callback starts the next step, so
 * the chain runs as thumbnail upload, then photo slots 0 to 2, then updateEntry. Progress and
 * failure are reported through PostStatusController status codes. After a successful update, the
 * post IDs are saved to preferences, an SNS status check or a completion notification follows, and
 * the draft image files are cleaned up.
 */
package jp.dallevan.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.amebame.android.sdk.common.Amebame;
import com.amebame.android.sdk.common.dto.GraphObject;
import com.amebame.android.sdk.common.http.ApiExecutor;
import com.amebame.android.sdk.common.http.AsyncResponseListener;
import com.amebame.android.sdk.common.http.HttpRequestException;
import com.amebame.android.sdk.common.http.Response;
import com.amebame.android.sdk.graph.Graph;

import java.io.File;
import java.io.IOException;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.api.MyDallevanApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.EntryFieldsDto;
import jp.dallevan.api.response.EntryUpdateFormDto;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.exception.DallevanExceptionManager;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.receiver.SnsPostStatusReceiver;
import jp.dallevan.utils.DateUtil;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.NotificationUtil;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.SnsUtil;
import jp.dallevan.utils.TrackingLogUtil;

import retrofit.RetrofitError;

import timber.log.Timber;

public class UpdateEntryIntentService extends IntentService {

	/** ログ出力用タグ */
	private static final String TAG = UpdateEntryIntentService.class.getName();

	/**
	 * Extra keys the caller fills. ENTRY_DATA and ENTRY_PHOTO_PATH must be present, because both
	 * are dereferenced without a null check. The photo paths and the DTO's photo IDs are
	 * comma-separated lists whose positions line up slot by slot.
	 */
	public static final String INTENT_KEY_ENTRY_DATA = "INTENT_KEY_ENTRY_DATA";
	public static final String INTENT_KEY_POST_ID = "INTENT_KEY_POST_ID";
	public static final String INTENT_KEY_POST_NO = "INTENT_KEY_POST_NO";
	public static final String INTENT_KEY_ENTRY_PHOTO_PATH = "INTENT_KEY_ENTRY_PHOTO_PATH";
	public static final String INTENT_KEY_THUMBNAIL_PHOTO_PATH = "INTENT_KEY_THUMBNAIL_PHOTO_PATH";
	public static final String INTENT_KEY_FILE_NAME = "INTENT_KEY_FILE_NAME";
	public static final String INTENT_KEY_IS_ORIGINALTUMBNAIL = "INTENT_KEY_IS_ORIGINALTUMBNAIL";
	public static final String INTENT_KEY_POST_ALBUM_ID = "INTENT_KEY_POST_ALBUM_ID";
	public static final String INTENT_KEY_IS_AMEBAAPP = "INTENT_KEY_IS_AMEBAAPP";

	private Handler mHandler;
	/**
	 * Loaded on each onHandleIntent, then read later inside the updateEntry success callback.
	 */
	private SharedPreferences mPrefs;
	/**
	 * Set from the intent on each call; it decides which tracking option string is posted after a
	 * successful update.
	 */
	private boolean mIsAmebaApp;

	/**
	 * コンストラクタ.
	 */
	public UpdateEntryIntentService() {
		// The name given to the IntentService worker thread on which onHandleIntent runs.
		super(UpdateEntryIntentService.class.getSimpleName());
	}

	/**
	 * コンストラクタ.
	 */
	public UpdateEntryIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		mPrefs = PreferenceUtil.getUserPreference(this);

		// The DTO is changed in place by the upload callbacks (photo IDs, thumbnail ID) and then
		// sent as a whole by updateEntry.
		final EntryUpdateFormDto entryDto = (EntryUpdateFormDto) intent.getSerializableExtra(INTENT_KEY_ENTRY_DATA);
		final String postId = intent.getStringExtra(INTENT_KEY_POST_ID);
		final String postNo = intent.getStringExtra(INTENT_KEY_POST_NO);
		final String[] photoPath = intent.getStringExtra(INTENT_KEY_ENTRY_PHOTO_PATH).split(",");
		final String thumbnailPhotoPath = intent.getStringExtra(INTENT_KEY_THUMBNAIL_PHOTO_PATH);
		final String fileName = intent.getStringExtra(INTENT_KEY_FILE_NAME);
		final boolean isOriginalTumbnail = intent.getBooleanExtra(INTENT_KEY_IS_ORIGINALTUMBNAIL,false);
		final String postAlbumId = intent.getStringExtra(INTENT_KEY_POST_ALBUM_ID);
		// Holds the photo IDs as they were before any upload. postEntryPhoto checks this snapshot,
		// not the live DTO, to decide which slots already have a photo.
		final String[] photoId = entryDto.getPhotoIds().split(",");
		mIsAmebaApp = intent.getBooleanExtra(INTENT_KEY_IS_AMEBAAPP,false);

		for(String path: photoPath){
			Timber.tag(TAG).v("path: " + path);
		}

		// 画像変更が無し、または空の場合のみテキスト情報のみを投稿
		if (!entryDto.getPhotoUpdateFlag().equals("1") || photoPath.length <=0)  {
			// With no photo change, no upload happens and the entry is updated from the DTO as it
			// is.
			updateEntry(entryDto,postId,postNo,isOriginalTumbnail,fileName);
			return;
		}

		// サムネイル画像が新規追加されている場合は投稿
		if(!TextUtils.isEmpty(thumbnailPhotoPath) && !isOriginalTumbnail){
			// サムネ写真があるとき

			// サムネ写真をアップロード開始
			PostStatusController.setPostStatus(this, 1, true);

			// The logged-in user ID builds the link URL attached to the uploaded photo, and
			// today's date in yyyy/MM/dd form goes along with it.
			final String deca_user_id = Amebame.oAuth().getLoginUserId();
			ApiExecutor<GraphObject> executor = Graph.api().album().postPhotos(postAlbumId, thumbnailPhotoPath,
					DateUtil.getToday("yyyy/MM/dd"), MyDallevanApi.getMySimplgoUrlWithId(deca_user_id));
			// The call is asynchronous, so onHandleIntent returns right away and the rest of the
			// chain runs from these callbacks.
			executor.executeAsync(new AsyncResponseListener<GraphObject>() {
				@Override
				public void onSuccess(GraphObject response, Response httpResponse) {
					if (response != null && !TextUtils.isEmpty(response.id)) {
						// サムネ写真のアップロードが完了したことを通知

						PostStatusController.setPostStatus(UpdateEntryIntentService.this, 1, true);

						// The new thumbnail ID must be in the DTO before the photo chain starts,
						// because updateEntry sends the DTO as it stands at that point.
						entryDto.setThumbnailPhotoId(response.id);

						// The photo slots are processed only after the thumbnail succeeds. On
						// either failure branch the chain stops, and updateEntry is never reached.
						postEntryPhoto(0,postAlbumId,photoPath,photoId,entryDto,postId,postNo,isOriginalTumbnail,fileName);

					} else {
						// サムネ写真のアップロードが失敗したことを通知
						PostStatusController.setPostStatus(UpdateEntryIntentService.this, 104, true);

						String log = TAG + ".sdk_postPhoto";
						TrackingLogUtil.postApiErrorLog(log, "200/-1:no response data");
						TrackingLogUtil.postEntryTransaction("PostDallevanEntry postThumbnailPhoto", "200/-1:no response data");

					}
				}

				@Override
				public void onFailure(HttpRequestException e) {
					// An HTTP failure is mapped to a status code by setErrorStatus, unlike the
					// empty-response branch above, which always reports 104.
					Timber.tag(TAG).e("postThumbnailPhoto failure: " + e);
					// サムネ写真のアップロードが失敗したことを通知
					setErrorStatus(e);
				}
			});
		}else {
			// With no new thumbnail, or when the thumbnail is taken from the photo IDs, the chain
			// starts directly at slot 0.
			postEntryPhoto(0, postAlbumId, photoPath,photoId, entryDto, postId, postNo,isOriginalTumbnail, fileName);
		}
	}


	/**
	 * Walks the photo slots from targetNo by recursion. A slot that already has an ID in the
	 * snapshot is skipped, and a slot without one is uploaded, with the next slot started from the
	 * success callback. The walk ends at the first empty path or past the last path, and then
	 * calls updateEntry. For example, with paths "p0,p1" and IDs ",x", slot 0 is uploaded, slot 1
	 * is skipped, and slot 2 is out of range, so the entry is updated.
	 */
	private void postEntryPhoto(final int targetNo,final String postAlbumId,final String[] photoPath,final String[] photoId,final EntryUpdateFormDto entryDto,final String postId,final String postNo,
										  final boolean isOriginalTumbnail,
										  final String fileName){

		if(photoPath.length > targetNo && !TextUtils.isEmpty(photoPath[targetNo])){
			if(photoId.length > targetNo && !TextUtils.isEmpty(photoId[targetNo])) { // すでにIDが存在している

			  postEntryPhoto(targetNo + 1,postAlbumId,photoPath,photoId,entryDto,postId,postNo,isOriginalTumbnail,fileName);

			}else {
				// オリジナル写真をアップロード開始
				switch (targetNo) {
					// Slots 0, 1 and 2 report statuses 2, 3 and 4. Any later slot is uploaded
					// without a status change.
					case 0:
						PostStatusController.setPostStatus(this, 2, true);
						break;
					case 1:
						PostStatusController.setPostStatus(this, 3, true);
						break;
					case 2:
						PostStatusController.setPostStatus(this, 4, true);
						break;
					default:
						break;
				}
				String deca_user_id = Amebame.oAuth().getLoginUserId();
				ApiExecutor<GraphObject> executor = Graph.api().album().postPhotos(postAlbumId, photoPath[targetNo],
						DateUtil.getToday("yyyy/MM/dd"), MyDallevanApi.getMySimplgoUrlWithId(deca_user_id));
				executor.executeAsync(new AsyncResponseListener<GraphObject>() {
					@Override
					public void onSuccess(GraphObject response, Response httpResponse) {
						if (response != null && !TextUtils.isEmpty(response.id)) {
							// アップロードした写真のIDを追加
							switch (targetNo) {
								// Slot 0 replaces the first ID in the list, and slots 1 and 2
								// append to it. Example: photoIds ",x" with slot 0 uploaded as "a"
								// becomes "a,x". A photo at index 3 or later is uploaded but its ID
								// is not recorded.
								case 0:
									String ids = entryDto.getPhotoIds();
									int comma = ids.indexOf(',');
									entryDto.setPhotoIds(comma < 0 ? response.id : response.id + ids.substring(comma));
									break;
								case 1:
									// Appends the ID, so for example "a" with slot 1 uploaded as
									// "b" becomes "a,b".
									entryDto.setPhotoIds(entryDto.getPhotoIds() + "," + response.id);
									break;
								case 2:
									entryDto.setPhotoIds(entryDto.getPhotoIds() + "," + response.id);
									break;
								default:
									break;
							}

							// The next slot is started only after this one succeeds, so the
							// uploads run one at a time and keep their order.
							postEntryPhoto(targetNo+1,postAlbumId,photoPath,photoId,entryDto,postId,postNo,isOriginalTumbnail,fileName);

						} else {
							// オリジナル写真のアップロードが失敗したことを通知
							String log = TAG + ".sdk_postPhoto";
							TrackingLogUtil.postApiErrorLog(log, "200/-1:no response data");
							TrackingLogUtil.postEntryTransaction("PostDallevanEntry postOriginalPhoto" + targetNo, "200/-1:no response data");

							// A failed slot ends the chain. Earlier uploads stay in the album, but
							// the entry is not updated.
							PostStatusController.setPostStatus(UpdateEntryIntentService.this, 104, true);
						}
					}

					@Override
					public void onFailure(HttpRequestException e) {
						Timber.tag(TAG).e("postEntryPhoto failure: " + e);
						// オリジナル写真のアップロードが失敗したことを通知
						setErrorStatus(e);
					}
				});
			}
		}
		else {
			updateEntry(entryDto,postId,postNo,isOriginalTumbnail,fileName);
		}
	}

	private void updateEntry(final EntryUpdateFormDto entryDto,final String postId,final String postNo,
											 final boolean isOriginalTumbnail,final String fileName){
		// When the thumbnail reuses the original photo, the whole photo-ID string is copied as the
		// thumbnail ID.
		if (isOriginalTumbnail) {
			entryDto.setThumbnailPhotoId(entryDto.getPhotoIds());
		}


		PostStatusController.setPostStatus(UpdateEntryIntentService.this, 5, true);

		EntryLogic.getInstance().updateEntry(entryDto, postId,postNo,new RequestCallback.Listener<EntryFieldsDto>() {
			@Override
			public void onSuccess(EntryFieldsDto response) {
				Timber.tag(TAG).v("updateEntry 200");
				if (response == null) {
					Timber.tag(TAG).e("updateEntry error:no response data");
					String log = TAG + ".updateEntry";
					TrackingLogUtil.postApiErrorLog(log, "200/-1:no response data");
					TrackingLogUtil.postEntryTransaction("PostDallevanEntry updateEntry", "200/-1:no response data");
					PostStatusController.setPostStatus(UpdateEntryIntentService.this, 104, true);
				} else {
					Timber.tag(TAG).v("updateEntry onSuccess");

					SnsUtil.setSnSConnectStatus(UpdateEntryIntentService.this, response);

					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putLong("ENTRY_POST_ID", response.getPostId());
					// postNo must be a numeric string, because Long.parseLong throws
					// NumberFormatException on null or non-numeric text.
					editor.putLong("ENTRY_POST_NO", Long.parseLong(postNo));
					editor.commit();

					// 本アプリ登録完了の通知
					PostStatusController.setPostStatus(UpdateEntryIntentService.this, 6, true);

					// If any external post is still in progress, the final status is left to
					// SnsPostStatusReceiver through an alarm. Otherwise the post is finished here.
					if (PostStatusController.getFacebookPostStatus(UpdateEntryIntentService.this) == PostStatusController.EXTERNAL_POST_STATUS_POSTING
							|| PostStatusController.getTwitterPostStatus(UpdateEntryIntentService.this) == PostStatusController.EXTERNAL_POST_STATUS_POSTING
							|| PostStatusController.getMixiPostStatus(UpdateEntryIntentService.this) == PostStatusController.EXTERNAL_POST_STATUS_POSTING
							|| PostStatusController.getAmebaPostStatus((UpdateEntryIntentService.this))==100) {
						PostStatusController.setPostStatus(UpdateEntryIntentService.this, 7, true);
						Timber.tag(TAG).v("external post start");
						editor.putLong("PREF_KEY_SNS_POST_START_TIME", System.currentTimeMillis());
						editor.commit();
						PostStatusController.setSnsPostCheckEnabled(UpdateEntryIntentService.this, true);

						// ステータスチェックのためのアラームを設定
						Intent intent = new Intent(UpdateEntryIntentService.this, SnsPostStatusReceiver.class);
						intent.putExtra("PREF_KEY_POST_ID", response.getPostId());
						// Request code 0 with FLAG_UPDATE_CURRENT reuses any pending broadcast of
						// this kind and replaces its post ID extra.
						PendingIntent pi = PendingIntent.getBroadcast(UpdateEntryIntentService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						long interval = 5000L;
						// ELAPSED_REALTIME fires 5000 ms from now but does not wake a sleeping
						// device, so delivery may come later.
						am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, pi);
					} else {
						Timber.tag(TAG).v("no external post");
						String postAction = "PostDallevanEntry updateEntry";
						String postOption = "200";
						TrackingLogUtil.postEntryTransaction(postAction, postOption);
						PostStatusController.setPostStatus(UpdateEntryIntentService.this, 8, true);

						// 通知を表示
						Intent notificationIntent = MainActivity.createIntent(
								UpdateEntryIntentService.this, 0);
						// Notification ID 200 is reused, so a later completion notification
						// replaces this one.
						NotificationUtil.getInstance().show(UpdateEntryIntentService.this, 200,
								notificationIntent, getString(R.string.entry_post_end_title),
								getString(R.string.entry_post_end_ticker), getString(R.string.entry_post_end_message));
					}

					// Cleanup runs only for a draft-based entry (a file name is given) that has a
					// thumbnail ID.
					if(!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(entryDto.getThumbnailPhotoId())){
						// success後に
						// 下書き時一時保存したThumbnail画像をギャラリーへ保存
						if (DallevanResourceConstant.COMPOSITION_IMAGE_SAVE_FLAG) {
							String inputDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH;
							String outputDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + DallevanResourceConstant.ENTRY_IMAGE_OUTPUT_DIR_PATH;

							try {
								// A copy failure is only printed. The temporary file is still
								// deleted below, so the gallery copy can be lost.
								FileIOUtil.copyTransfer(inputDirPath, outputDirPath, fileName + ".jpg", fileName + ".jpg");
								MediaStoreManager.setGallery(getContentResolver(), new ContentValues(),
										new File(outputDirPath + "/" + (fileName + ".jpg")),
										"dallevan_entry");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// 下書き時一時保存したThumbnail画像を端末から削除
						if(FileIOUtil.deleteBitmapByFileName(fileName+".jpg")) {
							// The media store entry is removed only when the file itself was
							// deleted.
							MediaStoreManager.deleteBitmapByFileName(getContentResolver(), fileName+".jpg");
						}

						// 下書き時一時保存したオリジナル画像を端末から削除
						for(int i=1;i<4;i++) {
							if(!TextUtils.isEmpty(entryDto.getPhotoIds()) &&
									entryDto.getPhotoIds().split(",").length>(i-1) &&
									!TextUtils.isEmpty(entryDto.getPhotoIds().split(",")[i-1]) &&
									FileIOUtil.deleteBitmapByFileName(fileName +i+ ".jpg")) {
								MediaStoreManager.deleteBitmapByFileName(getContentResolver(), fileName + i + ".jpg");
							}
						}
					}

					if (mIsAmebaApp){
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_new_entryupdate),getString(R.string.deca_tracking_option_ameba));
					} else {
						TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_new_entryupdate),getString(R.string.deca_tracking_option_dallevan));
					}
				}
			}

			@Override
			public void onFailure(RetrofitError e) {
				// Any update failure is reported as 104, whatever the HTTP code, and it uses the
				// message-and-flag overload.
				PostStatusController.setPostStatus(UpdateEntryIntentService.this, 104, "", false);
			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
	}

	/**
	 * Maps the HTTP code taken from the exception to a status: 401 gives 101, 408 gives 102, and
	 * 500 or any other code gives 103. A 503 also gives 103 but attaches the maintenance message.
	 */
	private void setErrorStatus(Throwable e) {
		int errorStatus = DallevanExceptionManager.getResponseCode(e);

		switch (errorStatus) {

			case 401:
				PostStatusController.setPostStatus(UpdateEntryIntentService.this, 101, true);
				break;
			case 408:
				PostStatusController.setPostStatus(UpdateEntryIntentService.this, 102, true);
				break;
			case 500:
				PostStatusController.setPostStatus(UpdateEntryIntentService.this, 103, true);
				break;
			case 503:
				PostStatusController.setPostStatus(UpdateEntryIntentService.this,
						103, this.getString(R.string.error_maintenance_msg), true);
				break;

			default:
				PostStatusController.setPostStatus(UpdateEntryIntentService.this, 103, true);
		}
	}

}
