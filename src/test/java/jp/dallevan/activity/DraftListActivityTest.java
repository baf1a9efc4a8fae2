/*
 * Robolectric tests of drafts. Leaving a post, or a post that fails, keeps a draft with its text,
 * place, date tag and photo files, and the draft list can reopen, resend or delete that draft
 * against the API server. Each test builds drafts through compose and failedPost, then drives
 * DraftListActivity through openList, resend and trash. Results are checked in
 * DallevanDraftLogic's stored list, in the draft image folder and on the server. failedPost stops
 * the server to cut the post after the photos go up and starts it again before returning, so later
 * steps can reach the server.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.api.response.GeolocationDto;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.db.dto.LocalEntryPostFormDto;
import jp.dallevan.host.ApiServer;
import jp.dallevan.manager.DallevanDraftLogic;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.service.PostEntryIntentService;
import jp.dallevan.service.PostStatusController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DraftListActivityTest extends AppTestBase {
    /**
     * Entry text with trailing markup after the tag; the list row is expected to show only the
     * part before the markup, as the check on the first row shows.
     */
    private static final String TEXT = "Lunch #food{s{stamp:3}s}";
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void leavingThePostScreenKeepsADraftThatReopensFromTheList() throws Exception {
        signIn("taro", "Taro");
        PostEntryActivity post = compose(galleryPhotos(Color.RED, Color.BLUE));
        // Back on the post screen is expected to ask whether to keep the draft, and the positive
        // button keeps it and closes the screen.
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(post.isFinishing());

        List<LocalEntryPostFormDto> drafts = DallevanDraftLogic.getDraftList(mApp);
        assertEquals(1, drafts.size());
        LocalEntryPostFormDto d = drafts.get(0);
        EntryPostFormDto e = d.getEntryPostFormDto();
        assertEquals(TEXT, e.getEntryText());
        assertEquals("東京駅", d.getLocationName());
        assertEquals("101", e.getLocationId());
        assertEquals("35.681236,139.767125", e.getLatLong());
        // The date tag must be the draft's save time, read as epoch milliseconds from
        // getDraftSaveDate and formatted to the minute.
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(Long.parseLong(d.getDraftSaveDate()))), e.getDateTag());
        // Two local photo ids, joined by commas, one for each gallery photo picked.
        assertEquals(2, d.getPhotoLocalIds().split(",").length);
        // Draft image files are named from the save date plus a suffix; the suffix "2" is present
        // once two photos are kept.
        assertTrue(draftFile(d.getDraftSaveDate() + "2.jpg").isFile());

        Activity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.draft_list);
        assertEquals("Lunch #food", ((TextView) rows.getChildAt(0).findViewById(R.id.draft_list_item_entry_text)).getText().toString());
        // Tapping a row is expected to open the post screen again, refilled with the draft's text
        // and with its photo area shown.
        shadowOf(rows).performItemClick(0);
        Activity again = next(list);
        assertEquals(PostEntryActivity.class, again.getClass());
        assertEquals(TEXT, ((EditText) again.findViewById(R.id.post_edittext)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.post_photo_base_layout).getVisibility());
    }

    @Test
    public void aDraftLeftByAFailedPostIsResentWithThePhotosItUploaded() throws Exception {
        signIn("taro", "Taro");
        // failedPost leaves photos already uploaded, with their ids stored in the draft, so the
        // resend must reuse those ids rather than upload again.
        EntryPostFormDto d = failedPost(galleryPhotos(Color.RED, Color.BLUE)).getEntryPostFormDto();
        resend(openList());
        runService(PostEntryIntentService.class);
        waitForPostStatus(PostStatusController.POST_STATUS_POST_COMPLTED);

        JsonObject entry = serverGet("taro", "1/users/me/entries").getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(TEXT, entry.getAsJsonObject("entry").get("entryText").getAsString());
        // The thumbnail id and the comma-joined photo ids must match what the first upload stored,
        // proving the resend sent no fresh copies.
        assertEquals(d.getThumbnailPhotoId(), entry.getAsJsonObject("entry").get("thumbnailPhotoId").getAsString());
        JsonObject photos = entry.getAsJsonObject("photos");
        assertEquals(d.getPhotoIds(), photos.getAsJsonArray("data").get(0).getAsJsonObject().get("photoId").getAsString() + ","
                + photos.getAsJsonArray("data").get(1).getAsJsonObject().get("photoId").getAsString());
        // A successful resend removes the draft.
        assertTrue(DallevanDraftLogic.getDraftList(mApp).isEmpty());
    }

    @Test
    public void deletingADraftRemovesItsFilesAndTheUploadedPhotos() throws Exception {
        signIn("taro", "Taro");
        LocalEntryPostFormDto d = failedPost(galleryPhotos(Color.RED, Color.BLUE));
        Activity list = openList();
        trash(list);
        waitFor(toastShown(R.string.draft_list_msg_success_delete_draft_item));
        assertEquals(View.VISIBLE, list.findViewById(R.id.draft_list_no_text).getVisibility());
        assertTrue(DallevanDraftLogic.getDraftList(mApp).isEmpty());
        // Every server photo the draft held, thumbnail and photos, must be deleted along with the
        // draft.
        for (String id : (d.getEntryPostFormDto().getThumbnailPhotoId() + "," + d.getEntryPostFormDto().getPhotoIds()).split(",")) {
            assertFalse(id, onServer(id));
        }
        // The unsuffixed file and the files with suffixes 1 and 2 are all removed from the draft
        // folder.
        for (String name : new String[] {"", "1", "2"}) {
            assertFalse(draftFile(d.getDraftSaveDate() + name + ".jpg").exists());
        }
    }

    @Test
    public void photosAnEntryHoldsAreNeitherPostedAgainNorDeleted() throws Exception {
        signIn("taro", "Taro");
        // The same gallery photos feed both failed posts, so both drafts end up with uploaded
        // photo ids of their own.
        String ids = galleryPhotos(Color.RED, Color.BLUE);
        LocalEntryPostFormDto first = failedPost(ids);
        LocalEntryPostFormDto second = failedPost(ids);
        // both posts reached the server; only their answers were lost
        for (LocalEntryPostFormDto d : new LocalEntryPostFormDto[] {first, second}) {
            serverSend("taro", "POST", "entry", "entryText=Lunch&photoIds=" + d.getEntryPostFormDto().getPhotoIds());
        }
        Activity list = openList();
        resend(list);
        // The server already holds an entry with these photos, so the resend is refused with a
        // toast, the post status stays NONE and the draft is kept.
        waitFor(toastShown(R.string.draft_list_msg_entry_already_posted));
        assertEquals(PostStatusController.POST_STATUS_NONE, PostStatusController.getPostStatus(mApp));
        assertEquals(1, DallevanDraftLogic.getDraftList(mApp).size());

        trash(list);
        waitFor(toastShown(R.string.draft_list_msg_success_delete_draft_item));
        assertTrue(DallevanDraftLogic.getDraftList(mApp).isEmpty());
        // Deleting the draft must leave on the server the photos that an entry still uses.
        for (String id : (first.getEntryPostFormDto().getPhotoIds() + "," + second.getEntryPostFormDto().getPhotoIds()).split(",")) {
            assertTrue(id, onServer(id));
        }
        // Only the two entries made by hand above exist; the refused resend added none.
        assertEquals(2, serverGet("taro", "1/users/me/entries").getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void resendWaitsForTheLastPostTheNetworkAndTheServer() throws Exception {
        signIn("taro", "Taro");
        failedPost(galleryPhotos(Color.RED));
        Activity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.draft_list);

        // While an earlier post is marked as in progress, tapping a draft only shows a toast and
        // opens no resend.
        PostStatusController.setPostStatus(mApp, PostStatusController.POST_STATUS_ENTRY_POSTING);
        shadowOf(rows).performItemClick(0);
        assertEquals(list.getString(R.string.post_entry_last_entry_progress), ShadowToast.getTextOfLatestToast());
        PostStatusController.setPostStatus(mApp, PostStatusController.POST_STATUS_NONE);

        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the saved network is put back
        // afterwards so the server step can connect.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(rows).performItemClick(0);
        assertEquals(list.getString(R.string.draft_list_msg_no_internet_connection_to_resend), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // With the server stopped the resend fails with an error toast; the server is restarted
        // for the final tap.
        ApiServer.stop();
        resend(list);
        waitFor(toastShown(R.string.draft_list_msg_err_resend_draft_item));
        ApiServer.start();
        // Clears the resend dialog shown earlier, so getLatestDialog can only return a dialog
        // opened by the next tap.
        ShadowAlertDialog.reset();
        shadowOf(rows).performItemClick(0); // the failure let go of the list
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDraftsPhotosBackedUpAgainFromTheirOwnCopiesStay() throws Exception {
        // Backing up photos returns the ids of their gallery copies, joined by commas; the second
        // backup starts from those copies.
        String copies = MediaStoreManager.photosBackupToGallery(mApp.getContentResolver(), galleryPhotos(Color.RED, Color.BLUE).split(","));
        String again = MediaStoreManager.photosBackupToGallery(mApp.getContentResolver(), copies.split(","));
        assertEquals(2, again.split(",").length);
        // The draft files must still hold the first photo's red and the second's blue; the check
        // uses a threshold of 200 because JPEG is lossy.
        assertTrue(Color.red(BitmapFactory.decodeFile(draftFile("draft1.jpg").getPath()).getPixel(0, 0)) > 200);
        assertTrue(Color.blue(BitmapFactory.decodeFile(draftFile("draft2.jpg").getPath()).getPixel(0, 0)) > 200);
    }

    /** The post screen with the photos picked, text written and a place chosen, its photos shown. */
    private PostEntryActivity compose(String photoIds) throws Exception {
        final PostEntryActivity post = Robolectric.buildActivity(PostEntryActivity.class,
                new Intent(mApp, PostEntryActivity.class)).setup().get();
        // Feeds POST_PHOTO_IDS to the activity as the answer for the add-photo button, the way a
        // picked set of photos arrives.
        answer(post, R.id.post_add_photo_btn, new Intent().putExtra("POST_PHOTO_IDS", photoIds));
        GeolocationDto place = new GeolocationDto();
        place.setLocationId(101);
        place.setName("東京駅");
        place.setLat("35.681236");
        place.setLon("139.767125");
        // The text and the place arrive together as the answer for the text field, with the place
        // as a GeolocationDto.
        answer(post, R.id.post_edittext, new Intent().putExtra("POST_BLOG_TEXT", TEXT).putExtra("POST_LOCATION_DTO", place));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo move button turns visible once the picked photos are shown, so the
                // screen is ready to post or to be left.
                return post.findViewById(R.id.photo_move_btn).getVisibility() == View.VISIBLE;
            }
        });
        return post;
    }

    /** Posts from the post screen; the network drops after the photos went up, before the entry. */
    private LocalEntryPostFormDto failedPost(final String photoIds) throws Exception {
        compose(photoIds).findViewById(R.id.post_button).performClick();
        // The post itself runs in PostEntryIntentService, so the test starts that service by hand.
        runService(PostEntryIntentService.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the draft's uploaded ids match the picked count; the isEmpty check
                // is needed because "".split(",") has length 1, so a single photo would otherwise
                // pass before any upload.
                String uploaded = DallevanDraftLogic.getDraftList(mApp).get(0).getEntryPostFormDto().getPhotoIds();
                return !uploaded.isEmpty() && uploaded.split(",").length == photoIds.split(",").length;
            }
        });
        // Stopping the server after the photos went up makes the entry request fail, and the
        // status returning to NONE marks the end of that attempt.
        ApiServer.stop();
        waitForPostStatus(PostStatusController.POST_STATUS_NONE);
        ApiServer.start();
        // Returns the draft at index 0, which the tests take as the one this post left.
        return DallevanDraftLogic.getDraftList(mApp).get(0);
    }

    private Activity openList() {
        Activity list = Robolectric.buildActivity(DraftListActivity.class, new Intent(mApp, DraftListActivity.class)).setup().get();
        // Populating the list creates row views so that getChildAt and item clicks find them.
        shadowOf((ListView) list.findViewById(R.id.draft_list)).populateItems();
        // Drops earlier toasts, so waits and checks see only toasts shown from here on.
        ShadowToast.reset();
        return list;
    }

    private static void resend(Activity list) {
        // Both resend and trash act on the first row only.
        shadowOf((ListView) list.findViewById(R.id.draft_list)).performItemClick(0);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static void trash(Activity list) {
        ListView rows = (ListView) list.findViewById(R.id.draft_list);
        // Populates again because the rows may have changed since the list opened.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.draft_list_item_delete_icon).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static File draftFile(String name) {
        // The draft images live in a fixed folder under external storage.
        return new File(Environment.getExternalStorageDirectory() + DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH, name);
    }

    private static boolean onServer(String photoId) throws Exception {
        try {
            // A missing photo makes openStream throw FileNotFoundException, which
            // HttpURLConnection raises for a 404; other errors still propagate.
            new URL(DallevanResourceConstant.BASE_API_URL + "photos/" + photoId).openStream().close();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }
}
