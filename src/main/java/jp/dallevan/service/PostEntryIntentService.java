/*
 * Uploads a draft's photos and then posts the entry itself, in the background. onHandleIntent
 * reads the entry DTO, comma-separated photo paths, a thumbnail path, the draft id and the album
 * id from the intent, and may upload the thumbnail first. postEntryPhoto then walks the path array
 * one index at a time through asynchronous upload callbacks, writing each returned id into both
 * the DTO and the draft table before moving on. When the indexes run out, postEntry sends the
 * entry after a one-second delay, then either shows a completion notification or schedules an SNS
 * status check, and deletes the draft rows and local images. The "POST_DRAFT_ID" preference marks
 * the draft being posted and is removed on the failure paths and on success, while progress and
 * errors go to PostStatusController as status codes.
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
import com.growthpush.GrowthPush;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.api.MyDallevanApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.EntryFieldsDto;
import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.db.DallevanDraftDao;
import jp.dallevan.event.PostEntryEvent;
import jp.dallevan.exception.DallevanExceptionManager;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.receiver.SnsPostStatusReceiver;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.NotificationUtil;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.SnsUtil;
import jp.dallevan.utils.TrackingLogUtil;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * IntentService whose work is a chain of asynchronous callbacks rather than a single blocking job,
 * so onHandleIntent returns before the uploads finish.
 */
public class PostEntryIntentService extends IntentService {

    /**
     * Used as the Timber tag and as the prefix of the API names sent to TrackingLogUtil.
     */
    private static final String TAG = PostEntryIntentService.class.getName();

    /**
     * The no-argument constructor is what Android uses to create the service; it names the worker
     * thread after the class's simple name.
     */
    public PostEntryIntentService() {
        super(PostEntryIntentService.class.getSimpleName());
    }

    public PostEntryIntentService(String name) {
        super(name);
    }

    private Handler mHandler;
    /**
     * Created in onCreate, which runs on the main thread, so the delayed postEntry call runs on
     * the main looper rather than on the worker thread.
     */
    private Handler mPostEntryHandler;

    /**
     * Extra keys read in onHandleIntent; ENTRY_PHOTO_PATH holds comma-separated file paths whose
     * positions line up with the comma-separated photo ids in the DTO.
     */
    public static final String INTENT_KEY_ENTRY_DATA			= "INTENT_KEY_ENTRY_DATA";
    public static final String INTENT_KEY_ENTRY_PHOTO_PATH	= "INTENT_KEY_ENTRY_PHOTO_PATH";
    public static final String INTENT_KEY_THUMBNAIL_PHOTO_PATH	= "INTENT_KEY_THUMBNAIL_PHOTO_PATH";
    public static final String INTENT_KEY_POST_ALBUM_ID		    = "INTENT_KEY_POST_ALBUM_ID";
    public static final String INTENT_KEY_DRAFT_ID              = "INTENT_KEY_DRAFT_ID";
    public static final String INTENT_KEY_IS_ORIGINALTUMBNAIL   = "INTENT_KEY_IS_ORIGINALTUMBNAIL";
    public static final String INTENT_KEY_IS_AMEBAAPP           = "INTENT_KEY_IS_AMEBAAPP";

    /**
     * Mutated as uploads succeed: the thumbnail id is set and photo ids are accumulated into one
     * comma-joined string that postEntry later sends.
     */
    private EntryPostFormDto mEntryDto;
    /**
     * Row key for the draft table updates and deletions; it is 0 when the intent has no draft id
     * extra.
     */
    private long                mDraftId;
    private SharedPreferences mPrefs;
    private DallevanDraftDao     mDao;
    /**
     * When true, the thumbnail upload is skipped and postEntry uses the uploaded photo ids as the
     * thumbnail id.
     */
    private boolean             mIsOriginalTumbnail;
    private boolean             mIsAmebaApp;

    /**
     * Fields are reassigned on every intent, so the callbacks of one post read whatever the latest
     * intent stored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        mPrefs = PreferenceUtil.getUserPreference(this);
        mDao = new DallevanDraftDao(this);

        mEntryDto = (EntryPostFormDto) intent.getSerializableExtra(INTENT_KEY_ENTRY_DATA);

        // The photo path extra must be present or split throws; "a.jpg,b.jpg" gives two entries
        // and a path with no comma gives one.
        final String[] path = intent.getStringExtra(INTENT_KEY_ENTRY_PHOTO_PATH).split(",");
        final String thumbpath = intent.getStringExtra(INTENT_KEY_THUMBNAIL_PHOTO_PATH);
        // Defaults to 0 when the extra is missing.
        mDraftId = intent.getLongExtra(INTENT_KEY_DRAFT_ID, 0);
        mIsOriginalTumbnail = intent.getBooleanExtra(INTENT_KEY_IS_ORIGINALTUMBNAIL, false);
        final String postAlbumId = intent.getStringExtra(INTENT_KEY_POST_ALBUM_ID);

        // Positions that already hold an id are treated as uploaded and skipped; split drops
        // trailing empty strings, so "123,," becomes ["123"] and every index after 0 is uploaded.
        final String[] photoId = mEntryDto.getPhotoIds().split(",");
        final String thumphotoId = mEntryDto.getThumbnailPhotoId();

        mIsAmebaApp = intent.getBooleanExtra(INTENT_KEY_IS_AMEBAAPP, false);

        //投稿中の下書きIDを保持
        SharedPreferences.Editor editor = mPrefs.edit();
        // Committed synchronously before any upload starts, so the in-progress draft is recorded
        // even if the process stops mid-chain.
        editor.putLong("POST_DRAFT_ID", mDraftId);
        editor.commit();

        for(String s : path){
            Timber.v("path: %s", s);
        }

        // The thumbnail is uploaded only when a thumbnail path exists, no thumbnail id is stored
        // yet, and the original-thumbnail flag is off; both other branches go straight to the
        // photo chain.
        if (!TextUtils.isEmpty(thumbpath) && TextUtils.isEmpty(thumphotoId) && !mIsOriginalTumbnail) {
            Timber.tag(TAG).v("サムネイル画像投稿処理: " + thumbpath);
            PostStatusController.setPostStatus(this, PostStatusController.POST_STATUS_THUMBNAIL_PHOTO_POSTING);
            Timber.tag(TAG).v("postAlbumId: " + postAlbumId);
            Timber.tag(TAG).v("thumbnailPhotoPath: " + thumbpath);

            Timber.tag(TAG).v("entryDto.getDateTag(): " + mEntryDto.getDateTag());
            // The logged-in user's id builds the URL sent with each uploaded photo.
            String decaUserId = Amebame.oAuth().getLoginUserId();
            ApiExecutor<GraphObject> executor = Graph.api().album().postPhotos(postAlbumId, thumbpath, mEntryDto.getDateTag(), MyDallevanApi.getMySimplgoUrlWithId(decaUserId));
            executor.executeAsync(new AsyncResponseListener<GraphObject>() {
                @Override
                public void onSuccess(GraphObject result, Response response) {

                    Timber.tag(TAG).v("postThumbnailPhoto 投稿完了");
                    // Success requires a non-null result with a non-empty id; the id goes to the
                    // DTO for the entry post and to the draft row so the stored draft keeps it.
                    if (result != null && !TextUtils.isEmpty(result.id)) {
                        PostStatusController.setPostStatus(PostEntryIntentService.this, PostStatusController.POST_STATUS_THUMBNAIL_PHOTO_POSTING);
                        mEntryDto.setThumbnailPhotoId(result.id);
                        mDao.updateThumbnailPhotoId(mDraftId, result.id);

                        // The photo chain starts only after the thumbnail id is saved.
                        postEntryPhoto(0, postAlbumId, path, photoId);

                    } else {

                        //エントリー画像投稿失敗
                        PostStatusController.setPostStatus(PostEntryIntentService.this, 104, false);
                        // Failure code 104 is reported and the in-progress draft marker is
                        // cleared, ending the chain.
                        removePostingDraftId();
                        //投稿に失敗したことをトラッキング
                        TrackingLogUtil.postApiErrorLog(TAG + ".sdk_postPhoto", "200/-1:no response data");
                        TrackingLogUtil.postEntryTransaction("PostDallevanEntry postThumbnailPhoto", "200/-1:no response data");
                    }
                }

                @Override
                public void onFailure(HttpRequestException e) {

                    Timber.tag(TAG).e("postThumbnailPhoto failure: " + e);
                    removePostingDraftId();
                    // Maps the HTTP code of the exception to a failure status code.
                    setErrorStatus(e);
                }
            });

        } else if (!TextUtils.isEmpty(thumbpath) && !TextUtils.isEmpty(thumphotoId)) {
            postEntryPhoto(0, postAlbumId, path, photoId);

        } else {
            postEntryPhoto(0, postAlbumId, path, photoId);

        }
    }

    //画像投稿処理 カウンター番目の画像投稿処理を行う
    private void postEntryPhoto(final int count, final String postAlbumId, final String[] path,
                                final String[] photoId) {

        Timber.tag(TAG).e("photoId[0]: " + photoId.length + "<=" + count);
        // Recursion over indexes: an index whose id already exists is skipped, otherwise it is
        // uploaded and the next index starts from the success callback. For path ["a","b"] and
        // photoId ["555"], index 0 is skipped, index 1 is uploaded, and index 2 ends the chain,
        // which then posts PostEntryRunnable after 1000 ms. An empty path at any index also ends
        // the chain, so later paths are not uploaded.
        if(path.length > count && !TextUtils.isEmpty(path[count])) {
            if (photoId.length > count && !TextUtils.isEmpty(photoId[count])) {

                postEntryPhoto(count + 1, postAlbumId, path, photoId);

            } else {
                // Only indexes 0 to 2 have their own status; a later index leaves the previous
                // status in place.
                switch (count) {
                    case 0:
                        PostStatusController.setPostStatus(this, PostStatusController.POST_STATUS_PHOTO_POSTING1);
                        break;
                    case 1:
                        PostStatusController.setPostStatus(this, PostStatusController.POST_STATUS_PHOTO_POSTING2);
                        break;
                    case 2:
                        PostStatusController.setPostStatus(this, PostStatusController.POST_STATUS_PHOTO_POSTING3);
                        break;
                }
                Timber.tag(TAG).v("Entry画像投稿処理" + (count + 1));
                Timber.tag(TAG).v("postAlbumId: " + postAlbumId);
                Timber.tag(TAG).v("photoPath[0]: " + path[count]);

                Timber.tag(TAG).v("entryDto.getDateTag(): " + mEntryDto.getDateTag());
                Timber.tag(TAG).v("draftId: " + mDraftId);

                String decaUserId = Amebame.oAuth().getLoginUserId();
                ApiExecutor<GraphObject> executor = Graph.api().album().postPhotos(postAlbumId, path[count], mEntryDto.getDateTag(), MyDallevanApi.getMySimplgoUrlWithId(decaUserId));
                executor.executeAsync(new AsyncResponseListener<GraphObject>() {

                    @Override
                    public void onSuccess(GraphObject result, Response response) {
                        Timber.tag(TAG).v("Entry画像" + (count + 1) + "投稿完了: " + result);

                        if (result != null && !TextUtils.isEmpty(result.id)) {

                            // Index 0 replaces the whole id string and later indexes append, so an
                            // empty photoIds becomes "901" and then "901,902"; if index 0 was
                            // skipped, its existing id stays and index 1 appends after it. Indexes
                            // above 2 record nothing but the chain still continues.
                            switch (count) {
                                case 0:
                                    mEntryDto.setPhotoIds(result.id);
                                    mDao.updatePhotoIds(mDraftId, result.id);
                                    break;
                                case 1:
                                    mEntryDto.setPhotoIds(mEntryDto.getPhotoIds() + "," + result.id);
                                    mDao.updatePhotoIds(mDraftId, mEntryDto.getPhotoIds());
                                    break;
                                case 2:
                                    mEntryDto.setPhotoIds(mEntryDto.getPhotoIds() + "," + result.id);
                                    mDao.updatePhotoIds(mDraftId, mEntryDto.getPhotoIds());
                                    break;
                                default:
                                    break;
                            }

                            // The next upload starts only after this id is stored, which keeps the
                            // comma-joined order the same as the path order.
                            postEntryPhoto(count + 1, postAlbumId, path, photoId);

                        } else {

                            //画像投稿失敗エラー
                            TrackingLogUtil.postApiErrorLog(TAG + ".sdk_postPhoto", "200/-1:no response data");
                            TrackingLogUtil.postEntryTransaction("PostDallevanEntry " + "postOriginalPhoto" + count, "200/-1:no response data");
                            // A response with no id stops the chain with code 104, so the entry
                            // text is never posted.
                            PostStatusController.setPostStatus(PostEntryIntentService.this, 104, false);
                            removePostingDraftId();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequestException e) {
                        Timber.tag(TAG).e("postEntryPhoto failure: " + e);
                        removePostingDraftId();
                        setErrorStatus(e);
                    }

                });

            }
        }else{
            //全画像の投稿後に本文を投稿する
            mPostEntryHandler.postDelayed(new PostEntryRunnable(), 1000l);
        }
    }

    /**
     * Called once from PostEntryRunnable after all photo uploads have finished or been skipped.
     */
    private void postEntry() {


        if(mIsOriginalTumbnail) {
            // The thumbnail id becomes the full comma-joined photo id string, for example
            // "901,902".
            mEntryDto.setThumbnailPhotoId(mEntryDto.getPhotoIds());
        }
        PostStatusController.setPostStatus(this, PostStatusController.POST_STATUS_ENTRY_POSTING);

        // The callbacks run after the request completes and carry on the post-success cleanup.
        EntryLogic.getInstance().postEntry(mEntryDto, new RequestCallback.Listener<EntryFieldsDto>() {

            @Override
            public void onSuccess(EntryFieldsDto user) {
                Timber.tag(TAG).v("postEntry 200");

                // A null body counts as a failure even though the request succeeded.
                if(user == null) {
                    removePostingDraftId();
                    Timber.tag(TAG).e("postEntry error:no response data");
                    //投稿に失敗したことをトラッキング
                    TrackingLogUtil.postApiErrorLog(TAG + ".postEntry", "200/-1:no response data");
                    //エントリー投稿失敗
                    TrackingLogUtil.postEntryTransaction("PostDallevanEntry postEntry", "200/-1:no response data");
                    PostStatusController.setPostStatus(PostEntryIntentService.this, 104, false);
                    removePostingDraftId();
                }else {
                    Timber.tag(TAG).v("postEntry onSuccess");

                    // The response is used to update the stored SNS connection status.
                    SnsUtil.setSnSConnectStatus(PostEntryIntentService.this, user);

                    //投稿したエントリーのIDを保存
                    SharedPreferences.Editor editor = mPrefs.edit();
                    // Saves the new post id and drops "ENTRY_POST_NO" in one synchronous commit.
                    editor.putLong("ENTRY_POST_ID", user.getPostId());
                    editor.remove("ENTRY_POST_NO");
                    editor.commit();

                    //set status for success
                    PostStatusController.setPostStatus(PostEntryIntentService.this, PostStatusController.POST_STATUS_ENTRY_POSTED);
                    // If none of the four external services is still posting, the whole post is
                    // complete now; otherwise completion is left to the SNS status check scheduled
                    // below.
                    if (PostStatusController.getFacebookPostStatus(PostEntryIntentService.this) != PostStatusController.EXTERNAL_POST_STATUS_POSTING
                            && PostStatusController.getTwitterPostStatus(PostEntryIntentService.this) != PostStatusController.EXTERNAL_POST_STATUS_POSTING
                            && PostStatusController.getMixiPostStatus(PostEntryIntentService.this) != PostStatusController.EXTERNAL_POST_STATUS_POSTING
                            && PostStatusController.getAmebaPostStatus(PostEntryIntentService.this) != PostStatusController.EXTERNAL_POST_STATUS_POSTING) {
                        Timber.tag(TAG).v("no external post");

                        //エントリー投稿完了
                        TrackingLogUtil.postEntryTransaction("PostDallevanEntry postEntry", "200");

                        PostStatusController.setPostStatus(PostEntryIntentService.this, PostStatusController.POST_STATUS_POST_COMPLTED);

                        // 全て完了した状態に
                        Intent intent = MainActivity.createIntent(PostEntryIntentService.this, 0);
                        // The notification's tap intent opens MainActivity.
                        NotificationUtil.getInstance().show(PostEntryIntentService.this, 200, intent,
                                getString(R.string.entry_post_end_title), getString(R.string.entry_post_end_ticker), getString(R.string.entry_post_end_message));

                        // Tells subscribers that the entry was posted.
                        EventBus.getDefault().post(PostEntryEvent.createEvent());

                    } else {
                        PostStatusController.setPostStatus(PostEntryIntentService.this, PostStatusController.POST_STATUS_EXTERNAL_POSTING);
                        Timber.tag(TAG).v("external post start");
                        // The start time is only put on the editor here; it is written by the
                        // commit after the branch.
                        editor.putLong("PREF_KEY_SNS_POST_START_TIME", System.currentTimeMillis());
                        PostStatusController.setSnsPostCheckEnabled(PostEntryIntentService.this, true);

                        Intent intent = new Intent(PostEntryIntentService.this, SnsPostStatusReceiver.class);
                        //投稿成功したエントリーのIDを渡す
                        intent.putExtra("PREF_KEY_POST_ID", user.getPostId());
                        // The receiver gets the id of the entry that was just posted.
                        PendingIntent pi = PendingIntent.getBroadcast(PostEntryIntentService.this, 0, intent,0x08000000);
                        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                        // Fires five seconds after now on the elapsed-time clock, which does not
                        // wake the device.
                        am.set(AlarmManager.ELAPSED_REALTIME,
                                SystemClock.elapsedRealtime() + 5000L, pi);
                    }


                    //ユーザー詳細情報のステータスを更新
                    editor.putInt("USER_DETAIL_STATUS", 1);
                    // Clearing the in-progress marker is committed together with
                    // USER_DETAIL_STATUS and any SNS start time put above.
                    editor.remove("POST_DRAFT_ID");
                    editor.commit();

                    DallevanDraftDao dao = new DallevanDraftDao(PostEntryIntentService.this);
                    // The save date is read before the rows are deleted, because it names the
                    // local image files: with date S, the composite is "S.jpg" and the photos are
                    // "S1.jpg" to "S3.jpg".
                    String strDate = dao.selectDraftSaveDate(mDraftId);
                    dao.deleteDraftEntry(mDraftId);
                    dao.deletePhotoMatrix(mDraftId);

                    // Local files are cleaned up only when both the save date and a thumbnail id
                    // are present.
                    if(!TextUtils.isEmpty(strDate) && !TextUtils.isEmpty(mEntryDto.getThumbnailPhotoId())) {
                        boolean copyFailed = false;

                        //フラグがOnの場合は画像を「entry」フォルダにコピーする
                        if(DallevanResourceConstant.COMPOSITION_IMAGE_SAVE_FLAG){
                            // With the save flag on, the composite is copied from the draft folder
                            // to the entry folder and registered in the gallery under
                            // "dallevan_entry".
                            String inputPath = Environment.getExternalStorageDirectory().getAbsolutePath()+DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH;
                            String outPath = Environment.getExternalStorageDirectory().getAbsolutePath()+DallevanResourceConstant.ENTRY_IMAGE_OUTPUT_DIR_PATH;
                            try {
                                FileIOUtil.copyTransfer(inputPath, outPath, strDate + ".jpg", strDate + ".jpg");

                                MediaStoreManager.setGallery(getContentResolver(), new ContentValues(), new File(outPath + "/" + strDate + ".jpg"), "dallevan_entry");

                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed copy keeps the draft composite, so the image is not
                                // lost.
                                copyFailed = true;
                            }
                        }

                        //ローカルの下書きファイルは削除する
                        if(!copyFailed && FileIOUtil.deleteBitmapByFileName(strDate + ".jpg")) {
                            // The gallery record is removed only when the file itself was deleted.
                            MediaStoreManager.deleteBitmapByFileName(getContentResolver(), strDate + ".jpg");
                        }

                        // i runs 1 to 3 to match the photo file suffixes; a file is deleted only
                        // when the photo id at index i-1 is non-empty.
                        for(int i=1; i<4; i++){
                            //ギャラリーに保存された下書き画像を削除する
                            if(!TextUtils.isEmpty(mEntryDto.getPhotoIds()) && (mEntryDto.getPhotoIds().split(",").length > i-1) && !TextUtils.isEmpty(mEntryDto.getPhotoIds().split(",")[i-1])) {
                                if (FileIOUtil.deleteBitmapByFileName(strDate + i + ".jpg")) {
                                    MediaStoreManager.deleteBitmapByFileName(getContentResolver(), strDate + i + ".jpg");
                                }
                            }
                        }
                    }

                    // The tracking option differs by whether the post came through the Ameba app.
                    if(mIsAmebaApp) {
                        //dekaDashboardトラッキング
                        TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_new_entrypost), getString(R.string.deca_tracking_option_ameba));
                    }else {
                        //dekaDashboardトラッキング
                        TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_new_entrypost), getString(R.string.deca_tracking_option_dallevan));
                    }

                    //growth push に通知
                    GrowthPush.getInstance().trackEvent("entry_posted");

                    // Counts successful posts; missing means 0, so the first post stores 1.
                    long postedCount = mPrefs.getLong("POSTED_COUNT", 0) + 1;
                    editor.putLong("POSTED_COUNT", postedCount);
                    editor.commit();

                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                // Failure code 104 with an empty message; the draft rows and files are left in
                // place.
                PostStatusController.setPostStatus(PostEntryIntentService.this, 104, "", false);
                removePostingDraftId();
            }

        });
    }

    /**
     * Wraps postEntry so it can be posted to the handler with a delay.
     */
    public class PostEntryRunnable implements Runnable{
        @Override
        public void run() {

            postEntry();

        }
    }

    /**
     * Both handlers are built here on the main thread; onHandleIntent depends on mPostEntryHandler
     * existing before any chain ends.
     */
    @Override
    public void onCreate(){
        super.onCreate();

        mHandler = new Handler();
        mPostEntryHandler = new Handler();
    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Uses a synchronous commit, so the marker is gone as soon as this returns.
     */
    private void removePostingDraftId(){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove("POST_DRAFT_ID");
        editor.commit();
    }

    /**
     * 401 maps to 101 and 408 to 102; 503 maps to 103 with the maintenance message, while 500 and
     * any other code map to 103 with no message.
     */
    private void setErrorStatus(Throwable e){
        switch (DallevanExceptionManager.getResponseCode(e)) {
            case 401 :
                PostStatusController.setPostStatus(this, 101, false);
                break;
            case 408 :
                PostStatusController.setPostStatus(this, 102, false);
                break;
            case 503 :
                PostStatusController.setPostStatus(this, 103, getString(R.string.error_maintenance_msg), false);
                break;
            case 500 :
            default:
                PostStatusController.setPostStatus(this, 103, false);
                break;
        }
    }

    /**
     * Privacy types 0, 1 and 2 read three album preferences; a missing preference gives "", and
     * any other type returns null.
     */
    public static String getPostAlbumIdByPrivacyType(Context context,int privacyType) {
        String albumId = null;

        SharedPreferences prefs = PreferenceUtil.getUserPreference(context);
        switch (privacyType) {
            case 0 :
                albumId = prefs.getString("POST_ALBUM_ID", "");
                break;
            case 1 :
                albumId = prefs.getString("POST_FOLLOWERS_ALBUM_ID", "");
                break;
            case 2 :
                albumId = prefs.getString("POST_ONLY_ME_ALBUM_ID", "");
                break;
        }
        return albumId;
    }

}
