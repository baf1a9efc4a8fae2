/*
 * Robolectric tests of the Find tab. startFind signs in, posts an entry, opens the main screen
 * through the splash, selects tab 1, and keeps its FindSwitchFragment and that fragment's view;
 * each test calls it before reading the fields. On the tag side, the ranking, popular, recommended
 * and history blocks fill from the test server, a follow button changes the tag follow on the
 * server and in other blocks, and a search opens TagFeedActivity and adds a history entry that
 * appears after a refresh. On the official side, banners, the talent ranking, following, pickups
 * and curations are checked, and the banners rotate every 7 seconds. Texts are gathered by a
 * recursive walk over the views.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.SplashActivity;
import jp.dallevan.activity.TagFeedActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.host.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindTagFragmentTest extends AppTestBase {

    /**
     * These three fields are set by startFind and are null until it has run.
     */
    private Activity mMain;
    private View mFind;
    private FindSwitchFragment mSwitch;

    private void startFind() throws Exception {
        signIn("taro", "Taro");
        postEntry("taro", "hello");
        mMain = next(next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        ((ViewGroup) mMain.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // If the manager holds several FindSwitchFragment instances, the last one wins.
        for (Fragment f : ((FragmentActivity) mMain).getSupportFragmentManager().getFragments()) {
            if (f instanceof FindSwitchFragment) {
                mSwitch = (FindSwitchFragment) f;
                mFind = f.getView();
            }
        }
    }

    /** The texts of the views of this id under the group, in order. */
    private static List<String> texts(View group, int id) {
        List<String> out = new ArrayList<>();
        collect(group, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Depth-first, each parent before its children, so the texts come in layout order.
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static List<String> waitTexts(final View group, final int id, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = texts(group, id);
                return shown.size() == count && !shown.contains(""); // rows may come before their names
            }
        });
        return texts(group, id);
    }

    @Test
    public void tagBlocksShowTheServersTagsFollowFromThemAndSearchOpensTheTagFeed() throws Exception {
        ApiServer.addUser("jiro", "Jiro");
        // A photo is uploaded with the body "jpeg", and its id is attached to the first #cat post.
        String photo = serverSend("jiro", "POST", "photos", "jpeg").getAsJsonObject().get("id").getAsString();
        // The form body decodes to the text "#cat one".
        serverSend("jiro", "POST", "entry", "entryText=%23cat+one&photoIds=" + photo);
        postEntry("jiro", "#cat two #dog");
        postEntry("jiro", "#cat three");
        startFind();

        View ranking = mFind.findViewById(R.id.tag_ranking_block);
        // #cat, used in all three posts above, ranks first; the other four are tags the server
        // returns as well.
        assertEquals(Arrays.asList("#cat", "#日記", "#カフェ", "#お知らせ", "#朝ごはん"), waitTexts(ranking, R.id.tag_name, 5));
        // The popular block names its tags with tag_name_1 rather than tag_name.
        assertEquals("#cat", waitTexts(mFind.findViewById(R.id.tag_popular_block), R.id.tag_name_1, 1).get(0));
        assertEquals("#cat", waitTexts(mFind.findViewById(R.id.tag_recommend_block), R.id.tag_name, 9).get(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mFind.findViewById(R.id.tag_history_block).getVisibility() == View.GONE; // once no history comes
            }
        });

        // findViewById returns the first follow button in the ranking, the one on the #cat row.
        final View follow = ranking.findViewById(R.id.button_follow);
        follow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.isSelected();
            }
        });
        // The server keeps the followed tag's name without the "#".
        assertEquals("cat", serverGet("taro", "1/users/me/followTags").getAsJsonObject().getAsJsonArray("data").get(0)
                .getAsJsonObject().get("name").getAsString());
        // Following #cat in the ranking also selects the follow button of the same tag in the
        // recommended block.
        assertTrue(mFind.findViewById(R.id.tag_recommend_block).findViewById(R.id.button_follow).isSelected());
        // Idling the looper lets the first click's UI work finish before the second click
        // unfollows.
        ShadowLooper.idleMainLooper();
        follow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !follow.isSelected();
            }
        });
        assertEquals(0, serverGet("taro", "1/users/me/followTags").getAsJsonObject().getAsJsonArray("data").size());

        EditText search = (EditText) mFind.findViewById(R.id.tag_search);
        search.setText("dog");
        // The search action on the field opens the tag feed for "#dog"; the "#" is added to what
        // was typed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity tagFeed = next(mMain);
        assertEquals(TagFeedActivity.class, tagFeed.getClass());
        assertEquals("#dog", ((TextView) tagFeed.findViewById(R.id.tag_name)).getText().toString());
        // The test waits until the server records the search, then refreshes, so that the history
        // block shows it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverGet("taro", "1/users/me/history/tags").getAsJsonObject().getAsJsonArray("data").size() == 1;
            }
        });
        ((FindTagFragment) mSwitch.getChildFragmentManager().findFragmentByTag(FindTagFragment.TAG_TAG_SEARCH)).onRefresh();
        assertEquals(Arrays.asList("#dog"), waitTexts(mFind.findViewById(R.id.tag_history_block), R.id.tag_name, 1));
    }

    @Test
    public void officialShowsBannersTalentRankingWithFollowPickupsAndCurations() throws Exception {
        ApiServer.addUser("jiro", "Jiro");
        serverSend("jiro", "PUT", "1/users/me/follows/2", "");
        startFind();
        mFind.findViewById(R.id.btn_switch_official).performClick();
        ShadowLooper.idleMainLooper();
        View official = mSwitch.getChildFragmentManager().findFragmentByTag("official").getView();
        assertEquals(View.VISIBLE, official.getVisibility());

        View ranking = official.findViewById(R.id.official_ranking_container);
        assertEquals(Arrays.asList("はなカフェ", "Dallevan公式", "そらラン", "旅ノート"), waitTexts(ranking, R.id.user_nickname, 4));
        // The first follow button in the body's second child follows user 1, as the server check
        // below confirms.
        final View follow = ((ViewGroup) official.findViewById(R.id.official_content_body)).getChildAt(1).findViewById(R.id.follow_btn);
        follow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.isSelected();
            }
        });
        assertTrue(serverGet("taro", "1/users/me/follows/1").getAsJsonObject().getAsJsonObject("1").get("followed").getAsBoolean());
        assertEquals(Arrays.asList("Dallevan公式", "はなカフェ", "旅ノート"),
                waitTexts(official.findViewById(R.id.official_talent_list_container), R.id.user_row_name, 3));
        assertEquals(Arrays.asList("朝を楽しむ日記", "週末のカフェ巡り", "小さな旅の記録"),
                waitTexts(official.findViewById(R.id.official_collection_container), R.id.curation_title, 3));

        final View banner = official.findViewById(R.id.official_banner_image_2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner gets its click listener only after the banners load, so the test
                // waits for it before clicking.
                return banner.hasOnClickListeners();
            }
        });
        banner.performClick();
        Activity user = next(mMain);
        assertEquals(UserPageActivity.class, user.getClass());
        // The second banner opens the page of user 4.
        assertEquals(4, user.getIntent().getLongExtra("user_id", 0));

        // every 7 s the next banner shows: the one to user 4, then the one to user 2
        for (long to : new long[] {4, 2}) {
            // Idling the looper for 7 seconds moves the flipper on by one banner, and the test
            // then taps the one it shows.
            ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
            ((ViewFlipper) official.findViewById(R.id.official_banner_flipper)).getCurrentView().performClick();
            assertEquals(to, next(mMain).getIntent().getLongExtra("user_id", 0));
        }
    }

    @Test
    public void leavingTheMainScreenBeforeItsLoadsArriveDoesNotCrash() throws Exception {
        signIn("taro", "Taro");
        closeBeforeItsAnswers(MainActivity.class); // banners, blocks and feeds
    }
}
