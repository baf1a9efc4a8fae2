/*
 * Tests for the service settings screen: push switches, the push user list, connecting Facebook
 * and Twitter through a web page, sharing, private mode, and rolling back when the server fails.
 * Each test signs in "taro", may seed settings with serverSend, opens the screen with
 * openServices, clicks checkboxes and then polls the server with waitForServer until a flag holds.
 * Connecting is played by building the web screen from the intent the settings screen started,
 * calling its WebViewClient with the URLs the site would load, and handing the web screen's result
 * back with receiveResult.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.host.ApiServer;
import jp.dallevan.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingServiceActivityTest extends AppTestBase {

    @Test
    public void pushSwitchesChangeTheServerAndTheListShowsPushUsers() throws Exception {
        signIn("taro", "Taro");
        // Taro subscribes to Hana's update pushes, so the push user list should show Hana.
        long hana = ApiServer.addUser("hana", "Hana");
        serverSend("taro", "PUT", "1/users/me/updatePushes/" + hana, "");
        // With nicePushFlag off the nice box starts unchecked, while the comment box starts
        // checked.
        serverSend("taro", "PUT", "1/users/me/settings", "{\"nicePushFlag\":\"0\"}");
        Activity service = openServices();
        service.findViewById(R.id.label_push).performClick();
        Activity push = next(service);
        final CheckBox comment = (CheckBox) push.findViewById(R.id.cb_push_comment);
        final CheckBox nice = (CheckBox) push.findViewById(R.id.cb_push_nice);
        // Waits until the boxes show the seeded server state before toggling them.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comment.isChecked() && !nice.isChecked();
            }
        });
        int[] boxes = {R.id.cb_push_comment, R.id.cb_push_nice, R.id.cb_push_follow, R.id.cb_push_update};
        // Each box is clicked once, with a main-loop turn between clicks; comment goes to off,
        // nice to on, and follow and update, which start on, go to off.
        for (int id : boxes) {
            push.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        waitForServer("taro", "commentPushFlag", false);
        waitForServer("taro", "nicePushFlag", true);
        waitForServer("taro", "followPushFlag", false);
        waitForServer("taro", "postEntryPushFlag", false);

        // The same push screen lists the users whose updates Taro follows.
        push.findViewById(R.id.setting_push_user_list).performClick();
        final ListView list = (ListView) next(push).findViewById(R.id.common_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // The first row is built fresh from the adapter and must name Hana.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hana", ((TextView) row.findViewById(R.id.user_row_name)).getText().toString());
    }

    @Test
    public void connectShareAndPrivateModeChangeTheUser() throws Exception {
        signIn("taro", "Taro");
        Activity service = openServices();
        CheckBox connect = (CheckBox) service.findViewById(R.id.cb_connect_facebook);
        final CheckBox share = (CheckBox) service.findViewById(R.id.cb_share_facebook);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the share box to be disabled shows the user's settings have loaded
                // with Facebook not yet connected.
                return !share.isEnabled(); // the layout enables it until the user comes
            }
        });
        // The click does not connect anything; it starts the web connect screen, which the test
        // builds from that intent.
        connect.performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(service).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(WebViewForSnsConnectActivity.class, open).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(view);
        // The connect page is opened with state=native.
        assertEquals(DallevanResourceConstant.BASE_URL + "facebook/connect?state=native", page.getLastLoadedUrl());
        // the connect page: the user allows the app at Facebook, the site links the account, then sends the app's return URL
        serverSend("taro", "PUT", "1/users/me/settings", "{\"facebookConnectFlag\":\"1\"}");
        // Returning true means the app handles the return URL instead of loading it; the web
        // screen finishes and stores the connected flag locally.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, DallevanResourceConstant.BASE_API_URL + "native/connected"));
        assertTrue(web.isFinishing());
        assertTrue(PreferenceUtil.getUserPreference(web).getBoolean("SNS_CONNECT_FACEBOOK", false));
        // The web screen's result goes back to the settings screen by hand; connect then shows
        // checked and share becomes usable.
        shadowOf(service).receiveResult(open, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(connect.isChecked());
        assertTrue(share.isEnabled());

        // Turns on sharing and private mode, then waits for both flags on the server.
        share.performClick();
        ShadowLooper.idleMainLooper();
        service.findViewById(R.id.cb_private_mode).performClick();
        waitForServer("taro", "facebookPubFlag", true);
        waitForServer("taro", "followrequestFlag", true);
        ShadowLooper.idleMainLooper();
        // Disconnecting clears both the connect and share flags on the server, and the share box
        // ends unchecked and disabled.
        connect.performClick();
        waitForServer("taro", "facebookConnectFlag", false);
        waitForServer("taro", "facebookPubFlag", false);
        ShadowLooper.idleMainLooper();
        assertFalse(share.isChecked() || share.isEnabled());
    }

    @Test
    public void connectPageBackedOutOrClosedLeavesTheServiceUnlinked() throws Exception {
        signIn("taro", "Taro");
        Activity service = openServices();
        CheckBox connect = (CheckBox) service.findViewById(R.id.cb_connect_twitter);
        connect.performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(service).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(WebViewForSnsConnectActivity.class, open).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(view);
        assertEquals(DallevanResourceConstant.BASE_URL + "twitter/connect?state=native", page.getLastLoadedUrl());
        // the maintenance page is kept out, the screen stays; the close page shuts it with no result
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, DallevanResourceConstant.BASE_URL + "deca_maintenance"));
        assertFalse(web.isFinishing());
        // Its return value is not checked; what matters is that the screen finishes with
        // RESULT_CANCELED.
        page.getWebViewClient().shouldOverrideUrlLoading(view, DallevanResourceConstant.BASE_URL + "sns/close");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        // A cancelled connect leaves the box unchecked, sharing disabled and no local connected
        // flag.
        shadowOf(service).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertFalse(connect.isChecked());
        assertFalse(service.findViewById(R.id.cb_share_twitter).isEnabled());
        assertFalse(PreferenceUtil.getUserPreference(web).getBoolean("SNS_CONNECT_TWITTER", false));
    }

    @Test
    public void refusedChangesTurnTheBoxesBack() throws Exception {
        signIn("taro", "Taro");
        // Seeds Twitter as connected and shared, so both boxes start checked.
        serverSend("taro", "PUT", "1/users/me/settings", "{\"twitterConnectFlag\":\"1\",\"twitterPubFlag\":\"1\"}");
        Activity service = openServices();
        final CheckBox connect = (CheckBox) service.findViewById(R.id.cb_connect_twitter);
        final CheckBox share = (CheckBox) service.findViewById(R.id.cb_share_twitter);
        final CheckBox priv = (CheckBox) service.findViewById(R.id.cb_private_mode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return connect.isChecked() && share.isChecked();
            }
        });
        service.findViewById(R.id.label_push).performClick();
        ShadowLooper.idleMainLooper();
        Activity push = next(service);
        // The follow box on the push screen is also expected to start checked.
        final CheckBox follow = (CheckBox) push.findViewById(R.id.cb_push_follow);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.isChecked();
            }
        });
        ApiServer.stop(); // the server is out of reach: every change fails
        // Three changes are tried while the server is down, with a main-loop turn after each
        // click.
        for (View box : new View[]{share, priv, follow}) {
            box.performClick();
            ShadowLooper.idleMainLooper();
        }
        connect.performClick();
        // The connect box is disabled at once, before the main loop turns, while its request is
        // pending.
        assertFalse(connect.isEnabled());
        // When every request has failed, all boxes are enabled again and follow is back on.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return connect.isEnabled() && share.isEnabled() && priv.isEnabled() && follow.isChecked();
            }
        });
        // Each box is back where it was: connect and share checked, private mode unchecked.
        assertTrue(connect.isChecked() && share.isChecked() && !priv.isChecked());
    }

    private static Activity openServices() throws Exception {
        // Builds the service screen directly rather than going through the settings menu.
        return Robolectric.buildActivity(SettingServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingServiceActivity.class)).setup().get();
    }

    /**
     * Polls the server's copy of the user until the flag reads as the wanted boolean; each poll is
     * a fresh request.
     */
    private static void waitForServer(final String amebaId, final String flag, final boolean value) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JsonObject u = serverGet(amebaId, "1/users/me").getAsJsonObject();
                return u.get(flag).getAsBoolean() == value;
            }
        });
    }
}
