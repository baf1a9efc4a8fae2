/*
 * Robolectric tests drive the friend-search screen, opened from the first item of the settings
 * menu, against a test server. One test searches users by name, follows one, opens their page and
 * lists talents. The other test connects a Facebook account through the web-view connect screen
 * before listing SNS friends. The static helpers here are also imported by other test classes.
 * names waits until a user list holds enough rows and reads each row's name, userRow finds a
 * laid-out row by its name, friendSearch opens the screen, and click clicks a view and then runs
 * the main looper.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.FriendSearchSnsActivity;
import jp.dallevan.activity.SettingActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.activity.WebViewForSnsConnectActivity;
import jp.dallevan.constant.DallevanResourceConstant;

import static jp.dallevan.fragment.CalendarDialogFragmentTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendSearchFragmentTest extends AppTestBase {

    /** The names a user list shows, once it shows at least {@code least}. */
    static List<String> names(Activity screen, final int least) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.common_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count leaves out header and footer views, so least counts user rows only.
                // For example, 6 adapter items with one header and one footer give 4 rows.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                        - list.getFooterViewsCount() >= least;
            }
        });
        List<String> out = new ArrayList<>();
        // Starts at the first position after the headers and stops before the footers, matching
        // the count used in the wait.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.user_row_name);
            // A row without a user_row_name view is recorded as "(empty)". The Twitter check below
            // expects exactly one such row.
            out.add(name == null ? "(empty)" : name.getText().toString());
        }
        return out;
    }

    /** The shown row of this user (clicks on rows outside the window would leave ButterKnife's debouncing off). */
    static View userRow(Activity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.common_list);
        // Runs pending main-thread work first, so the list has laid out its children before they
        // are scanned.
        ShadowLooper.idleMainLooper();
        // getChildCount and getChildAt only cover rows that are laid out, unlike the adapter
        // positions used by names.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.user_row_name);
            if (row != null && row.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails with the searched name when no laid-out row shows it.
        throw new AssertionError(name);
    }

    static Activity friendSearch() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView menu = (ListView) settings.findViewById(R.id.common_list);
        // Clicks position 0 with id 0, which opens the friend-search screen as the activity that
        // next returns.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        return next(settings);
    }

    static void click(View v) {
        v.performClick();
        // Idling the main looper runs whatever the click posted, so its effects can be seen when
        // click returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void findsUsersByNameFollowsAndOpensThemAndListsTalents() throws Exception {
        final long hanako = signIn("hanako", "Hanako");
        signIn("hanabi", "Hanabi");
        enter("taro", "Taro");
        Activity search = friendSearch();
        List<String> talents = Arrays.asList("Dallevan公式", "はなカフェ", "そらラン", "旅ノート");
        // Before any search, the list shows the four talents in this order.
        assertEquals(talents, names(search, 4));

        click(search.findViewById(R.id.friend_search_dallevan));
        final Activity byName = next(search);
        EditText query = (EditText) byName.findViewById(R.id.friend_search);
        query.setText("hana");
        // The IME search action on the field starts the search, as the keyboard's search key
        // would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The hidden official-section header is the sign that the search results have
                // replaced the talent list.
                return byName.findViewById(R.id.official_section_header).getVisibility() == View.GONE;
            }
        });
        // "hana" matches one talent and both signed-in users, and the talent comes first.
        assertEquals(Arrays.asList("はなカフェ", "Hanako", "Hanabi"), names(byName, 3));

        click(userRow(byName, "Hanako").findViewById(R.id.button_follow));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the server as taro until hanako's followStatus reports followed, since the
                // follow request finishes asynchronously.
                return serverGet("taro", "1/users/" + hanako).getAsJsonObject().getAsJsonObject("followStatus")
                        .get("followed").getAsBoolean();
            }
        });
        // Tapping the name, not the follow button, starts the user page with the user's id in the
        // user_id extra.
        click(userRow(byName, "Hanako").findViewById(R.id.user_row_name));
        Intent page = shadowOf(byName).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(hanako, page.getLongExtra("user_id", 0));

        // The more button on the first screen opens a full list that shows the same four talents.
        click(search.findViewById(R.id.btn_list_more));
        assertEquals(talents, names(next(search), 4));
    }

    @Test
    public void snsFriendsNeedTheConnectScreenFirstAndListOnlyConnectedOnes() throws Exception {
        signIn("hanako", "Hanako");
        // Only hanako turns on the Facebook flag, and jiro turns on none, so jiro must stay out of
        // the Facebook friend list.
        serverSend("hanako", "PUT", "1/users/me/settings", "{\"facebookConnectFlag\":\"1\"}");
        signIn("jiro", "Jiro");
        enter("taro", "Taro");
        // taro starts connected to Twitter only, so Facebook needs the connect screen and Twitter
        // does not.
        serverSend("taro", "PUT", "1/users/me/settings", "{\"twitterConnectFlag\":\"1\"}");
        Activity search = friendSearch();

        click(search.findViewById(R.id.friend_search_facebook));
        // Tapping the dialog's positive button starts the connect screen, whose intent is captured
        // on the next line.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent connect = shadowOf(search).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(WebViewForSnsConnectActivity.class, connect).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        // the connect page links the account at the site, then sends the app's return URL
        serverSend("taro", "PUT", "1/users/me/settings", "{\"facebookConnectFlag\":\"1\"}");
        // Feeding the return URL to the web view's client makes the connect screen set its result.
        // That result is then delivered back to the search screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, DallevanResourceConstant.BASE_API_URL + "native/connected");
        shadowOf(search).receiveResult(connect, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Activity facebook = next(search);
        assertEquals(FriendSearchSnsActivity.class, facebook.getClass());
        // Of the two other users, only hanako has Facebook connected.
        assertEquals(Arrays.asList("Hanako"), names(facebook, 1));

        click(search.findViewById(R.id.friend_search_twitter));
        // No other user has Twitter connected, so the Twitter list opens without a dialog and
        // shows a single empty row.
        assertEquals(Arrays.asList("(empty)"), names(next(search), 1));
    }
}
