/*
 * Robolectric tests drive the notification tab of the main screen against a test server. scene
 * builds server state through the app's logic singletons and awaits each call through an Act
 * before making the next one. openTab opens the tab as a given user, and the other helpers read
 * rows, find a row by message, click rows, switch the spinner group, answer follow requests
 * through a popup menu and refresh. The fields hanako, taro and entry are set by scene and read by
 * the later steps. The tests cover group filters, opening targets, accepted, refused and withdrawn
 * requests, follow-back, the split between new and past notices, empty-inbox messages and
 * campaigns.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.activity.ExternalWebActivity;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.NiceUserListActivity;
import jp.dallevan.activity.SplashActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.response.Comment;
import jp.dallevan.api.response.Notification;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.host.ApiServer;
import jp.dallevan.logic.CommentLogic;
import jp.dallevan.logic.NiceLogic;
import jp.dallevan.logic.UserLogic;

import static jp.dallevan.fragment.CalendarDialogFragmentTest.Act;
import static jp.dallevan.fragment.CalendarDialogFragmentTest.TODAY;
import static jp.dallevan.fragment.CalendarDialogFragmentTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationFragmentTest extends AppTestBase {

    /**
     * These are message texts as the rows show them. REQUEST lacks the requester's name, so the
     * tests prepend one. Because row matches by contains, REQUEST alone finds the first request
     * row.
     */
    static final String COMMENT = "taroさんがあなたの投稿にコメントしました", NICE = "taroさんがあなたの投稿にいいね！しました",
            FOLLOW = "taroさんがあなたをフォローしました", REQUEST = "さんからフォローリクエストが届きました";
    /**
     * User and entry ids written by scene. Tests that skip scene leave them at 0.
     */
    long hanako, taro, entry;

    /** hanako posts; taro follows her, nices and comments; she goes private; then each of these users asks to follow. */
    void scene(String... requesters) throws Exception {
        hanako = signIn("hanako", "hanako");
        // The entry is posted while hanako is the acting account, right after her sign-in.
        entry = post("朝ごはん", TODAY, 0);
        taro = signIn("taro", "taro");
        Act<Boolean> a = new Act<>();
        // taro follows hanako before she goes private, so his follow is an ordinary follow and not
        // a request.
        UserLogic.getInstance().followUser(hanako, a);
        a.await();
        NiceLogic.getInstance().postNice(entry, 1, a = new Act<>());
        a.await();
        comment();
        // Switches the acting account to hanako so that the private-mode change applies to her.
        actAs("hanako");
        UserLogic.getInstance().setPrivateMode(true, a = new Act<>());
        a.await();
        for (String r : requesters) {
            // Each requester signs in and sends requestFollowUser after hanako is private,
            // producing one request notice each.
            signIn(r, r);
            UserLogic.getInstance().requestFollowUser(hanako, a = new Act<>());
            a.await();
        }
    }

    void comment() throws Exception {
        Act<Comment> c = new Act<>();
        // Posts as whichever account is acting at the time. Tests call actAs before comment to
        // choose taro.
        CommentLogic.getInstance().postComment(entry, 1, "おいしそう", c);
        c.await();
    }

    /**
     * Opens the main screen as this user, waits for the notification tab's first load (the tab is built with the screen),
     * then taps the tab as a user would; gives the tab once that has loaded.
     */
    static NotificationFragment openTab(String amebaId) throws Exception {
        actAs(amebaId);
        Activity main = next(next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        // Finds the tab by the tag a FragmentPagerAdapter gives its pages, "android:switcher:"
        // followed by the pager id and the page position.
        NotificationFragment f = (NotificationFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + MainActivity.POSITION_NOTIFICATION);
        // The first wait covers the load started when the screen was built. The second wait, after
        // the tap, covers the load the tap triggers.
        waitFor(loaded(f));
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(MainActivity.POSITION_NOTIFICATION).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(loaded(f));
        return f;
    }

    static Callable<Boolean> loaded(final NotificationFragment f) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the fragment has a view and isTransactionStarted reports false.
                return f.getView() != null && !f.isTransactionStarted();
            }
        };
    }

    /** The rows but ads, whose stock a load only orders when low. */
    static List<String> notices(NotificationFragment f) {
        List<String> out = rows(f);
        // List.remove(Object) drops only the first "ad". A second ad row would stay in the list.
        out.remove("ad");
        return out;
    }

    /** The rows shown: a notice's message (without its time), a separator's text or "ad". */
    static List<String> rows(NotificationFragment f) {
        ListView list = (ListView) f.getView().findViewById(R.id.common_list);
        List<String> out = new ArrayList<>();
        // Starts after the headers but does not skip footers, so footer views are read as rows as
        // well.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Separator rows are bare TextViews. Any row with no noti_message view is counted as
            // an ad.
            TextView m = (TextView) (v instanceof TextView ? v : v.findViewById(R.id.noti_message));
            out.add(m == null ? "ad" : m.getText().toString().replaceAll("　.*", ""));
        }
        return out;
    }

    static View row(NotificationFragment f, String message) {
        ListView list = (ListView) f.getView().findViewById(R.id.common_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Matches the Notification item's message with HTML tags stripped, by contains, and
            // returns the first match as a freshly built view.
            if (item instanceof Notification && ((Notification) item).getMessage().replaceAll("<[^>]+>", "").contains(message)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        // Fails with the searched text when no notice contains it.
        throw new AssertionError(message);
    }

    static Intent open(NotificationFragment f, String message, Class<?> screen) {
        row(f, message).performClick();
        Intent started = shadowOf(f.getActivity()).getNextStartedActivity();
        // Checks the screen the click started and hands back its intent so the caller can read the
        // extras.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    static void select(NotificationFragment f, int group) {
        ((Spinner) f.getView().findViewById(R.id.notification_spinner)).setSelection(group);
        // Idling lets the spinner's selection listener run before the caller reads the rows.
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the request row's menu (0 accept, 1 refuse). */
    static void answer(NotificationFragment f, String message, int item) {
        row(f, message).findViewById(R.id.btn_follow).performClick();
        // The row's menu is the most recent popup window, whose content is a ListView of the menu
        // items.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Uses the item index as both the position and the id of the click.
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
    }

    static void refresh(NotificationFragment f) throws Exception {
        // Calls onRefresh directly, the same entry point a pull-to-refresh uses, and then waits
        // for the load to finish.
        f.onRefresh();
        waitFor(loaded(f));
    }

    static Callable<Boolean> shows(final NotificationFragment f, final int notices) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts every non-ad row, including separators.
                return notices(f).size() == notices;
            }
        };
    }

    static String status(String amebaId, long of) throws Exception {
        // Returns the followStatus of user `of` as seen by amebaId, as compact JSON that the tests
        // compare as a string.
        return serverGet(amebaId, "1/users/" + of).getAsJsonObject().getAsJsonObject("followStatus").toString();
    }

    @Test
    public void noticesFilterByGroupOpenTheirPagesAndRequestsGetAccepted() throws Exception {
        scene("jiro");
        final NotificationFragment f = openTab("hanako");
        // With jiro's request, the fresh list holds the 新着 separator and four notices.
        assertEquals(Arrays.asList("新着", "jiro" + REQUEST, COMMENT, NICE, FOLLOW), notices(f));
        // Judging by the rows, group 3 holds requests and follows, and group 1 holds nices.
        select(f, 3);
        assertEquals(Arrays.asList("新着", "jiro" + REQUEST, FOLLOW), rows(f));
        select(f, 1);
        assertEquals(Arrays.asList("新着", NICE), rows(f));
        select(f, 0);

        answer(f, REQUEST, 0);
        // Accepting removes the request row, so the five non-ad rows drop to four.
        waitFor(shows(f, 4));
        // Accepting turns jiro's pending request into a follow.
        assertEquals("{\"followed\":true,\"requested\":false}", status("jiro", hanako));
        assertEquals(entry, open(f, COMMENT, EntryDetailActivity.class).getLongExtra("post_id", 0));
        assertEquals(entry, open(f, NICE, NiceUserListActivity.class).getLongExtra("post_id", 0));
        assertEquals(taro, open(f, FOLLOW, UserPageActivity.class).getLongExtra("user_id", 0));

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Refreshes on each poll until an ad row appears.
                refresh(f);
                return rows(f).contains("ad");
            }
        });
        List<String> rows = rows(f);
        // The ad row comes after the three older notices at the end of the list.
        assertEquals(Arrays.asList(COMMENT, NICE, FOLLOW, "ad"), rows.subList(rows.size() - 4, rows.size()));
    }

    @Test
    public void refusedAndWithdrawnRequestsLeaveNoFollowAndAFollowRowFollowsBack() throws Exception {
        scene("jiro", "saburo");
        NotificationFragment f = openTab("hanako");
        // Item 1 refuses the request. The six rows (separator, two requests, comment, nice,
        // follow) lose the refused request and leave five.
        answer(f, "jiro" + REQUEST, 1);
        waitFor(shows(f, 5));
        assertEquals("{\"followed\":false,\"requested\":false}", status("jiro", hanako));

        actAs("saburo");
        Act<Boolean> a = new Act<>();
        // saburo withdraws his request while hanako's list still shows it, so she then answers a
        // request that no longer exists.
        UserLogic.getInstance().withdrawRequestFollowUser(hanako, a);
        a.await();
        actAs("hanako");
        answer(f, "saburo" + REQUEST, 0);
        // Nothing visible changes here, so there is no condition to wait on. The test sleeps, runs
        // the looper and then checks that the list and saburo's status stay as they were.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(5, notices(f).size());
        assertEquals("{\"followed\":false,\"requested\":false}", status("saburo", hanako));

        final View followBack = row(f, FOLLOW).findViewById(R.id.btn_follow);
        // hanako does not follow taro yet, so the button on his follow notice starts unselected.
        assertFalse(followBack.isSelected());
        followBack.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return followBack.isSelected();
            }
        });
        // After the follow-back, hanako follows taro on the server.
        assertEquals("{\"followed\":true,\"requested\":false}", status("hanako", taro));
    }

    @Test
    public void newNoticesComeUnderRecentAndSeenOnesUnderPast() throws Exception {
        scene();
        NotificationFragment f = openTab("hanako");
        actAs("taro");
        comment();
        actAs("hanako");
        refresh(f);
        // A comment made after the tab first loaded shows under 新着, and the earlier notices move
        // under 過去のお知らせ.
        assertEquals(Arrays.asList("新着", COMMENT, "過去のお知らせ", COMMENT, NICE, FOLLOW), notices(f));
    }

    @Test
    public void anEmptyInboxSaysSoAndCampaignsOpenTheirPages() throws Exception {
        // jiro has no followers or activity, so his inbox is empty.
        signIn("jiro", "jiro");
        post("はじめまして", TODAY, 0);
        NotificationFragment f = openTab("jiro");
        View empty = f.getView().findViewById(R.id.notification_empty_content);
        TextView first = (TextView) f.getView().findViewById(R.id.empty_message_01);
        select(f, 2); // the message follows the group picked once the list has loaded
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("お知らせはまだありません", first.getText().toString());
        // Group 4 is the campaign group. Its empty state hides the first message and states that
        // no campaign is running.
        select(f, 4);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals("開催中のキャンペーンはありません",
                ((TextView) f.getView().findViewById(R.id.empty_message_02)).getText().toString());

        String link = DallevanResourceConstant.BASE_URL + "campaign/7";
        // Adds a campaign with its title, its link and its start and end times.
        ApiServer.sendCampaign("夏のフォトコンテスト開催中", link, "2015-07-01 10:00:00", "2015-07-31 23:59:59");
        refresh(f);
        // The group is selected again after the refresh before the rows are checked.
        select(f, 4);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("新着", "夏のフォトコンテスト開催中"), notices(f));
        // The period uses slashes, so the end time "2015-07-31 23:59:59" shows up as text
        // containing "2015/07/31".
        assertTrue(((TextView) row(f, "フォト").findViewById(R.id.noti_campaign_period)).getText().toString().contains("2015/07/31"));
        // Tapping the campaign opens the external web screen with the campaign link as target_url.
        assertEquals(link, open(f, "フォト", ExternalWebActivity.class).getStringExtra("target_url"));
    }
}
