/*
 * Tests UserPageActivity, a user's profile page, as seen by a reader, a follower, a requester on a
 * private account and the page's owner, against the test ApiServer. Users are signed in and made
 * current with actAs. Setup goes through UserLogic and PushLogic, and most UI and server steps use
 * helpers shared from EntryDetailActivityTest. Pages open either from an entry's nickname or from
 * createIntent, and loaded waits until the cover pager and follower count are filled. Results are
 * checked both on screen and on the server, in alice's follow relation, update pushes, blocks and
 * bob's notifications.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.logic.PushLogic;
import jp.dallevan.logic.UserLogic;

import static jp.dallevan.activity.EntryDetailActivityTest.choose;
import static jp.dallevan.activity.EntryDetailActivityTest.click;
import static jp.dallevan.activity.EntryDetailActivityTest.open;
import static jp.dallevan.activity.EntryDetailActivityTest.png;
import static jp.dallevan.activity.EntryDetailActivityTest.post;
import static jp.dallevan.activity.EntryDetailActivityTest.server;
import static jp.dallevan.activity.EntryDetailActivityTest.tapItem;
import static jp.dallevan.activity.EntryDetailActivityTest.text;
import static jp.dallevan.activity.EntryDetailActivityTest.waitServer;
import static jp.dallevan.activity.EntryDetailActivityTest.waitState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page and other users' pages. */
public class UserPageActivityTest extends AppTestBase {

    /**
     * Follows the user as the current user through UserLogic; a.get() is called before returning,
     * so the test goes on after the answer.
     */
    static void follow(long userId) throws Exception {
        EntryDetailActivityTest.Answer<Boolean> a = new EntryDetailActivityTest.Answer<>();
        UserLogic.getInstance().followUser(userId, a);
        a.get();
    }

    /**
     * Puts the current user's account into private mode the same way.
     */
    static void setPrivate() throws Exception {
        EntryDetailActivityTest.Answer<Boolean> a = new EntryDetailActivityTest.Answer<>();
        UserLogic.getInstance().setPrivateMode(true, a);
        a.get();
    }

    /** Whether the signed-in alice's relation to the user holds this flag (followed, requested). */
    static boolean alices(long to, String flag) throws Exception {
        // The server's reply holds an object keyed by the target user's id; the named flag is read
        // from it.
        return serverGet("alice", "1/users/me/follows/" + to).getAsJsonObject().getAsJsonObject(Long.toString(to))
                .get(flag).getAsBoolean();
    }

    /** Opens the page of the entry's owner the way a reader does: the owner's name on the entry. */
    static Activity ownerPage(long postId) throws Exception {
        Activity detail = open(postId);
        click(detail.findViewById(R.id.user_nickname));
        // next(detail) is the activity the nickname click started.
        return loaded(next(detail));
    }

    /** Opens a user's page with the intent the app's lists and notices build. */
    static Activity page(long userId) throws Exception {
        return loaded(Robolectric.buildActivity(UserPageActivity.class,
                UserPageActivity.createIntent(RuntimeEnvironment.getApplication(), userId)).setup().get());
    }

    private static Activity loaded(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page counts as loaded only once the cover pager has an adapter and the
                // follower count is non-empty.
                return ((ViewPager) a.findViewById(R.id.mypage_cover_pager)).getAdapter() != null
                        && text(a, R.id.mypage_follower_count).length() > 0;
            }
        });
        return a;
    }

    static View profile(Activity a, int id) {
        // Searching within the profile container picks the profile's own view even when the entry
        // list holds one with the same id, as with btn_follow on a private page.
        return a.findViewById(R.id.mypage_user_profile_container).findViewById(id);
    }

    static void waitEntries(final Activity a, final int n) throws Exception {
        final ListView list = (ListView) a.findViewById(R.id.mypage_entry_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll selects the last row, scrolling the list to its end so further pages
                // of entries can load; the own-page test waits this way for nine.
                list.setSelection(list.getCount() - 1);
                ListAdapter items = list.getAdapter();
                int count = 0;
                for (int i = 0; i < items.getCount(); i++) {
                    // Only EntryAll items count toward n.
                    count += items.getItem(i) instanceof EntryAll ? 1 : 0;
                }
                return count == n;
            }
        });
    }

    @Test
    public void readerOpensTheOwnersPageAndFollowsWithUpdatePush() throws Exception {
        long bob = signIn("bob", "Bob");
        actAs("bob");
        post("Morning run");
        long postId = post("Evening run");
        signIn("alice", "Alice");
        actAs("alice");
        Activity a = ownerPage(postId);
        assertEquals(UserPageActivity.class, a.getClass());
        assertEquals("Bob", text(a, R.id.user_nickname));
        // Nobody follows bob yet, so his count reads 0.
        assertEquals("0", text(a, R.id.mypage_follower_count));
        waitEntries(a, 2);
        View follow = profile(a, R.id.btn_follow);
        assertFalse(follow.isSelected());
        click(follow);
        waitState(follow, true);
        assertTrue(alices(bob, "followed"));
        // Choosing push_on after the follow turns on update pushes for bob, one item in alice's
        // list on the server.
        assertTrue(tapItem(R.id.push_on));
        waitServer("alice", "1/users/me/updatePushes", "data", 1);
    }

    @Test
    public void followerTurnsPushOffAndOnThenUnfollowsFromTheSheet() throws Exception {
        long bob = signIn("bob", "Bob");
        actAs("bob");
        long postId = post("Hi");
        signIn("alice", "Alice");
        actAs("alice");
        follow(bob);
        // The push is on before the page opens, so the follow button starts selected.
        PushLogic.getInstance().setUserUpdatePushOn(bob, null);
        waitServer("alice", "1/users/me/updatePushes", "data", 1);
        Activity a = ownerPage(postId);
        View follow = profile(a, R.id.btn_follow);
        assertTrue(follow.isSelected());
        // choose opens the sheet from the follow button and picks the item; each change is awaited
        // on the server.
        choose(a, follow, R.id.push_off);
        waitServer("alice", "1/users/me/updatePushes", "data", 0);
        choose(a, follow, R.id.push_on);
        waitServer("alice", "1/users/me/updatePushes", "data", 1);
        choose(a, follow, R.id.follow_off);
        waitState(follow, false);
        assertFalse(alices(bob, "followed"));
    }

    @Test
    public void privatePageTakesARequestThatCanBeWithdrawn() throws Exception {
        long bob = signIn("bob", "Bob");
        actAs("bob");
        post("Secret");
        setPrivate();
        signIn("alice", "Alice");
        actAs("alice");
        final Activity a = page(bob);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // On a private page the entry list shows its own btn_follow, the request button,
                // instead of entries.
                return a.findViewById(R.id.mypage_entry_list).findViewById(R.id.btn_follow) != null;
            }
        });
        View ask = a.findViewById(R.id.mypage_entry_list).findViewById(R.id.btn_follow);
        View button = profile(a, R.id.btn_follow);
        // The calendar button is hidden for a private account.
        assertEquals(View.GONE, a.findViewById(R.id.btn_calendar).getVisibility());
        assertEquals(a.getString(R.string.private_mode_button_follow_request), text(ask));
        click(ask);
        // The request selects the profile button although alice is only requested, not followed.
        waitState(button, true);
        assertTrue(alices(bob, "requested"));
        assertFalse(alices(bob, "followed"));
        assertEquals(a.getString(R.string.private_mode_button_follow_requested), text(ask));
        // Bob gets one notification for the request; withdrawing it removes that notification.
        assertEquals(1, server("bob", "1/users/me/notifications", "data"));
        // Clicking the selected profile button withdraws the request.
        click(button);
        waitState(button, false);
        assertFalse(alices(bob, "requested"));
        assertEquals(a.getString(R.string.private_mode_button_follow_request), text(ask));
        assertEquals(0, server("bob", "1/users/me/notifications", "data"));
    }

    @Test
    public void profileShowsCoverBioAndSharedSnsLinkAndItsMenuBlocksAndReports() throws Exception {
        long bob = signIn("bob", "Bob");
        actAs("bob");
        EntryDetailActivityTest.Answer<Boolean> done = new EntryDetailActivityTest.Answer<>();
        UserLogic.getInstance().uploadPhotosAndUpdateUser("me", "Bob", "I run.", true, null, png("cover"), done);
        done.get();
        done = new EntryDetailActivityTest.Answer<>();
        UserLogic.getInstance().setAmebaShare(true, done);
        done.get();
        long alice = signIn("alice", "Alice");
        actAs("alice");
        final Activity a = page(bob);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); // the image loader hands results on in batches
                return ((ImageView) a.findViewById(R.id.mypage_cover_image)).getDrawable() != null;
            }
        });
        // The cover pager holds two pages after the upload.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.mypage_cover_pager)).getAdapter().getCount());
        assertEquals("I run.", text(a, R.id.user_bio));
        // Only Ameba sharing was set, so the Twitter link is hidden, while the Ameba link opens a
        // web page whose address ends in bob's name.
        assertEquals(View.GONE, a.findViewById(R.id.btn_sns_twitter).getVisibility());
        click(a.findViewById(R.id.btn_sns_ameba));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/bob"));

        // A null anchor makes choose use the page's menu, not the follow button; blocking is
        // checked in alice's contents on the server.
        choose(a, null, R.id.block_on);
        waitServer("alice", "1/users/me/contents", "blocks", 1);
        choose(a, null, R.id.block_off);
        waitServer("alice", "1/users/me/contents", "blocks", 0);
        choose(a, null, R.id.report_user);
        String mail = shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The report text must hold bob's id after a slash and alice's id; mail doubles as the
        // failure message.
        assertTrue(mail, mail.contains("/" + bob) && mail.contains(Long.toString(alice)));
    }

    @Test
    public void ownPageShowsCountsAndPagesEntries() throws Exception {
        long bob = signIn("bob", "Bob");
        signIn("alice", "Alice");
        actAs("alice");
        follow(bob);
        long last = 0;
        for (int i = 1; i <= 9; i++) {
            // last keeps the final post id, so its detail page leads to alice's own page.
            last = post("day " + i);
        }
        final Activity a = ownerPage(last);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.mypage_follow_count).equals("1"); // the layout shows 0 until the counts come
            }
        });
        assertEquals("0", text(a, R.id.mypage_follower_count));
        // The follow button is hidden on one's own page.
        assertEquals(View.GONE, profile(a, R.id.btn_follow).getVisibility());
        // All nine posts must show, which waitEntries reaches by scrolling to the end.
        waitEntries(a, 9);
        click(a.findViewById(R.id.btn_tweet));
        // The tweet button starts the post-entry screen.
        assertEquals(PostEntryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedPageShowsOneProfileHeader() throws Exception {
        long bob = signIn("bob", "Bob");
        signIn("alice", "Alice");
        actAs("alice");
        ActivityController<UserPageActivity> c = Robolectric.buildActivity(UserPageActivity.class,
                UserPageActivity.createIntent(RuntimeEnvironment.getApplication(), bob)).setup();
        loaded(c.get());
        // recreate runs the controller through destroy and a new create; the page must load again
        // before the header is counted.
        c.recreate();
        Activity a = loaded(c.get());
        // A single child in the profile container shows the header was not added a second time on
        // recreation.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.mypage_user_profile_container)).getChildCount());
    }
}
