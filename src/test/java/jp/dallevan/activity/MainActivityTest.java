/*
 * Tests the main screen that a signed-in user reaches from the splash screen. startMain prepares
 * the server (optional profile thumbnail, a number of entries), follows the splash through two
 * started activities to the main screen, and stores the user's id in mMe. The tests cover: tab
 * badges and the thumbnail tab icon; the post and calendar buttons; scrolling to the top on
 * re-tapping the feed tab; leaving with two presses of back; and the update dialog shown when the
 * installed version is below the server's minimum.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.amebame.android.sdk.common.dto.GraphObject;
import com.amebame.android.sdk.common.http.AsyncResponseListener;
import com.amebame.android.sdk.common.http.HttpRequestException;
import com.amebame.android.sdk.common.http.Response;
import com.amebame.android.sdk.graph.Graph;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.fragment.CalendarDialogFragment;
import jp.dallevan.fragment.UpdateDialogFragment;
import jp.dallevan.host.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * The signed-in user's id, set by startMain, so another user can follow this one.
     */
    private long mMe;

    /** Signs in a user with entries, who goes from the start straight to the main screen. */
    private Activity startMain(int entries, boolean thumbnail) throws Exception {
        mMe = signIn("taro", "Taro");
        if (thumbnail) {
            // Uploads a photo and sets its id as the user's thumbnail, which the fourth tab shows
            // as its icon.
            serverSend("taro", "PUT", "1/users/me", "{\"thumbnailPhotoId\":\"" + photo() + "\"}");
        }
        for (int i = 0; i < entries; i++) {
            postEntry("taro", "day " + i);
        }
        // The splash starts one activity and that one starts the main screen, hence two hops.
        Activity main = next(next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertEquals(MainActivity.class, main.getClass());
        // Runs the work the main screen posted while it started, before any assertion reads its
        // views.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void tabsShowThumbnailAndUnreadBadgesAndButtonsOpenPostAndCalendar() throws Exception {
        long jiro = ApiServer.addUser("jiro", "Jiro");
        final Activity main = startMain(1, true);
        final ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
        assertEquals(4, tabs.getChildCount());
        // The badges of the first and third tabs start hidden.
        assertEquals(View.GONE, badge(tabs, 0).getVisibility());
        assertEquals(View.GONE, badge(tabs, 2).getVisibility());
        serverSend("taro", "PUT", "1/users/me/follows/" + jiro, "");
        serverSend("jiro", "PUT", "1/users/me/follows/" + mMe, "");
        postEntry("jiro", "new");
        // A mutual follow and a new entry from Jiro should light both badges. The clock moves past
        // a minute so that delayed work posted for up to that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        final ImageView icon = (ImageView) ((ViewGroup) tabs.getChildAt(3)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the clock a little, so posted work and the image load can go
                // on between checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return icon.getDrawable() instanceof GlideDrawable && badge(tabs, 2).getVisibility() == View.VISIBLE && badge(tabs, 0).getVisibility() == View.VISIBLE;
            }
        });

        ((MainActivity) main).mEntryButton.performClick();
        assertEquals(PostEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        ((MainActivity) main).mCalendarButton.performClick();
        ShadowLooper.idleMainLooper();
        // The calendar button shows its dialog under its own tag. Nothing appears under "dialog",
        // the tag the update dialog uses.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("dialog_calendar") instanceof CalendarDialogFragment);
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void theFeedTabScrollsToTopWhenTappedAgainAndBackTwiceLeaves() throws Exception {
        Activity main = startMain(12, false);
        final ListView list = (ListView) main.findViewById(R.id.entry_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Twelve entries are posted; the wait lasts until the list holds more than twelve
                // rows.
                return list.getCount() > 12;
            }
        });
        // The list is moved down first, so a tap on the already open feed tab visibly scrolls back
        // to the top.
        list.setSelection(10);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getFirstVisiblePosition() > 0);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getFirstVisiblePosition());

        // The first back press only shows the leave message and keeps the screen open. The second
        // finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.label_application_end), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aVersionBelowTheServersMinimumMustUpdate() throws Exception {
        // Raising the server's minimum above the installed version must bring up the update
        // dialog.
        ApiServer.setMinimumVersion("4.1.0");
        waitForUpdateDialog((FragmentActivity) startMain(1, false));
    }

    @Test
    public void anInstalledVersionBelowTheServersMinimumMustUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // the server's minimum stays 4.0.0
        // Lowering the installed version name below the server's minimum must bring up the same
        // dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.9.0";
        waitForUpdateDialog((FragmentActivity) startMain(1, false));
    }

    private static void waitForUpdateDialog(final FragmentActivity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog is found by its fragment tag, which the calendar test expects to stay
                // empty there.
                return main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof UpdateDialogFragment;
            }
        });
    }

    private static String photo() throws Exception {
        final String[] id = new String[1];
        // Uploads a drawable from the source tree through the SDK's graph client. The listener
        // stores the new photo id.
        Graph.api().user().postPhotos("me", "src/main/res/drawable/ic_main_tab_myself_normal.png", "me.png")
                .executeAsync(new AsyncResponseListener<GraphObject>() {
                    @Override
                    public void onSuccess(GraphObject o, Response r) {
                        id[0] = o.id;
                    }

                    @Override
                    public void onFailure(HttpRequestException e) {
                    }
                });
        // The upload is asynchronous, so this polls until the listener has set the id.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return id[0] != null;
            }
        });
        return id[0];
    }

    private static View badge(ViewGroup tabs, int i) {
        // Within each tab, the second child is the badge; the first child holds the icon.
        return ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
    }
}
