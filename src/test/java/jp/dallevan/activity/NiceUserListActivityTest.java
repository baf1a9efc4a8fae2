/*
 * Robolectric tests for the screen that lists the users who niced an entry. Each test signs
 * several users in, has some of them nice one post through NiceLogic, then opens that post's
 * detail as another user and taps its nice count to reach the list. The static helpers nice and
 * nicers hold these two steps. Because they are package-level, other tests in the package can call
 * them too. The assertions cover the heading count, the row order, the follow buttons and the link
 * back to the entry.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.logic.NiceLogic;

import static jp.dallevan.activity.EntryDetailActivityTest.click;
import static jp.dallevan.activity.EntryDetailActivityTest.open;
import static jp.dallevan.activity.EntryDetailActivityTest.post;
import static jp.dallevan.activity.EntryDetailActivityTest.row;
import static jp.dallevan.activity.EntryDetailActivityTest.text;
import static jp.dallevan.activity.EntryDetailActivityTest.waitRows;
import static jp.dallevan.activity.EntryDetailActivityTest.waitState;
import static jp.dallevan.activity.FollowListActivityTest.name;
import static jp.dallevan.activity.UserPageActivityTest.alices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users who niced an entry. */
public class NiceUserListActivityTest extends AppTestBase {

    /**
     * Switches the acting user before the nice, so the nice is recorded for that user. The test
     * goes on only after get is called on the Answer passed to postNice, because later steps
     * expect the nice to be stored already.
     */
    static void nice(String as, long postId) throws Exception {
        actAs(as);
        EntryDetailActivityTest.Answer<Boolean> a = new EntryDetailActivityTest.Answer<>();
        NiceLogic.getInstance().postNice(postId, 1, a);
        a.get();
    }

    /** Taps the nice count on the entry and waits for the list of users it opens. */
    static ListView nicers(long postId, int count) throws Exception {
        Activity detail = open(postId);
        click(detail.findViewById(R.id.nice_user_count));
        // next(detail) yields the screen the tap started. Rows load after it opens, so waitRows
        // holds until count rows are present before the list is returned.
        ListView list = (ListView) next(detail).findViewById(R.id.common_list);
        waitRows(list, count);
        return list;
    }

    /**
     * Bob posts, Carol nices, then Dave nices, and Alice, who niced nothing, reads the list. The
     * assertions show the newest nice comes first, so Dave is row 0 and Carol row 1. Following
     * Carol from row 1 is checked both by the button state and by alices on the server.
     */
    @Test
    public void readerSeesWhoNicedAndFollowsOne() throws Exception {
        signIn("bob", "Bob");
        actAs("bob");
        long postId = post("Cake");
        long carol = signIn("carol", "Carol");
        nice("carol", postId);
        signIn("dave", "Dave");
        nice("dave", postId);
        signIn("alice", "Alice");
        actAs("alice");
        ListView list = nicers(postId, 2);
        // The list's context is its hosting activity, which lets the test confirm which screen the
        // tap reached.
        Activity a = (Activity) list.getContext();
        assertEquals(NiceUserListActivity.class, a.getClass());
        // The heading is built from the count, so two nicers give "2人がいいね！".
        assertEquals("2人がいいね！", text(a, R.id.user_count));
        assertEquals("Dave", name(list, 0));
        assertEquals("Carol", name(list, 1));
        View follow = row(list, 1).findViewById(R.id.button_follow);
        click(follow);
        waitState(follow, true);
        assertTrue(alices(carol, "followed"));
        // The entry link must start EntryDetailActivity for the same post. getLongExtra defaults
        // to 0, so a missing post_id extra fails the equality.
        click(a.findViewById(R.id.text_entry_detail));
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(EntryDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(postId, back.getLongExtra("post_id", 0));
    }

    /**
     * Alice nices first and eleven users follow, 12 nicers in all. Going by the test name the list
     * pages by ten, so waiting for 12 rows needs more than one page. Row 0 is the latest nicer
     * (User11) and row 11 is Alice. Her own row keeps its follow button INVISIBLE, while the other
     * rows show theirs.
     */
    @Test
    public void nicersPageByTenAndOwnRowHasNoFollowButton() throws Exception {
        signIn("bob", "Bob");
        actAs("bob");
        long postId = post("Party");
        signIn("alice", "Alice");
        nice("alice", postId);
        for (int i = 1; i <= 11; i++) {
            signIn("u" + i, "User" + i);
            nice("u" + i, postId);
        }
        actAs("alice");
        ListView list = nicers(postId, 12);
        assertEquals("12人がいいね！", text((Activity) list.getContext(), R.id.user_count));
        assertEquals("User11", name(list, 0));
        assertEquals("Alice", name(list, 11));
        assertEquals(View.INVISIBLE, row(list, 11).findViewById(R.id.button_follow).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.button_follow).getVisibility());
    }
}
