/*
 * Polls the server for the outcome of sharing a post to Facebook, Twitter, mixi and Ameba, and
 * schedules itself again through AlarmManager every five seconds until there is a final answer.
 * onReceive first checks the three-minute limit, measured from the start time kept in user
 * preferences, then the network and the OAuth token, and only then calls checkSnsPostStatus. That
 * method stores each service's code through PostStatusController and opens an error dialog for
 * each newly failed service. It then either ends the check with a completion notice or sets the
 * alarm again. Each path that stops polling goes through finishCheckStatus, which writes the
 * overall post status.
 */
package jp.dallevan.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.amebame.android.sdk.common.Amebame;

import de.greenrobot.event.EventBus;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.SnsPostErrorDialogActivity;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.SystemSnsPostStatus;
import jp.dallevan.event.PostEntryEvent;
import jp.dallevan.logic.SystemInfoLogic;
import jp.dallevan.service.PostStatusController;
import jp.dallevan.utils.NetworkUtil;
import jp.dallevan.utils.NotificationUtil;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.TrackingLogUtil;

import retrofit.RetrofitError;

import timber.log.Timber;

public class SnsPostStatusReceiver extends BroadcastReceiver {

	   private static final String TAG = SnsPostStatusReceiver.class.getSimpleName();

	   /**
	    * Three minutes, or 180000 ms, counted from the stored post start time. Once this has
	    * passed, the next broadcast gives up with an error notification.
	    */
	   private static final int EXTERNAL_POST_LIMIT_TIME = 3*60*1000;

	   /** 外部サービスへの投稿日時の情報 */
	   public static final String PREF_KEY_SNS_POST_START_TIME = "PREF_KEY_SNS_POST_START_TIME";

	   /** 投稿したログID */
	   public static final String PREF_KEY_POST_ID = "PREF_KEY_POST_ID";

	   /**
	    * Delay in ms before the next poll. The same delay is used to retry while offline or while
	    * checking is disabled.
	    */
	   public static final int EXTERNAL_POST_INTERVAL_TIME = 5000;

	   /**
	    * Assigned at the start of each onReceive and read later by the asynchronous response
	    * callbacks and by finishCheckStatus.
	    */
	   private Context mContext;

	    private Handler mHandler;

	   @Override
		public void onReceive(Context context, Intent intent) {

		    mContext = context;

		    // A missing start time reads as 0, so currentTime minus 0 is far over the limit and
		    // the broadcast goes straight to the timeout branch.
		    long postTime = PreferenceUtil.getUserPreference(context).getLong(PREF_KEY_SNS_POST_START_TIME, 0);

		    long currentTime = System.currentTimeMillis();

			   // For example, a start time of 1000000 and a current time of 1181000 give 181000,
			   // which is over 180000, so the check times out.
			   if(currentTime - postTime > EXTERNAL_POST_LIMIT_TIME) {

			       Intent i = MainActivity.createIntent(mContext, 0);
				   NotificationUtil.getInstance().show(
					       mContext,
					       200,
					       i,
					       mContext.getString(R.string.entry_post_error_title),
					       mContext.getString(R.string.entry_post_error_ticker),
					       mContext.getString(R.string.post_entry_sns_post_unknown_error)
					   );

				   finishCheckStatus(false);

				   TrackingLogUtil.postEntryTransaction("PostSns", "receiver timeout");
			   } else if(NetworkUtil.isNetworkAvailable(context)) {

			       //通信可能な状態の場合はステータス確認に進む
                    if(mHandler == null) {
                        mHandler = new Handler();
            }
				  //TokenCheck
				   if(checkToken(context)) //tokenが正常な場合
				   if(PostStatusController.getSnsPostCheckEnabled(context)){

					   // Without braces, the first else below belongs to the check-enabled test
					   // and the second to the token test. A valid token with checking disabled
					   // retries in five seconds, while a missing token ends the check with an
					   // error.
					   checkSnsPostStatus(intent.getLongExtra(PREF_KEY_POST_ID, -1));

				   } else {
					   Intent i = new Intent(context, SnsPostStatusReceiver.class);

					   i.putExtra(PREF_KEY_POST_ID, intent.getLongExtra(PREF_KEY_POST_ID, -1));

					   // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					   // replaces its post id extra. Setting an alarm with that same PendingIntent
					   // replaces any alarm still pending for it.
					   PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

					   AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

					   // ELAPSED_REALTIME counts from boot and does not wake the device, so a poll
					   // that falls due while the device sleeps fires when it next wakes.
					   am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + EXTERNAL_POST_INTERVAL_TIME, pi);
				   } else {
					   Intent i = MainActivity.createIntent(mContext, 0);
					   NotificationUtil.getInstance().show(
							   mContext,
							   200,
							   i,
							   mContext.getString(R.string.entry_post_error_title),
							   mContext.getString(R.string.entry_post_error_ticker),
							   mContext.getString(R.string.post_entry_sns_post_unknown_error)
							   );

					   finishCheckStatus(false);

					   TrackingLogUtil.postEntryTransaction("PostSns", "token invalid");
				   }
			   } else {
				   // When offline, the server call is skipped and retried after the interval. The
				   // time limit above still ends this loop.
				   Intent i = new Intent(context, SnsPostStatusReceiver.class);

				   i.putExtra(PREF_KEY_POST_ID, intent.getLongExtra(PREF_KEY_POST_ID, -1));

				   PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

				   AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

				   am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + EXTERNAL_POST_INTERVAL_TIME, pi);

			   }

		    return;
	    }

	    /**
	     * Reports whether the SDK holds an OAuth token. The context argument is not used.
	     */
	    private boolean checkToken(Context context) {
	        return Amebame.oAuth().hasOAuthToken();
	    }

	private void checkSnsPostStatus(final long postId){

		Timber.d(TAG + ": checkSnsPostStatus start: ");

		// The post id is sent as a string, and -1 is sent as it is when the broadcast carried no
		// id.
		SystemInfoLogic.getInstance().getSnsPostInfo(String.valueOf(postId), new RequestCallback.Listener<SystemSnsPostStatus>() {
            @Override
            public void onSuccess(SystemSnsPostStatus statusCode) {

                int status = 100;

                // An empty body counts as a failure: it is logged, the check ends, and an error
                // notification is shown with no retry.
                if (statusCode == null) {
	                Timber.e(TAG + ": getSnsPostInfo 200Error:no response data");

	                TrackingLogUtil.postApiErrorLog(TAG + ".getSnsPostInfo",
		                "200/-1:no response data");
	                TrackingLogUtil.postEntryTransaction("PostSns", "200/-1:no response data");

	                finishCheckStatus(false);

	                Intent i = MainActivity.createIntent(mContext, 0);
	                NotificationUtil.getInstance().show(
		                mContext,
		                200,
		                i,
		                mContext.getString(R.string.entry_post_error_title),
		                mContext.getString(R.string.entry_post_error_ticker),
		                mContext.getString(R.string.post_entry_sns_post_unknown_error));

                } else {

	                Timber.d(TAG + ": getSnsPostInfo Success: " + statusCode.getFacebookStatusCode() + ", " + statusCode.getTwitterStatusCode() + ", "
		                + statusCode.getMixiStatusCode() + ", " + statusCode.getAmebaStatusCode());

					boolean fbResult = false;
					boolean twResult = false;
					boolean mxResult = false;
					boolean amResult = false;
					// A stored 100 means the service is still awaited. A server code of 0 means no
					// result yet, so it never overwrites the stored value. A failure is reported
					// only on the poll that stores it, not again on later polls that return it.
					if(PostStatusController.getFacebookPostStatus(mContext) == PostStatusController.EXTERNAL_POST_STATUS_POSTING){
						// For example, a stored 100 and a server code of 403 store 403 and set
						// fbResult. A stored 100 and a server code of 200 store 200 without a
						// dialog.
						if(statusCode.getFacebookStatusCode() != 0){
							PostStatusController.setFacebookPostStatus(mContext, statusCode.getFacebookStatusCode());
							fbResult = !isExternalPostSucceeded(statusCode.getFacebookStatusCode());
						}
					}
					if(PostStatusController.getTwitterPostStatus(mContext) == PostStatusController.EXTERNAL_POST_STATUS_POSTING){
						if(statusCode.getTwitterStatusCode() != 0){
							PostStatusController.setTwitterPostStatus(mContext, statusCode.getTwitterStatusCode());
							twResult = !isExternalPostSucceeded(statusCode.getTwitterStatusCode());
						}
					}
					if(PostStatusController.getMixiPostStatus(mContext) == PostStatusController.EXTERNAL_POST_STATUS_POSTING){
						if(statusCode.getMixiStatusCode() != 0){
							PostStatusController.setMixiPostStatus(mContext, statusCode.getMixiStatusCode());
							mxResult = !isExternalPostSucceeded(statusCode.getMixiStatusCode());
						}
					}
					if(PostStatusController.getAmebaPostStatus(mContext) == PostStatusController.EXTERNAL_POST_STATUS_POSTING){
						if(statusCode.getAmebaStatusCode() != 0){
							PostStatusController.setAmebaPostStatus(mContext, statusCode.getAmebaStatusCode());
							amResult = !isExternalPostSucceeded(statusCode.getAmebaStatusCode());
						}
					}

					// Read back after the writes, so the all-done check sees codes stored on this
					// poll or any earlier one.
					status = PostStatusController.getFacebookPostStatus(mContext);
					int tstatus = PostStatusController.getTwitterPostStatus(mContext);
					int mstatus = PostStatusController.getMixiPostStatus(mContext);
					int astatus = PostStatusController.getAmebaPostStatus(mContext);


					if(fbResult || twResult || mxResult || amResult){
						// One intent is reused for all dialogs. Each flagged service overwrites
						// the type and error code extras before its own startActivity call.
						Intent i = new Intent(mContext, SnsPostErrorDialogActivity.class);
						i.putExtra("INTENT_KEY_POST_ID", postId);

						if(fbResult){
							i.putExtra("INTENT_KEY_SNS_TYPE", SnsPostErrorDialogActivity.SNS_TYPE_FACEBOOK);
							i.putExtra("INTENT_KEY_SNS_ERROR_CODE", statusCode.getFacebookStatusCode());
							i.setAction(Intent.ACTION_VIEW);
							// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
							// receiver's context.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(i);
						}
						if(twResult){
							i.putExtra("INTENT_KEY_SNS_TYPE", SnsPostErrorDialogActivity.SNS_TYPE_TWITTER);
							i.putExtra("INTENT_KEY_SNS_ERROR_CODE", statusCode.getTwitterStatusCode());
							i.setAction(Intent.ACTION_VIEW);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(i);
						}
						if(mxResult){
							i.putExtra("INTENT_KEY_SNS_TYPE", SnsPostErrorDialogActivity.SNS_TYPE_MIXI);
							i.putExtra("INTENT_KEY_SNS_ERROR_CODE", statusCode.getMixiStatusCode());
							i.setAction(Intent.ACTION_VIEW);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(i);
						}
						if(amResult){
							i.putExtra("INTENT_KEY_SNS_TYPE", SnsPostErrorDialogActivity.SNS_TYPE_AMEBA);
							i.putExtra("INTENT_KEY_SNS_ERROR_CODE", statusCode.getAmebaStatusCode());
							i.setAction(Intent.ACTION_VIEW);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(i);
						}
					}

					// The check finishes only when all four stored codes are 0 or 200. A stored
					// 100 or a stored failure code keeps polling, so after a failure the loop goes
					// on until the time limit in onReceive ends it.
					if(isExternalPostSucceeded(status) &&
							isExternalPostSucceeded(tstatus) && isExternalPostSucceeded(mstatus) && isExternalPostSucceeded(astatus)){

						TrackingLogUtil.postEntryTransaction("PostSns", "All complete");

						finishCheckStatus(true);

						Intent i = MainActivity.createIntent(mContext, 0);
						NotificationUtil.getInstance().show(
								mContext,
								200,
								i,
								mContext.getString(R.string.entry_post_end_title),
								mContext.getString(R.string.entry_post_end_ticker),
								mContext.getString(R.string.post_entry_completed_msg));

						// Notifies any EventBus subscribers that the post has finished.
						EventBus.getDefault().post(PostEntryEvent.createEvent());

					} else {
						// At least one service is still pending or has failed, so the same post id
						// is polled again after the interval.
						Intent i = new Intent(mContext, SnsPostStatusReceiver.class);

						i.putExtra(PREF_KEY_POST_ID, postId);

						PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

						AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

						am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + EXTERNAL_POST_INTERVAL_TIME, pi);
					}
                }
            }
            @Override
            public void onFailure(RetrofitError error) {

				// A failed request is not retried: it shows the error notification and ends the
				// check at once.
				Intent i = MainActivity.createIntent(mContext, 0);
				NotificationUtil.getInstance().show(
						mContext,
						200,
						i,
						mContext.getString(R.string.entry_post_error_title),
						mContext.getString(R.string.entry_post_error_ticker),
						mContext.getString(R.string.post_entry_sns_post_unknown_error)
				);
				finishCheckStatus(false);

            }
        });

	}


	/**
	 * Codes 0 and 200 pass. Any other code, including the pending 100, fails.
	 */
	private boolean isExternalPostSucceeded(int statusCode){
		return statusCode == 0 || statusCode == 200;
	}

	/**
	 * Success stores the completed overall status and failure stores the none status. After that,
	 * the Facebook, Twitter and Ameba statuses are set back to none.
	 */
	private void finishCheckStatus(boolean isSuccessCompletion){
		if(isSuccessCompletion){
			PostStatusController.setPostStatus(mContext, PostStatusController.POST_STATUS_POST_COMPLTED);
		} else {
			PostStatusController.setPostStatus(mContext,PostStatusController.POST_STATUS_NONE);
		}
		PostStatusController.setFacebookPostStatus(mContext,PostStatusController.EXTERNAL_POST_STATUS_NONE);
		PostStatusController.setTwitterPostStatus(mContext,PostStatusController.EXTERNAL_POST_STATUS_NONE);
		PostStatusController.setAmebaPostStatus(mContext, PostStatusController.EXTERNAL_POST_STATUS_NONE);
	}

}
