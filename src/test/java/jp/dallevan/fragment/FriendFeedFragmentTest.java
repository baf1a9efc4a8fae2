/*
 * Robolectric tests of the feed tab. startMain opens the main screen through the splash and keeps
 * its FeedSwitchFragment. The friend feed lists the user's own entries, those of followed users
 * and those of followed tags, newest first, with ads mixed in. It has a recommended-users block,
 * pages on scroll, reloads on refresh, and puts a new post on top when a PostEntryEvent is sent.
 * The spinner switches to a grid of everyone's recent entries. rows turns adapter items into text
 * or "AD", and waitRows polls until the entry count, ads not counted, matches.
 */
package jp.dallevan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonElement;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.SplashActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.event.PostEntryEvent;
import jp.dallevan.host.ApiServer;
import jp.fenvavel.android.model.AdCompatible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FriendFeedFragmentTest extends AppTestBase {

    private FeedSwitchFragment mFeed;

    private void startMain() throws Exception {
        FragmentActivity main = (FragmentActivity) next(next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedSwitchFragment) {
                mFeed = (FeedSwitchFragment) f;
            }
        }
    }

    private static List<String> rows(Adapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not AdCompatible are left out of the rows.
            if (item instanceof AdCompatible) {
                out.add(((AdCompatible) item).isAdvertisement() ? "AD" : ((EntryAll) item).getEntry().getEntryText());
            }
        }
        return out;
    }

    /** Waits for the list to hold this many entries; gives its rows, "AD" for an ad. */
    private static List<String> waitRows(final Adapter adapter, final int entries) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ads are not counted: rows [e, e, e, AD, e] give 4 entries.
                return rows(adapter).size() - Collections.frequency(rows(adapter), "AD") == entries;
            }
        });
        return rows(adapter);
    }

    @Test
    public void feedShowsFollowedUsersAndTagsNewestFirstWithAdsAndRecommendsAndANewPostOnTop() throws Exception {
        signIn("taro", "Taro");
        long jiro = ApiServer.addUser("jiro", "Jiro");
        ApiServer.addUser("hanako", "Hanako");
        postEntry("taro", "mine");
        postEntry("jiro", "jiro 1");
        postEntry("hanako", "not followed");
        postEntry("jiro", "jiro 2");
        serverSend("taro", "PUT", "1/users/me/follows/" + jiro, "");
        // The tag is resolved to its id through the server, whose answer is keyed by the tag name.
        long cafe = serverSend("taro", "POST", "1/tags/resolve", "{\"t\":\"カフェ\"}").getAsJsonObject()
                .getAsJsonObject("カフェ").get("id").getAsLong();
        serverSend("taro", "PUT", "1/users/me/followTags/" + cafe, "");
        startMain();


        ListView list = (ListView) mFeed.getView().findViewById(R.id.entry_list);
        // The ad comes after the first three entries. The two rows after it carry #カフェ, the
        // followed tag, and the unfollowed user's post is absent.
        assertEquals(Arrays.asList("jiro 2", "jiro 1", "mine", "AD", "新しいお店のモーニング #カフェ #朝ごはん", "港町を歩いた一日 #旅 #カフェ"),
                waitRows(list.getAdapter(), 5));
        final ViewGroup users = (ViewGroup) mFeed.getView().findViewById(R.id.recommend_user);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return users.getChildCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, mFeed.getView().findViewById(R.id.recommend_container).getVisibility());

        postEntry("taro", "just posted");
        // The event makes the feed reload, so the new post is counted as a sixth entry and shown
        // on top.
        EventBus.getDefault().post(PostEntryEvent.createEvent());
        assertEquals("just posted", waitRows(list.getAdapter(), 6).get(0));
    }

    @Test
    public void recommendedUsersShowOnRefreshOnceThereAreSome() throws Exception {
        signIn("taro", "Taro");
        // Following every recommended user (up to 100) leaves none to recommend, so the block
        // hides.
        for (JsonElement u : serverGet("taro", "1/recommends/me/users?limit=100").getAsJsonObject().getAsJsonArray("data")) {
            serverSend("taro", "PUT", "1/users/me/follows/" + u.getAsJsonObject().get("userId").getAsLong(), "");
        }
        startMain();
        final ViewGroup users = (ViewGroup) mFeed.getView().findViewById(R.id.recommend_user);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return users.getVisibility() == View.GONE;
            }
        });

        // A newly added user can be recommended, and a refresh shows exactly that one.
        ApiServer.addUser("hanako", "Hanako");
        ((FriendFeedFragment) mFeed.getChildFragmentManager().findFragmentByTag("friend_feed")).onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return users.getChildCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, users.getVisibility());
    }

    @Test
    public void feedPagesOnScrollRefreshesOnPullAndTheRecentGridShowsEveryonesEntries() throws Exception {
        signIn("taro", "Taro");
        long jiro = ApiServer.addUser("jiro", "Jiro");
        serverSend("taro", "PUT", "1/users/me/follows/" + jiro, "");
        for (int i = 1; i <= 25; i++) {
            postEntry("jiro", "jiro " + i);
        }
        ApiServer.addUser("hanako", "Hanako");
        postEntry("hanako", "not followed");
        startMain();
        final ListView list = (ListView) mFeed.getView().findViewById(R.id.entry_list);
        // The first page holds 20 entries, with an ad after the third.
        assertEquals(Arrays.asList("jiro 25", "jiro 24", "jiro 23", "AD", "jiro 22"), waitRows(list.getAdapter(), 20).subList(0, 5));
        // Selecting the last row loads the next page, which brings the count to 25.
        list.setSelection(list.getCount() - 1);
        List<String> all = waitRows(list.getAdapter(), 25);
        all.removeAll(Arrays.asList("AD"));
        // With ads removed, the entries run from "jiro 25" down, so index 19 is "jiro 6" (25 minus
        // 19) and index 24 is "jiro 1".
        assertEquals("jiro 6", all.get(19));
        assertEquals("jiro 1", all.get(24));

        // a post of one's own pushed in while an ad row shows further down is at the top once back there
        list.setSelection(rows(list.getAdapter()).indexOf("AD"));
        // Idling 20 ms lets the list settle on the ad row before the new post arrives.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        postEntry("taro", "mine");
        EventBus.getDefault().post(PostEntryEvent.createEvent());
        assertEquals("mine", waitRows(list.getAdapter(), 26).get(0));
        // The list scrolls up 60 px at a time, at most 200 steps, until its first visible position
        // is 0.
        for (int i = 0; i < 200 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-60);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // findViewById returns the first card text in the list, so this is the top card's text.
        assertEquals("mine", ((android.widget.TextView) list.findViewById(R.id.card_content_text)).getText().toString());

        postEntry("jiro", "jiro 26");
        ((FriendFeedFragment) mFeed.getChildFragmentManager().findFragmentByTag("friend_feed")).onRefresh();
        // A refresh starts over with a first page of 20 entries, with the new post on top.
        assertEquals("jiro 26", waitRows(list.getAdapter(), 20).get(0));

        ((Spinner) mFeed.getView().findViewById(R.id.feed_switch_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Switching to the grid hides the friend feed fragment rather than removing it.
        assertTrue(mFeed.getChildFragmentManager().findFragmentByTag("friend_feed").isHidden());
        StaggeredGridView grid = (StaggeredGridView) mFeed.getView().findViewById(R.id.article_grid);
        // The recent grid also shows the post of the user who is not followed, newest first, again
        // with an ad after the third entry.
        assertEquals(Arrays.asList("not followed", "jiro 25", "jiro 24", "AD", "jiro 23"), waitRows(grid.getAdapter(), 20).subList(0, 5));
    }
}
