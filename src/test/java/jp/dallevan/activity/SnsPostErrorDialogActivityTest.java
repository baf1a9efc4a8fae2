/*
 * Tests SnsPostErrorDialogActivity under Robolectric against the test ApiServer. Each test posts
 * an entry as taro with a Twitter share. It then opens the dialog with the extras the status check
 * uses (post id, SNS type, error code) and taps a dialog button. The outcome is checked in the
 * server's SNS status, in the post-status values PostStatusController keeps, or in the next
 * activity started. Those values live in the application context, so the loop test resets them
 * before each case, and each dialog read is the latest one Robolectric has seen.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.host.ApiServer;
import jp.dallevan.service.PostStatusController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SnsPostErrorDialogActivityTest extends AppTestBase {
    /**
     * Application context used both to resolve expected strings and to read and write
     * PostStatusController values.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void retrySharesAgainToTheFailedServiceOnly() throws Exception {
        long postId = sharedEntry();
        Activity a = open(postId, SnsPostErrorDialogActivity.SNS_TYPE_AMEBA, 400);
        assertEquals(mApp.getString(R.string.post_entry_ameba_error_msg), dialog().getMessage().toString());
        // Positive is the retry button here. The activity must be finishing before the server is
        // read, so the status reflects the retried share.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntilFinishing(a);
        JsonObject sns = serverGet("taro", "sns_post_status/" + postId).getAsJsonObject().getAsJsonObject("result");
        assertEquals(200, sns.get("amebaStatusCode").getAsInt());
        // Twitter keeps its 401 because the retry resent only to Ameba, the service named in the
        // intent.
        assertEquals(401, sns.get("twitterStatusCode").getAsInt());
        // After a successful retry the controller holds 100 as the Ameba result, and the status
        // check stays enabled.
        assertEquals(100, PostStatusController.getAmebaPostStatus(mApp));
        assertTrue(PostStatusController.getSnsPostCheckEnabled(mApp));
    }

    @Test
    public void closeEndsTheCheckFromEachKindOfDialog() throws Exception {
        long postId = sharedEntry();
        int[][] cases = {{SnsPostErrorDialogActivity.SNS_TYPE_AMEBA, 401}, {SnsPostErrorDialogActivity.SNS_TYPE_TWITTER, 503},
                {SnsPostErrorDialogActivity.SNS_TYPE_FACEBOOK, 500}, {SnsPostErrorDialogActivity.SNS_TYPE_MIXI, 400}};
        int[] messages = {R.string.post_entry_ameba_error_unauthorized_msg, R.string.post_entry_error_maintenance_msg,
                R.string.post_entry_sns_error_unknown_msg, R.string.post_entry_mixi_error_msg};
        for (int i = 0; i < cases.length; i++) {
            // Each pass sets an in-progress post status and a nonzero Twitter status, so the
            // asserts after Close show this case clearing them to NONE and 0, not leftovers from
            // the previous pass.
            PostStatusController.setPostStatus(mApp, PostStatusController.POST_STATUS_EXTERNAL_POSTING);
            PostStatusController.setTwitterPostStatus(mApp, 100);
            Activity a = open(postId, cases[i][0], cases[i][1]);
            assertEquals(mApp.getString(messages[i]), dialog().getMessage().toString());
            // i == 3 is the Mixi 400 case; the other three cases expect the retry button hidden.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).getVisibility()); // only a refused share may be sent again
            tapDialog(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(a.isFinishing());
            assertEquals(PostStatusController.POST_STATUS_NONE, PostStatusController.getPostStatus(mApp));
            assertEquals(0, PostStatusController.getTwitterPostStatus(mApp));
        }
    }

    @Test
    public void aFailedRetryOrAnAbandonedSignInShowsTheErrorAgain() throws Exception {
        long postId = sharedEntry();
        Activity a = open(postId, SnsPostErrorDialogActivity.SNS_TYPE_TWITTER, 400);
        // With the server stopped the retry request fails. It is started again before the next
        // part so later server calls succeed.
        ApiServer.stop();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntilFinishing(a);
        ApiServer.start();
        assertShownAgain(a, 400);

        a = open(postId, SnsPostErrorDialogActivity.SNS_TYPE_TWITTER, 401);
        // For a Twitter 401 the positive button starts the WebView sign-in screen instead of
        // resending.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent signIn = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewForSnsConnectActivity.class.getName(), signIn.getComponent().getClassName());
        shadowOf(a).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertShownAgain(a, 401);
        assertFalse(PostStatusController.getSnsPostCheckEnabled(mApp));
    }

    /** An entry shared to Twitter, which the user never connected on the server. */
    private static long sharedEntry() throws Exception {
        signIn("taro", "Taro");
        // twitterPostFlag=1 asks the server to share to Twitter; the postId read from the
        // response's result keys every later lookup.
        return serverSend("taro", "POST", "entry", "entryText=Hi&twitterPostFlag=1").getAsJsonObject().getAsJsonObject("result")
                .get("postId").getAsLong();
    }

    /** The dialog as the status check starts it. */
    private Activity open(long postId, int type, int code) {
        Intent intent = new Intent(mApp, SnsPostErrorDialogActivity.class).putExtra("INTENT_KEY_POST_ID", postId)
                .putExtra("INTENT_KEY_SNS_TYPE", type).putExtra("INTENT_KEY_SNS_ERROR_CODE", code)
                .setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start and resume, so the dialog is already
        // showing when it is returned.
        return Robolectric.buildActivity(SnsPostErrorDialogActivity.class, intent).setup().get();
    }

    private static void assertShownAgain(Activity a, int code) {
        // A missing extra reads as -1 and so fails the compare against the Twitter type or the
        // expected code.
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(SnsPostErrorDialogActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(SnsPostErrorDialogActivity.SNS_TYPE_TWITTER, again.getIntExtra("INTENT_KEY_SNS_TYPE", -1));
        assertEquals(code, again.getIntExtra("INTENT_KEY_SNS_ERROR_CODE", -1));
    }

    private static org.robolectric.shadows.ShadowAlertDialog dialog() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
    }
}
