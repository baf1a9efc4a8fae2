/*
 * Robolectric tests for the lists opened from a user's page: people they follow, their followers
 * and the tags they follow. Each test signs users in, builds follows on the server with the shared
 * helpers, and switches the acting user with actAs. It then opens a list through list(), which
 * taps a count on the page and waits for the list to load. Assertions check row order (newest
 * first), the selection of each row's follow button, and the server state after a tap. Follows
 * must exist before the list opens, because only the refresh test reloads a list already shown.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.User;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.TagLogic;

import static jp.dallevan.activity.EntryDetailActivityTest.click;
import static jp.dallevan.activity.EntryDetailActivityTest.row;
import static jp.dallevan.activity.EntryDetailActivityTest.text;
import static jp.dallevan.activity.EntryDetailActivityTest.waitRows;
import static jp.dallevan.activity.EntryDetailActivityTest.waitState;
import static jp.dallevan.activity.UserPageActivityTest.alices;
import static jp.dallevan.activity.UserPageActivityTest.follow;
import static jp.dallevan.activity.UserPageActivityTest.page;
import static jp.dallevan.activity.UserPageActivityTest.profile;
import static jp.dallevan.activity.UserPageActivityTest.setPrivate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follow list, follower list and followed tags. */
public class FollowListActivityTest extends AppTestBase {

    /** Taps one of the counts on a user's page and waits for the list it opens to show rows or its empty view. */
    static Activity list(long userId, int count) throws Exception {
        // Opens the user's page. next() then takes the activity that tapping the count started on
        // top of it.
        Activity page = page(userId);
        click(profile(page, count));
        final Activity a = next(page);
        // Loading is asynchronous, so this polls. Rows or a visible empty view both count as
        // loaded, so an empty list does not stall the wait.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.common_list)).getCount() > 0
                        || a.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    /**
     * Rows of the user lists hold User objects. The cast fails on the tag list, so this helper
     * only suits follow and follower lists.
     */
    static String name(ListView list, int i) {
        return ((User) list.getItemAtPosition(i)).getNickName();
    }

    static View button(Activity a, int row) throws Exception {
        // Looks up the follow button inside the row view at that position, not in the activity as
        // a whole.
        return row((ListView) a.findViewById(R.id.common_list), row).findViewById(R.id.button_follow);
    }

    static void tap(View button, boolean selected) throws Exception {
        // The follow call finishes asynchronously, so waitState waits for the button's selection
        // to reach the expected value before the server is checked.
        click(button);
        waitState(button, selected);
    }

    @Test
    public void ownFollowListUnfollowsAndFollowsAgain() throws Exception {
        long bob = signIn("bob", "Bob");
        long carol = signIn("carol", "Carol");
        long alice = signIn("alice", "Alice");
        actAs("alice");
        // Bob is followed before Carol, so the newest-first list shows Carol at row 0 and Bob at
        // row 1.
        follow(bob);
        follow(carol);
        Activity a = list(alice, R.id.mypage_follow);
        assertEquals(FollowListActivity.class, a.getClass());
        ListView list = (ListView) a.findViewById(R.id.common_list);
        assertEquals(2, list.getCount());
        assertEquals("Carol", name(list, 0));
        // Row 1 is Bob. His button starts selected because Alice follows him; each tap flips both
        // the button and the server's followed flag.
        View button = button(a, 1);
        assertTrue(button.isSelected());
        tap(button, false);
        assertFalse(alices(bob, "followed"));
        tap(button, true);
        assertTrue(alices(bob, "followed"));
    }

    @Test
    public void othersListShowsMyStateAndAsksPrivateUsers() throws Exception {
        long bob = signIn("bob", "Bob");
        long carol = signIn("carol", "Carol");
        long dave = signIn("dave", "Dave");
        long alice = signIn("alice", "Alice");
        actAs("bob");
        // Bob follows Alice, Carol and Dave in that order, so his list reads Dave, Carol, Alice.
        follow(alice);
        follow(carol);
        follow(dave);
        actAs("dave");
        // Dave turns private, so a follow from Alice becomes a request rather than a follow.
        setPrivate();
        actAs("alice");
        follow(carol);
        Activity a = list(bob, R.id.mypage_follow);
        ListView list = (ListView) a.findViewById(R.id.common_list);
        assertEquals("Dave", name(list, 0));
        assertEquals("Alice", name(list, 2));
        // Row 2 is Alice herself, the viewer, so her row has no usable button.
        assertEquals(View.INVISIBLE, button(a, 2).getVisibility());
        // Carol's button is selected because Alice also follows her, which shows the list reflects
        // the viewer's state rather than Bob's.
        assertTrue(button(a, 1).isSelected());
        View ask = button(a, 0);
        assertFalse(ask.isSelected());
        // Tapping a private user's button records a request and no follow. Tapping again withdraws
        // the request.
        tap(ask, true);
        assertTrue(alices(dave, "requested"));
        assertFalse(alices(dave, "followed"));
        tap(ask, false);
        assertFalse(alices(dave, "requested"));
    }

    @Test
    public void followListPagesByTwenty() throws Exception {
        long alice = signIn("alice", "Alice");
        // Twenty-one follows, one more than the twenty the test pages by, so the last row arrives
        // only after the list loads beyond its first rows.
        long[] ids = new long[21];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = signIn("u" + i, "User" + i);
        }
        actAs("alice");
        for (long id : ids) {
            follow(id);
        }
        ListView list = (ListView) list(alice, R.id.mypage_follow).findViewById(R.id.common_list);
        waitRows(list, 21);
        // The newest follow comes first, so User20 heads the list and User0 ends it.
        assertEquals("User20", name(list, 0));
        assertEquals("User0", name(list, 20));
    }

    @Test
    public void emptyOwnListOffersFriendSearchAndPrivateUsersListsStayClosed() throws Exception {
        long bob = signIn("bob", "Bob");
        actAs("bob");
        // Bob turns private before Alice exists, so his lists are closed to her when she opens
        // them.
        setPrivate();
        long alice = signIn("alice", "Alice");
        actAs("alice");
        Activity a = list(alice, R.id.mypage_follow);
        // Alice's own empty list uses the follow-empty title, and its action button opens friend
        // search.
        assertEquals(a.getString(R.string.empty_mime_title_follow), text(a, R.id.empty_title));
        click(a.findViewById(R.id.empty_action));
        // getNextStartedActivity also consumes the started intent, so later checks see only
        // activities started after this point.
        assertEquals(FriendSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // For a private user's list the empty view shows the private-mode message and hides the
        // action; the follower list has its own message.
        a = list(bob, R.id.mypage_follow);
        assertEquals(a.getString(R.string.private_mode_message_follow), text(a, R.id.empty_title));
        assertEquals(View.GONE, a.findViewById(R.id.empty_action).getVisibility());
        a = list(bob, R.id.mypage_follower);
        assertEquals(a.getString(R.string.private_mode_message_follower), text(a, R.id.empty_title));
    }

    @Test
    public void emptyListShowsUsersFollowedSinceOnRefresh() throws Exception {
        long bob = signIn("bob", "Bob");
        long alice = signIn("alice", "Alice");
        actAs("alice");
        Activity a = list(alice, R.id.mypage_follow);
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_content).getVisibility());
        // The follow happens after the list has loaded empty, so only the refresh below can show
        // Bob. The activity's first fragment is cast to the refresh listener and called, as a
        // swipe would.
        follow(bob);
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) a).getSupportFragmentManager()
                .getFragments().get(0)).onRefresh();
        final ListView list = (ListView) a.findViewById(R.id.common_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        // Once a row arrives, the list shows and the empty view is hidden again.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.empty_content).getVisibility());
    }

    /** Follows the tag of this name as the signed-in user through TagLogic, as the tag feed does; returns its id. */
    static long followTag(final String name) throws Exception {
        // done serves both as the follow callback and as the blocking wait. done.get() returns
        // only after followTag reports back.
        final EntryDetailActivityTest.Answer<Boolean> done = new EntryDetailActivityTest.Answer<>();
        // A one-element array lets the anonymous listener store the resolved id for the method to
        // return.
        final long[] id = {0};
        TagLogic.getInstance().resolveTag(name, new ApiLogic.Callbacks.OnResolveTagListener() {
            @Override
            public void onSuccess(Map<String, Tag> tagMap) {
                // The resolved map is keyed by tag name. Its id is then followed through the same
                // TagLogic instance.
                id[0] = tagMap.get(name).getId();
                TagLogic.getInstance().followTag(id[0], done);
            }

            @Override
            public void onFailure(Exception error) {
            }

            @Override
            public void onDataNotFound() {
            }
        });
        done.get();
        return id[0];
    }

    static boolean alicesTag(long tagId) throws Exception {
        // Asks the server, as Alice, about one tag. The JSON object holds a boolean under the tag
        // id as a string key.
        return serverGet("alice", "1/users/me/followTags/" + tagId).getAsJsonObject().get(Long.toString(tagId)).getAsBoolean();
    }

    @Test
    public void followedTagsAreListedAndUnfollowedAndFollowedAgain() throws Exception {
        long alice = signIn("alice", "Alice");
        actAs("alice");
        // walk is followed before tea, so in the newest-first list walk is row 1 and tea is row 0.
        long walk = followTag("walk");
        followTag("tea");
        Activity a = list(alice, R.id.mypage_follow_tag);
        assertEquals(FollowTagActivity.class, a.getClass());
        assertEquals(2, ((ListView) a.findViewById(R.id.common_list)).getCount());
        View row = row((ListView) a.findViewById(R.id.common_list), 1);
        assertEquals("#walk", text(row.findViewById(R.id.tag_name)));
        // The follower count counts only Alice. After unfollowing, the same row shows zero without
        // reloading the list.
        assertEquals("1 フォロワー", text(row.findViewById(R.id.tag_follower_count)));
        View button = row.findViewById(R.id.button_follow);
        assertTrue(button.isSelected());
        tap(button, false);
        assertFalse(alicesTag(walk));
        assertEquals("0 フォロワー", text(row.findViewById(R.id.tag_follower_count)));
        tap(button, true);
        assertTrue(alicesTag(walk));
    }

    @Test
    public void anotherUsersTagsShowWhichIFollow() throws Exception {
        long bob = signIn("bob", "Bob");
        actAs("bob");
        // Bob follows walk and then tea. His tag list therefore shows tea at row 0 and walk at row
        // 1.
        followTag("walk");
        long tea = followTag("tea");
        signIn("alice", "Alice");
        actAs("alice");
        followTag("walk");
        Activity a = list(bob, R.id.mypage_follow_tag);
        // Alice follows only walk, so only row 1 starts selected. Tapping tea follows it for
        // Alice, not for Bob.
        assertTrue(button(a, 1).isSelected());
        assertFalse(button(a, 0).isSelected());
        tap(button(a, 0), true);
        assertTrue(alicesTag(tea));
    }

    @Test
    public void followersAreListedAndFollowedBack() throws Exception {
        long alice = signIn("alice", "Alice");
        long bob = signIn("bob", "Bob");
        actAs("bob");
        // Bob follows Alice before Carol does, so the newest-first follower list reads Carol, then
        // Bob.
        follow(alice);
        long carol = signIn("carol", "Carol");
        actAs("carol");
        follow(alice);
        actAs("alice");
        follow(bob);
        Activity a = list(alice, R.id.mypage_follower);
        assertEquals(FollowerListActivity.class, a.getClass());
        ListView list = (ListView) a.findViewById(R.id.common_list);
        assertEquals(2, list.getCount());
        assertEquals("Carol", name(list, 0));
        assertEquals("Bob", name(list, 1));
        // Alice follows Bob back, so his button is selected. Tapping Carol's button makes Alice
        // follow her.
        assertTrue(button(a, 1).isSelected());
        assertFalse(button(a, 0).isSelected());
        tap(button(a, 0), true);
        assertTrue(alices(carol, "followed"));
    }
}
