/*
 * Robolectric tests of the entry detail screen against the API server: nices, comments and
 * replies, comment paging, owner edit and delete, follow, report and block, sharing, the map link
 * and the photo viewer. Static helpers set up data through the Logic singletons (post, comment,
 * upload), each blocking on an Answer until its callback fires. Results are then read back from
 * the screen (text, comments, row) or from the server (server, waitServer). Requests finish
 * asynchronously, so most checks poll through waitFor instead of asserting right after a tap.
 * Tests sign users in to create data and call actAs before opening the screen.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.Comment;
import jp.dallevan.api.response.EntryFieldsDto;
import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.host.ApiServer;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.CommentLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.PhotoLogic;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry detail; the helpers here serve the other user-page and list tests too. */
public class EntryDetailActivityTest extends AppTestBase {

    /** One answer of a Logic call, whichever listener form it takes. */
    static class Answer<T> implements ApiLogic.Callbacks.OnActionListener<T>, RequestCallback.Listener<T> {
        /**
         * Result of a success; it stays null after a failure.
         */
        T value;
        /**
         * Set by success and by either failure form, so get ends in both cases.
         */
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(Exception e) {
            done = true;
        }

        @Override
        public void onFailure(RetrofitError e) {
            done = true;
        }

        /**
         * Blocks until the callback has run; a failed call returns null, so callers that
         * dereference the result throw NullPointerException.
         */
        T get() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            return value;
        }
    }

    /** Posts an entry as the signed-in user through EntryLogic, as the post service does; returns its post id. */
    static long post(String text, String photoIds, String latLong, String locationId) throws Exception {
        EntryPostFormDto dto = new EntryPostFormDto();
        dto.setEntryText(text);
        dto.setPhotoIds(photoIds);
        dto.setLatLong(latLong);
        dto.setLocationId(locationId);
        Answer<EntryFieldsDto> a = new Answer<>();
        EntryLogic.getInstance().postEntry(dto, a);
        // The postId of the created entry is what the tests pass to open and to the server paths.
        return a.get().getPostId();
    }

    static long post(String text) throws Exception {
        // A text-only entry with no photos, place or location id.
        return post(text, "", "", "");
    }

    static void comment(long postId, String text) throws Exception {
        Answer<Comment> a = new Answer<>();
        CommentLogic.getInstance().postComment(postId, 1, text, a);
        a.get();
    }

    /** A small picture file, as the gallery holds. */
    static String png(String name) throws Exception {
        // A fresh temp file each call, so repeated names do not collide.
        File f = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The quality value is ignored for PNG, which is lossless; the 8 by 4 bitmap only
            // gives the upload real image bytes.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    static String upload(String name) throws Exception {
        Answer<String> a = new Answer<>();
        // Returns the photo id the server gives, which can be joined by commas into the photoIds
        // of post.
        PhotoLogic.getInstance().uploadPhoto("me", png(name), name, a);
        return a.get();
    }

    /** The number the API server answers this account at path, members joined by '.', an array giving its size. */
    static int server(String as, String path, String members) throws Exception {
        JsonElement e = serverGet(as, path);
        // The split takes a regex, so the dot is escaped; "data.0.niceCount" reads member data,
        // index 0 of that array, then niceCount.
        for (String m : members.split("\\.")) {
            e = m.matches("\\d+") ? e.getAsJsonArray().get(Integer.parseInt(m)) : e.getAsJsonObject().get(m);
        }
        // A path ending on an array gives its size, so "data" on a list of entries counts them,
        // while anything else must be a number.
        return e.isJsonArray() ? e.getAsJsonArray().size() : e.getAsInt();
    }

    static void waitServer(final String as, final String path, final String members, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the server, for changes that land after the screen already answered.
                return server(as, path, members) == n;
            }
        });
    }

    static void waitComments(final Activity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts comments in the wrapped adapter, so header rows are not included.
                return comments(a).getCount() == n;
            }
        });
    }

    /** Waits until a button's request is over and it shows this state. */
    static void waitState(final View v, final boolean selected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requiring isEnabled keeps a toggle whose request is still running from passing
                // early.
                return v.isEnabled() && v.isSelected() == selected;
            }
        });
    }

    /** Opens the entry's screen with the intent the app's lists build, and waits for its text. */
    static Activity open(long postId) throws Exception {
        final Activity a = Robolectric.buildActivity(EntryDetailActivity.class,
                EntryDetailActivity.createIntent(RuntimeEnvironment.getApplication(), postId, 1)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The article text fills only after the entry loads, so a non-empty text marks the
                // screen as ready.
                return text(a, R.id.article_text).length() > 0;
            }
        });
        return a;
    }

    static ListAdapter comments(Activity a) {
        // The comment list wraps its adapter with a header, so the comment items are read from the
        // inner adapter.
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.comment_list)).getAdapter()).getWrappedAdapter();
    }

    static View commentRow(Activity a, int i) throws Exception {
        // Position i + 1 skips the single header row before the comments.
        return row((ListView) a.findViewById(R.id.comment_list), i + 1);
    }

    static String commentText(Activity a, int i) {
        return ((Comment) comments(a).getItem(i)).getEntryText();
    }

    /** Scrolls the list to its end (where it asks for more) until it holds n rows. */
    static void waitRows(final ListView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls to the current last row again, because every load makes the
                // list longer.
                list.setSelection(list.getCount() - 1);
                return list.getCount() == n;
            }
        });
    }

    /** The row the list shows at this position, scrolled into view. */
    static View row(final ListView list, final int position) throws Exception {
        list.setSelection(position);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the position falls within the visible range, because ListView builds
                // child views only for visible rows.
                return list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition();
            }
        });
        // Children are indexed from the first visible row; with first visible 3 and position 5,
        // the row is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Pulls the entry page to refresh and waits for its nice count to read this and its comments to come again. */
    static void refresh(final Activity a, final String niceCount) throws Exception {
        // Remembers the first comment object, so a reload can be told apart by identity rather
        // than by content.
        final Object shown = comments(a).isEmpty() ? null : comments(a).getItem(0);
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0)).onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the nice count reads as wanted and the first comment is a new object,
                // or when there are no comments to reload.
                return niceCount.equals(text(a, R.id.text_nice_count)) && (comments(a).isEmpty() || comments(a).getItem(0) != shown);
            }
        });
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        // A missing view reads as an empty string rather than throwing.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Taps a view on screen (ButterKnife re-arms its clicks through the view's own queue). */
    static void click(View v) {
        // A view that is not attached cannot be tapped by a user, so the check keeps tests from
        // passing on hidden views.
        assertTrue("not on screen", v.isAttachedToWindow());
        // Idling before the click runs pending posts, so a click re-armed through the view's queue
        // is accepted; idling after runs the work the click posts.
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the item of this id in the popup menu showing; false when it offers none. */
    static boolean tapItem(int itemId) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // No popup, or one not showing, is treated as offering no item.
        ListView list = w == null || !w.isShowing() ? null : (ListView) w.getContentView();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // A null view is passed because the item is found by position only.
                list.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return true;
            }
        }
        return false;
    }

    /** Opens a menu (by tapping v, or the settings item of the options menu when v is null) until it offers the item, and taps it. */
    static void choose(final Activity a, final View v, final int itemId) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Opening is retried inside waitFor, because the menu may not yet offer the item
                // until the screen has loaded what it needs.
                if (v == null) {
                    shadowOf(a).clickMenuItem(R.id.action_settings);
                } else {
                    click(v);
                }
                return tapItem(itemId);
            }
        });
    }

    @Test
    public void readerNicesAndCommentsAnotherUsersEntry() throws Exception {
        signIn("bob", "Bob");
        long postId = post("Sunny day #walk {s{stamp:3}s}");
        signIn("carol", "Carol");
        comment(postId, "Lovely");
        signIn("alice", "Alice");
        actAs("alice");
        Activity a = open(postId);
        Spanned body = (Spanned) ((TextView) a.findViewById(R.id.article_text)).getText();
        assertTrue(body.toString().startsWith("Sunny day #walk"));
        // The markup in the entry text is shown as an ImageSpan whose source is the markup itself.
        assertEquals("{s{stamp:3}s}", body.getSpans(0, body.length(), ImageSpan.class)[0].getSource());
        assertEquals("Bob", text(a, R.id.user_nickname));
        assertEquals("#walk", text(a, R.id.tag_name));
        waitComments(a, 1);
        click(a.findViewById(R.id.btn_nice));
        waitState(a.findViewById(R.id.btn_nice), true);
        // The nice is read from the owner's side of the server to show it was stored, not just
        // drawn.
        assertEquals(1, server("bob", "1/entries/" + postId + "-1", "nices.total"));
        assertEquals("1", text(a, R.id.text_nice_count));
        ((EditText) a.findViewById(R.id.input_comment)).setText("Nice walk");
        click(a.findViewById(R.id.button_submit_comment));
        waitComments(a, 2);
        assertEquals(2, server("bob", "1/entries/" + postId + "-1", "comments.total"));
        // The comment title follows the new total after the submit.
        assertEquals("コメント 2件", text(a, R.id.comment_title));
        assertEquals("Lovely", text(commentRow(a, 0).findViewById(R.id.comment_text)));
        assertEquals("Nice walk", text(commentRow(a, 1).findViewById(R.id.comment_text)));
    }

    @Test
    public void nicesOfEntryAndCommentToggleOnTheServer() throws Exception {
        signIn("bob", "Bob");
        long postId = post("Tea");
        comment(postId, "first");
        signIn("alice", "Alice");
        actAs("alice");
        Activity a = open(postId);
        View nice = a.findViewById(R.id.btn_nice);
        // A plain performClick, without idling, so the check below sees the screen before the
        // request ends.
        nice.performClick();
        assertEquals(2, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount()); // the nice mark
        waitState(nice, true);
        // The nice-user area appears once the reader has niced.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nice_user_container).getVisibility());
        click(nice);
        waitState(nice, false);
        assertEquals(0, server("bob", "1/entries/" + postId + "-1", "nices.total"));
        assertEquals("", text(a, R.id.text_nice_count));
        assertEquals(View.GONE, a.findViewById(R.id.nice_user_container).getVisibility());

        // a pull to refresh shows another user's nice, then clears it once withdrawn
        ApiServer.addUser("carol", "Carol");
        serverSend("carol", "POST", "1/entries/" + postId + "-1/nices", "");
        refresh(a, "1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.nice_user_container).getVisibility());
        serverSend("carol", "DELETE", "1/entries/" + postId + "-1/nices", "");
        refresh(a, "");
        assertEquals(View.GONE, a.findViewById(R.id.nice_user_container).getVisibility());

        waitComments(a, 1);
        View row = commentRow(a, 0);
        String comments = "1/entries/" + postId + "-1/comments";
        click(row.findViewById(R.id.text_nice_action));
        waitState(row.findViewById(R.id.ic_nice), true);
        assertEquals("1", text(row.findViewById(R.id.nice_count)));
        // The comment's nice count is read from the first comment in the server's comment list.
        assertEquals(1, server("bob", comments, "data.0.niceCount"));
        click(row.findViewById(R.id.text_nice_action));
        waitState(row.findViewById(R.id.ic_nice), false);
        assertEquals(0, server("bob", comments, "data.0.niceCount"));
    }

    @Test
    public void aNiceThatFailsIsTakenBackAndTheNextTapNicesAgain() throws Exception {
        signIn("bob", "Bob");
        long postId = post("Tea");
        signIn("alice", "Alice");
        actAs("alice");
        Activity a = open(postId);
        final View nice = a.findViewById(R.id.btn_nice);
        // With the server down the nice request fails; the button turning enabled again marks its
        // end.
        ApiServer.stop();
        click(nice);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nice.isEnabled();
            }
        });
        // The failed nice must be rolled back: not selected and no count shown.
        assertFalse(nice.isSelected());
        assertEquals("", text(a, R.id.text_nice_count));
        ApiServer.start();
        // After restart a single tap must nice, so the failure must not have left the toggle
        // flipped.
        click(nice);
        waitState(nice, true);
        assertEquals(1, server("bob", "1/entries/" + postId + "-1", "nices.total"));
    }

    @Test
    public void commentsComeThreeAtATimeOldestFirst() throws Exception {
        signIn("bob", "Bob");
        long postId = post("Long talk");
        for (int i = 1; i <= 5; i++) {
            comment(postId, "c" + i);
        }
        actAs("bob");
        Activity a = open(postId);
        // The first load shows the three newest of five, oldest first, so c3 leads.
        waitComments(a, 3);
        assertEquals("c3", commentText(a, 0));
        // The more-comments label names the two comments still hidden.
        assertEquals("残り2件のコメントを見る", text(a, R.id.comment_more));
        click(a.findViewById(R.id.comment_more));
        waitComments(a, 5);
        // After loading the rest, all five read oldest first, c1 to c5, and the more link is
        // hidden.
        assertEquals("c1", commentText(a, 0));
        assertEquals("c5", commentText(a, 4));
        assertEquals(View.GONE, a.findViewById(R.id.comment_more).getVisibility());
    }

    @Test
    public void replyReachesTheCommenterAndOwnCommentsCanBeDeleted() throws Exception {
        signIn("bob", "Bob");
        long postId = post("Picnic");
        signIn("carol", "Carol");
        comment(postId, "Where?");
        signIn("alice", "Alice");
        actAs("alice");
        Activity a = open(postId);
        String entry = "1/entries/" + postId + "-1";
        waitComments(a, 1);
        // The trash button shows only on the reader's own comments.
        assertEquals(View.GONE, commentRow(a, 0).findViewById(R.id.btn_trash).getVisibility());
        EditText input = (EditText) a.findViewById(R.id.input_comment);
        // A comment of spaces only is not sent, and the server total stays 1.
        input.setText("   ");
        click(a.findViewById(R.id.button_submit_comment));
        assertEquals(1, server("bob", entry, "comments.total"));
        input.setText("");
        // Reply fills the input with the commenter's name after an at sign, followed by a newline.
        click(commentRow(a, 0).findViewById(R.id.btn_reply));
        assertEquals("@Carol\n", input.getText().toString());
        input.append("By the river");
        click(a.findViewById(R.id.button_submit_comment));
        waitComments(a, 2);
        // A successful submit clears the input.
        assertEquals("", input.getText().toString());
        assertEquals(2, server("bob", entry, "comments.total"));
        // The reply reaches Carol as a notification of type COMMENT_REPLY.
        assertEquals("COMMENT_REPLY", serverGet("carol", "1/users/me/notifications").getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("iconType").getAsString());

        View mine = commentRow(a, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_trash).getVisibility());
        click(mine.findViewById(R.id.btn_trash));
        // Deleting a comment needs the dialog's confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitComments(a, 1);
        assertEquals(1, server("bob", entry, "comments.total"));
        assertEquals("コメント 1件", text(a, R.id.comment_title));
    }

    @Test
    public void commentSubmittedBeforeTheEntryLoadsDoesNotCrash() throws Exception {
        signIn("bob", "Bob");
        long postId = post("Tea");
        actAs("bob");
        final Activity a;
        synchronized (ApiServer.class) { // the server answers nothing until the comment is submitted
            a = Robolectric.buildActivity(EntryDetailActivity.class,
                    EntryDetailActivity.createIntent(RuntimeEnvironment.getApplication(), postId, 1)).setup().get();
            ((EditText) a.findViewById(R.id.input_comment)).setText("Early");
            a.findViewById(R.id.button_submit_comment).performClick();
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.article_text).length() > 0;
            }
        });
        // After the entry loads, a second tap sends the text still in the field.
        click(a.findViewById(R.id.button_submit_comment));
        waitComments(a, 1);
        assertEquals("Early", commentText(a, 0));
    }

    @Test
    public void ownerEditsAndDeletesTheEntry() throws Exception {
        signIn("bob", "Bob");
        long postId = post("Mistake");
        actAs("bob");
        final Activity a = open(postId);
        // The follow button is hidden on the reader's own entries.
        assertEquals(View.GONE, a.findViewById(R.id.btn_follow).getVisibility());
        choose(a, a.findViewById(R.id.btn_edit_entry), R.id.edit_entry);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(UpdateEntryActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the post id as a string extra.
        assertEquals(Long.toString(postId), edit.getStringExtra("POST_ID"));

        choose(a, a.findViewById(R.id.btn_edit_entry), R.id.delete_entry);
        // Cancelling the delete dialog keeps both the screen and the entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertEquals(1, server("bob", "1/users/me/entries", "data"));

        choose(a, a.findViewById(R.id.btn_edit_entry), R.id.delete_entry);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // "data" ends on an array, so this counts the owner's entries left on the server.
        assertEquals(0, server("bob", "1/users/me/entries", "data"));
    }

    @Test
    public void readerFollowsReportsAndBlocksTheOwner() throws Exception {
        // signIn returns the user id that the report text is checked against.
        long bob = signIn("bob", "Bob");
        long postId = post("Hello");
        long alice = signIn("alice", "Alice");
        actAs("alice");
        Activity a = open(postId);
        View follow = a.findViewById(R.id.btn_follow);
        click(follow);
        waitState(follow, true);
        // follows is a number in the user's contents, raised and lowered by the toggle.
        assertEquals(1, server("alice", "1/users/me/contents", "follows"));
        click(follow);
        waitState(follow, false);
        assertEquals(0, server("alice", "1/users/me/contents", "follows"));

        choose(a, a.findViewById(R.id.btn_edit_entry), R.id.report_entry);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The report goes out as a mail intent whose text names the reporter id and then the
        // poster id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("通報者ID: " + alice + "\n投稿者ID: " + bob));

        choose(a, a.findViewById(R.id.btn_edit_entry), R.id.block_on);
        // Blocking is checked on the server by polling, since the menu gives no state on screen to
        // wait on.
        waitServer("alice", "1/users/me/contents", "blocks", 1);
        choose(a, a.findViewById(R.id.btn_edit_entry), R.id.block_off);
        waitServer("alice", "1/users/me/contents", "blocks", 0);
    }

    @Test
    public void shareMapAndPhotoViewerOpenFromTheEntry() throws Exception {
        signIn("bob", "Bob");
        actAs("bob");
        // The entry carries two uploaded photos, a place by coordinates and location id 105, so
        // the map and the photo viewer have data.
        long postId = post("Harbour walk", upload("one") + "," + upload("two"), "35.452725,139.638630", "105");
        signIn("alice", "Alice");
        actAs("alice");
        Activity a = open(postId);

        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the poster name and the quoted entry text and ends with the
        // post path built from the post id and 1.
        assertTrue(shared, shared.startsWith("Bob「Harbour walk」 ") && shared.endsWith("/" + postId + "/1"));

        assertEquals("横浜港", text(a, R.id.text_location));
        click(a.findViewById(R.id.text_location));
        // Tapping the place opens a geo URI query with the coordinates and the place name.
        assertEquals("geo:0,0?q=35.452724,139.63863(横浜港)", shadowOf(a).getNextStartedActivity().getDataString());

        click(a.findViewById(R.id.article_detail_photo));
        // The photo viewer is a DialogFragment inside the first fragment's child manager, found by
        // the tag dialog_photo.
        DialogFragment viewer = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("dialog_photo");
        ViewPager pager = (ViewPager) viewer.getView().findViewById(R.id.pager_photo);
        assertEquals(3, pager.getAdapter().getCount());
        // The next button moves the pager from the first page to index 1.
        click(viewer.getView().findViewById(R.id.btn_next));
        assertEquals(1, pager.getCurrentItem());
    }
}
