/*
 * Tests TagFeedActivity, the grid of entries that carry one hashtag, against the test ApiServer.
 * Each test posts entries as server users, opens the feed for a tag and waits for the grid adapter
 * or a label to reach an expected state, because loading is asynchronous. rows reduces the adapter
 * to entry texts in display order, drag simulates a finger scroll that can page in more rows, and
 * waitText polls a label until it matches. The tests cover the listing and follow toggle, a new
 * entry announced on the EventBus while scrolled down, and the dialog for a banned tag.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.event.PostEntryEvent;
import jp.dallevan.host.ApiServer;
import jp.dallevan.model.StringFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TagFeedActivityTest extends AppTestBase {

    private static Activity open(String tag) {
        return Robolectric.buildActivity(TagFeedActivity.class, TagFeedActivity.createIntent(RuntimeEnvironment.getApplication(), tag))
                .setup().get();
    }

    /**
     * Only EntryAll items are kept, so any other items the adapter holds drop out and the list
     * lines up with entry texts in grid order.
     */
    private static List<String> rows(Adapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof EntryAll) {
                out.add(((EntryAll) adapter.getItem(i)).getEntry().getEntryText());
            }
        }
        return out;
    }

    /** Drags a finger over the view by dy pixels, as a touch scroll does. */
    private static void drag(View view, int dy) {
        // All events share the down time t and advance 10 ms per step; the ACTION_UP at t + 110
        // follows the tenth move at t + 100.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The finger moves dy/10 per step. With dy = -200 the moves land at y-20, y-40 …
            // y-200, an upward drag that scrolls toward later rows.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Gives the grid 20 ms of main-looper time to handle the gesture before the next drag.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static void waitText(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void tagFeedShowsEntriesAndFollowersFollowsAndPostsWithTheTag() throws Exception {
        signIn("taro", "Taro");
        ApiServer.addUser("jiro", "Jiro");
        ApiServer.addUser("hanako", "Hanako");
        postEntry("jiro", "#cat one");
        postEntry("hanako", "#dog");
        postEntry("hanako", "two #cat");
        // The resolve response is keyed by the tag name; its id addresses the tag's follow and
        // follower endpoints.
        long cat = serverSend("hanako", "POST", "1/tags/resolve", "{\"t\":\"cat\"}").getAsJsonObject().getAsJsonObject("cat")
                .get("id").getAsLong();
        // hanako follows the tag, so the feed starts with one follower before taro follows.
        serverSend("hanako", "PUT", "1/users/me/followTags/" + cat, "");

        Activity feed = open("cat");
        final Adapter grid = ((StaggeredGridView) feed.findViewById(R.id.article_grid)).getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(grid).size() == 2;
            }
        });
        // Only the two #cat entries appear, the later post first.
        assertEquals(Arrays.asList("two #cat", "#cat one"), rows(grid));
        TextView followers = (TextView) feed.findViewById(R.id.tag_follower_count);
        waitText(followers, StringFormatter.getInstance().getFollowerCount(1));

        feed.findViewById(R.id.btn_follow).performClick();
        waitText(followers, StringFormatter.getInstance().getFollowerCount(2));
        assertTrue(feed.findViewById(R.id.btn_follow).isSelected());
        assertEquals(2, serverGet("taro", "1/tags/" + cat).getAsJsonObject().getAsJsonObject("followers").get("total").getAsInt());
        // Drains queued main-thread work from the previous toggle before the button is clicked
        // again.
        ShadowLooper.idleMainLooper();
        feed.findViewById(R.id.btn_follow).performClick();
        waitText(followers, StringFormatter.getInstance().getFollowerCount(1));
        assertEquals(1, serverGet("taro", "1/tags/" + cat).getAsJsonObject().getAsJsonObject("followers").get("total").getAsInt());

        ShadowLooper.idleMainLooper();
        feed.findViewById(R.id.btn_post).performClick();
        // The post button hands the new-entry screen the tag as preset text.
        assertEquals("#cat", shadowOf(feed).getNextStartedActivity().getStringExtra(PostEntryActivity.POST_PRE_SET_TEXT));
    }

    @Test
    public void aPostWithTheTagPushedInWhileScrolledDownIsOnTopOnceBack() throws Exception {
        signIn("taro", "Taro");
        ApiServer.addUser("jiro", "Jiro");
        for (int i = 1; i <= 12; i++) {
            postEntry("jiro", "#cat " + i);
        }
        Activity feed = open("cat");
        StaggeredGridView view = (StaggeredGridView) feed.findViewById(R.id.article_grid);
        final Adapter grid = view.getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten or more rows means the first load is in; the test then scrolls until all
                // twelve are there.
                return rows(grid).size() >= 10;
            }
        });
        for (int i = 0; i < 10; i++) {
            drag(view, -200);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The looper runs inside each poll so paging started by the drags can complete.
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return rows(grid).size() == 12;
            }
        });

        postEntry("taro", "new #cat");
        // The event tells the open feed that a post was made, so it can fetch the new entry while
        // the grid is scrolled down.
        EventBus.getDefault().post(PostEntryEvent.createEvent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(grid).contains("new #cat");
            }
        });
        // Drags back toward the top, at most 50 times, until the first visible position is 0.
        for (int i = 0; i < 50 && view.getFirstVisiblePosition() > 0; i++) {
            drag(view, 200);
        }
        feed.findViewById(R.id.btn_follow).performClick();
        waitText((TextView) feed.findViewById(R.id.tag_follower_count), StringFormatter.getInstance().getFollowerCount(1));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals("new #cat", rows(grid).get(0));
        // view.findViewById returns the first card text in the grid's view tree, which must now
        // show the new entry.
        assertEquals("new #cat", ((TextView) view.findViewById(R.id.card_content_text)).getText().toString());
    }

    @Test
    public void aBannedTagShowsItsDialogAndCloses() throws Exception {
        signIn("taro", "Taro");
        // The tag "spam" is expected to bring up the ban dialog in place of a feed.
        final Activity feed = open("spam");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(feed.getString(R.string.message_ban_tag_dialog), shadowOf(dialog).getMessage().toString());
        // Confirming the ban dialog closes the feed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(feed.isFinishing());
    }
}
