/*
 * Robolectric tests of the status check that follows a post shared to Twitter or Facebook. A text
 * is posted while the server records the share as failed with 401, and then the check's scheduled
 * alarm is fired by hand. Each firing may open the error dialog screen, keep waiting (while
 * offline or while a dialog is already up), send the share again once the user has reconnected, or
 * give up after three minutes with a notification. State is read back from PostStatusController,
 * the shadow alarm manager and the server's sns_post_status answer.
 */
package jp.dallevan.receiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.activity.SnsPostErrorDialogActivity;
import jp.dallevan.activity.WebViewForSnsConnectActivity;
import jp.dallevan.api.response.GeolocationDto;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.service.PostEntryIntentService;
import jp.dallevan.service.PostStatusController;
import jp.dallevan.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SnsPostStatusReceiverTest extends AppTestBase {
    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Shared by fireAlarm and the asserts that no further check is scheduled.
     */
    private final AlarmManager mAlarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);

    @Test
    public void aTwitterShareThatFailedIsSentAgainAfterReconnecting() throws Exception {
        postSharedTo(R.id.post_twitter_btn);
        Intent shown = fireAlarm();
        assertEquals(SnsPostErrorDialogActivity.class.getName(), shown.getComponent().getClassName());
        SnsPostErrorDialogActivity dialog = Robolectric.buildActivity(SnsPostErrorDialogActivity.class, shown).setup().get();
        assertEquals(mApp.getString(R.string.post_entry_twitter_error_unauthorized_msg), message());

        tapDialog(DialogInterface.BUTTON_POSITIVE);
        // The flag is set on the server directly, standing for the sign-in the web screen would
        // complete.
        serverSend("taro", "PUT", "1/users/me/settings", "{\"twitterConnectFlag\":\"1\"}"); // the user signs in to Twitter
        // The positive button started the sign-in web screen, which connect finishes and answers
        // back to the dialog.
        connect(dialog);
        waitUntilFinishing(dialog);
        // 200 here shows that reconnecting resent the share right away; the next alarm then only
        // has to finish the post.
        assertEquals(200, sns().get("twitterStatusCode").getAsInt());

        fireAlarm();
        waitForPostStatus(PostStatusController.POST_STATUS_POST_COMPLTED);
        assertEquals(0, PostStatusController.getTwitterPostStatus(mApp));
        // No alarm left means the check stopped after the post completed.
        assertNull(shadowOf(mAlarms).peekNextScheduledAlarm());
    }

    @Test
    public void checksWaitWhileOfflineOrTheDialogIsUpAndEndAfterThreeMinutes() throws Exception {
        postSharedTo(R.id.post_twitter_btn);
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the alarm opens nothing, and the check must keep waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(fireAlarm());
        shadowOf(cm).setActiveNetworkInfo(network);
        Robolectric.buildActivity(SnsPostErrorDialogActivity.class, fireAlarm()).setup();
        // The alarm still fires, but returns no screen while the first dialog is up, and the post
        // stays in the external posting state.
        assertNull(fireAlarm()); // no second dialog while the first is up
        assertEquals(PostStatusController.POST_STATUS_EXTERNAL_POSTING, PostStatusController.getPostStatus(mApp));

        // the share began more than three minutes ago
        PreferenceUtil.getUserPreference(mApp).edit().putLong(SnsPostStatusReceiver.PREF_KEY_SNS_POST_START_TIME,
                System.currentTimeMillis() - 181000).commit();
        // 181000 ms is three minutes and one second, so this firing passes the limit: the status
        // drops to none, Twitter's status resets to 0 and no alarm is rescheduled.
        fireAlarm();
        assertEquals(PostStatusController.POST_STATUS_NONE, PostStatusController.getPostStatus(mApp));
        assertEquals(0, PostStatusController.getTwitterPostStatus(mApp));
        assertNull(shadowOf(mAlarms).peekNextScheduledAlarm());
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(mApp.getString(R.string.post_entry_sns_post_unknown_error),
                shadowOf(shadowOf(nm).getNotification(200)).getContentText().toString());
    }

    @Test
    public void aServiceThatStillFailsIsReportedOnceWhileAnotherIsSentAgain() throws Exception {
        postSharedTo(R.id.post_facebook_btn, R.id.post_twitter_btn);
        // One firing opens both dialogs: Facebook's is started first, and Twitter's is taken as
        // the next started activity.
        Robolectric.buildActivity(SnsPostErrorDialogActivity.class, fireAlarm()).setup(); // Facebook's
        SnsPostErrorDialogActivity twitter = Robolectric.buildActivity(SnsPostErrorDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        serverSend("taro", "PUT", "1/users/me/settings", "{\"twitterConnectFlag\":\"1\"}");
        connect(twitter);
        waitUntilFinishing(twitter);

        assertNull(fireAlarm()); // Facebook's dialog is still up: no second one
        // Twitter's share was resent, while Facebook's open dialog keeps the whole post in
        // external posting.
        assertEquals(200, PostStatusController.getTwitterPostStatus(mApp));
        assertEquals(PostStatusController.POST_STATUS_EXTERNAL_POSTING, PostStatusController.getPostStatus(mApp));
    }

    /** A text posted with these services ticked; their connections were made in the app but never reached the server. */
    private void postSharedTo(int... buttons) throws Exception {
        signIn("taro", "Taro");
        PostEntryActivity post = Robolectric.buildActivity(PostEntryActivity.class, new Intent(mApp, PostEntryActivity.class))
                .setup().get();
        // Each share button opens the sign-in screen, and connect finishes it so the button stays
        // ticked in the app.
        for (int button : buttons) {
            post.findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            connect(post);
        }
        // answer stands in for the text editor screen, returning the text and an empty location.
        answer(post, R.id.post_edittext, new Intent().putExtra("POST_BLOG_TEXT", "Sunny day")
                .putExtra("POST_LOCATION_DTO", new GeolocationDto()));
        post.findViewById(R.id.post_button).performClick();
        runService(PostEntryIntentService.class);
        waitForPostStatus(PostStatusController.POST_STATUS_EXTERNAL_POSTING);
        // The precondition of every test here is that the server recorded the Twitter share as
        // unauthorized.
        assertEquals(401, sns().get("twitterStatusCode").getAsInt());
    }

    /** Twitter's sign-in page, as it ends: it goes to the app's native address. */
    private static void connect(Activity from) {
        // Takes the sign-in intent that `from` started, so the screen that started it must be
        // passed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(WebViewForSnsConnectActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        // Loading the native "connected" address is what ends the web screen with its result.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, DallevanResourceConstant.BASE_API_URL + "native/connected");
        shadowOf(from).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /** Lets the status check's alarm go off; gives the screen it opened, if any. */
    private Intent fireAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(mAlarms).getNextScheduledAlarm();
        // Advances the main looper clock by 5 s so time-based work due before the alarm runs
        // first.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Cancelling before sending means a non-null peek below can only be an alarm the check
        // scheduled anew.
        mAlarms.cancel(alarm.operation);
        alarm.operation.send();
        // Waits up to 50 turns of 20 ms, about 1 s, stopping early once a new alarm is scheduled
        // or the post has left external posting.
        for (int i = 0; i < 50 && shadowOf(mAlarms).peekNextScheduledAlarm() == null
                && PostStatusController.getPostStatus(mApp) == PostStatusController.POST_STATUS_EXTERNAL_POSTING; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Null when this firing opened no screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static JsonObject sns() throws Exception {
        // Uses the first entry in the list's data, which is taken as the post under test.
        String postId = serverGet("taro", "1/users/me/entries").getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject()
                .get("postId").getAsString();
        return serverGet("taro", "sns_post_status/" + postId).getAsJsonObject().getAsJsonObject("result");
    }

    private static String message() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }
}
