/*
 * Tests UpdateEntryActivity, the screen that edits a posted entry, end to end against the test
 * ApiServer. Each test posts an entry as taro and opens the editor with its post id and number. It
 * changes parts through the sub-screens a user would use (text editor, photo picker, privacy
 * dialog, title dialog), then runs UpdateEntryIntentService by hand and waits for the post status
 * PostStatusController keeps. The entry is read back from the server to check what changed and
 * what stayed; the last test also checks that a refused, failed or impossible update leaves the
 * entry and the status as they were. open, write and privacy each drive one step and idle the main
 * looper so the UI settles before the next.
 */
package jp.dallevan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.api.response.GeolocationDto;
import jp.dallevan.host.ApiServer;
import jp.dallevan.service.PostStatusController;
import jp.dallevan.service.UpdateEntryIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UpdateEntryActivityTest extends AppTestBase {

    @Test
    public void editedTextPhotosPlacePrivacyAndTitleReachTheServer() throws Exception {
        signIn("taro", "Taro");
        // Two gallery photos; the returned id string is handed back as the photo picker's result.
        String ids = galleryPhotos(Color.RED, Color.BLUE);
        long postId = post("entryText=Old&title=Old+title");
        final UpdateEntryActivity a = open(postId);
        answer(a, R.id.post_add_photo_btn, new Intent().putExtra("POST_PHOTO_IDS", ids));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The move button shows once the picked photos are on screen, so waiting on it
                // keeps the text and place step from racing the photo load.
                return a.findViewById(R.id.photo_move_btn).isShown();
            }
        });
        GeolocationDto place = new GeolocationDto();
        place.setLocationId(102);
        place.setName("渋谷駅");
        place.setLat("35.658034");
        place.setLon("139.701636");
        // The text editor's result carries both the new text with its hashtag and the chosen
        // place.
        answer(a, R.id.post_edittext, new Intent().putExtra("POST_BLOG_TEXT", "New #walk").putExtra("POST_LOCATION_DTO", place));
        // The followers-only choice is what the server stores as privacyType 1.
        privacy(a, R.id.limit_setting_follower);
        a.findViewById(R.id.post_button).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing post shows the fragment tagged "dialog"; its title field opens
        // PostEditTextActivity.
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.post_entry_title_edittext).performClick();
        Intent title = shadowOf(a).getNextStartedActivity();
        // The title screen is built from the intent the editor started, filled in and confirmed.
        // Its result code and intent are then fed back to the editor.
        PostEditTextActivity edit = Robolectric.buildActivity(PostEditTextActivity.class, title).setup().get();
        ((EditText) edit.findViewById(R.id.post_edit_text_edittext)).setText("New title");
        edit.findViewById(R.id.post_ok).performClick();
        shadowOf(a).receiveResult(title, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The dialog's post button queues the update; the service is run directly so the test
        // controls when it executes.
        dialog.getView().findViewById(R.id.post_entry_title_edit_post_btn).performClick();
        runService(UpdateEntryIntentService.class);
        waitForPostStatus(PostStatusController.POST_STATUS_POST_COMPLTED);

        JsonObject e = entry(postId);
        assertEquals("New #walk", e.get("entryText").getAsString());
        assertEquals("New title", e.get("title").getAsString());
        assertEquals(1, e.get("privacyType").getAsInt());
        assertEquals("渋谷駅", e.getAsJsonObject("geolocation").get("name").getAsString());
        assertEquals(2, e.get("photoCount").getAsInt());
        // The chosen photos give the entry a thumbnail id on the server.
        assertFalse(e.get("thumbnailPhotoId").isJsonNull());
    }

    @Test
    public void onlyTheChangedPartsAreSent() throws Exception {
        signIn("taro", "Taro");
        // Every field is set up front so the test can show that a text-only edit leaves each of
        // them unchanged.
        long postId = post("entryText=Old&title=Old+title&privacyType=1&latLong=35.681236,139.767125&locationId=101"
                + "&photoIds=phA,phB&thumbnailPhotoId=phT&photoLayoutType=3");
        UpdateEntryActivity a = open(postId);
        // write returns the place it was handed, so the location stays as loaded.
        write(a, "Only text");
        a.findViewById(R.id.post_button).performClick();
        ShadowLooper.idleMainLooper();
        a.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.post_entry_title_edit_post_btn)
                .performClick();
        runService(UpdateEntryIntentService.class);
        waitForPostStatus(PostStatusController.POST_STATUS_POST_COMPLTED);

        JsonObject e = entry(postId);
        assertEquals("Only text", e.get("entryText").getAsString());
        assertEquals("Old title", e.get("title").getAsString());
        assertEquals(1, e.get("privacyType").getAsInt());
        assertEquals(101, e.get("locationId").getAsInt());
        assertEquals("phT", e.get("thumbnailPhotoId").getAsString());
        // phA and phB remain, so the count stays 2.
        assertEquals(2, e.get("photoCount").getAsInt());
    }

    @Test
    public void refusedOrFailedUpdatesLeaveTheEntryAsItWas() throws Exception {
        signIn("taro", "Taro");
        long postId = post("entryText=Old");
        // Ameba does not take an entry for followers only
        final UpdateEntryActivity a = open(postId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.post_ameba_btn).isShown();
            }
        });
        // Ameba is selected before followers-only is chosen, so the post button refuses with a
        // dialog and no post starts.
        a.findViewById(R.id.post_ameba_btn).performClick();
        ShadowLooper.idleMainLooper();
        privacy(a, R.id.limit_setting_follower);
        a.findViewById(R.id.post_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.post_entry_msg_invalid_ameba_post),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // The refusal leaves the status NONE, so the next editor may start a post.
        assertEquals(PostStatusController.POST_STATUS_NONE, PostStatusController.getPostStatus(a));

        // the server goes away while the change is sent: the post ends in error and the next edit may start
        UpdateEntryActivity b = open(postId);
        write(b, "Lost");
        b.findViewById(R.id.post_button).performClick();
        ShadowLooper.idleMainLooper();
        // Confirms the dialog the post button shows.
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // The server stops only after the post is confirmed and before the service runs, so the
        // failure happens during the send.
        ApiServer.stop();
        runService(UpdateEntryIntentService.class);
        // A failed send returns the status to NONE.
        waitForPostStatus(PostStatusController.POST_STATUS_NONE);
        ApiServer.start();
        assertEquals("Old", entry(postId).get("entryText").getAsString());

        // an entry that is gone cannot be edited
        serverSend("taro", "DELETE", "entry/" + postId + "/1", "");
        // Clears earlier toasts so the latest toast can only come from this editor.
        ShadowToast.reset();
        // createIntent takes the post id as a long plus the post number, unlike open's string
        // extras.
        UpdateEntryActivity gone = Robolectric.buildActivity(UpdateEntryActivity.class,
                UpdateEntryActivity.createIntent(RuntimeEnvironment.getApplication(), postId, 1)).setup().get();
        waitUntilFinishing(gone);
        assertEquals(gone.getString(R.string.update_entry_msg_err_get_entry), ShadowToast.getTextOfLatestToast());
    }

    private static long post(String form) throws Exception {
        return serverSend("taro", "POST", "entry", form).getAsJsonObject().getAsJsonObject("result").get("postId").getAsLong();
    }

    private static JsonObject entry(long postId) throws Exception {
        return serverGet("taro", "entry/" + postId + "/1").getAsJsonObject().getAsJsonObject("result");
    }

    /** The edit screen as the entry's page opens it, once the entry is shown. */
    private static UpdateEntryActivity open(long postId) throws Exception {
        // POST_ID and POST_NO go in as strings here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateEntryActivity.class)
                .putExtra("POST_ID", String.valueOf(postId)).putExtra("POST_NO", "1");
        final UpdateEntryActivity a = Robolectric.buildActivity(UpdateEntryActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty field means the entry has not loaded yet; the editor is returned only
                // once its text is in.
                return ((EditText) a.findViewById(R.id.post_edittext)).getText().length() > 0;
            }
        });
        return a;
    }

    /** Writes the text in the text screen, which gives back the place it was handed. */
    private static void write(UpdateEntryActivity a, String text) {
        // Clicking the field starts the text editor; its intent is taken from the shadow so the
        // test can answer it.
        a.findViewById(R.id.post_edittext).performClick();
        ShadowLooper.idleMainLooper();
        Intent editor = shadowOf(a).getNextStartedActivity();
        // The POST_LOCATION_DTO from the editor's intent goes back unchanged, so only the text
        // differs.
        shadowOf(a).receiveResult(editor, android.app.Activity.RESULT_OK, new Intent().putExtra("POST_BLOG_TEXT", text)
                .putExtra("POST_LOCATION_DTO", editor.getSerializableExtra("POST_LOCATION_DTO")));
    }

    private static void privacy(UpdateEntryActivity a, int choice) {
        // Opens the privacy dialog, checks the radio button with the given id and confirms with
        // the dialog's positive button.
        a.findViewById(R.id.post_limited_entry_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((RadioButton) a.findViewById(choice)).setChecked(true);
        a.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
    }
}
