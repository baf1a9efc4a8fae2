/*
 * End-to-end Robolectric tests of the entry posting screen. Each test reaches PostEntryActivity
 * from a place the app opens it: the main screen, a tag feed, a share, a calendar day or a direct
 * intent. It then drives the photo, text, place, tag, privacy and SNS choices through the screens
 * that PostEntryActivity starts. next and returnTo move between the post screen and those screens,
 * so each step finishes before the next tap. Results are checked on the server through posted and
 * serverGet. The private helpers pick and privacy wrap the date and time pickers and the privacy
 * dialog.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import jp.dallevan.R;
import jp.dallevan.api.response.GeolocationDto;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.db.DallevanDraftDao;
import jp.dallevan.db.DallevanStamp;
import jp.dallevan.receiver.SnsPostStatusReceiver;
import jp.dallevan.service.PostStatusController;
import jp.dallevan.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostEntryActivityTest extends PostTestBase {

    @Test
    public void newUserPostsPhotosStampTagsAndPlaceFromTheMainScreen() throws Exception {
        gallery("DCIM/Camera/a.jpg:400:300", "DCIM/Camera/b.jpg:300:400", "Pictures/Trip/c.jpg:400:300");
        signIn("taro", "Taro");
        postEntry("taro", "first");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_tweet).performClick();
        final Activity post = next(main);

        // photos: one from the first album, one from another album, one taken with the camera
        click(post, R.id.post_add_photo_btn);
        Activity select = next(post);
        AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.post_photo_select_image_list);
        AdapterView<?> albums = (AdapterView<?>) select.findViewById(R.id.post_photo_select_album_list);
        // Position 0 of the grid is the scan item, so tapping position 1 picks the first photo of
        // the album shown.
        tap(grid, 1);
        // Album position 0 starts the camera, as the later tap shows, so position 2 is another
        // album.
        tap(albums, 2);
        tap(grid, 2);
        assertEquals(3, grid.getCount()); // the album's two photos after the scan item
        Thread.sleep(2000); // the camera starts well after the gallery added its photos (their dates tell its shot apart)
        tap(albums, 0);
        Intent camera = shadowOf(select).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 640x480 JPEG at quality 90 to the Uri that the capture intent passed as
        // EXTRA_OUTPUT, as a camera app would, before the result is delivered as RESULT_OK.
        try (OutputStream out = select.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The third selected slot appears once the shot has been added as the third photo.
        waitVisible(select.findViewById(R.id.post_photo_select_image_layout3));
        click(select, R.id.post_ok);
        returnTo(post, select);
        waitVisible(post.findViewById(R.id.post_photo_pager_navi));

        // text with a stamp, then a place found by searching near here
        click(post, R.id.post_edittext);
        final Activity edit = next(post);
        final EditText text = (EditText) edit.findViewById(R.id.post_entry_edit_text_edittext);
        text.getText().append("今日はカフェで朝ごはん");
        click(edit, R.id.post_entry_edit_text_stamp_btn);
        // Waits for the stamp page to hold its first image before clicking it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.findViewById(R.id.post_entry_stamp_page_image1) != null;
            }
        });
        ((ViewPager) edit.findViewById(R.id.post_entry_stamp_pager)).getChildAt(0).findViewById(R.id.post_entry_stamp_page_image1).performClick();
        // The stamp is inserted as "{s{stamp:" markup, and the final text check expects it on a
        // line of its own.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getText().toString().contains("{s{stamp:");
            }
        });
        // Fixes the device location before the place screen searches nearby.
        here(35.6812, 139.7671);
        click(edit, R.id.post_entry_edit_text_geo_btn);
        Activity place = next(edit);
        ListView places = (ListView) place.findViewById(R.id.location_list_listview);
        waitCount(places, 7); // six places and the footer
        EditText search = (EditText) place.findViewById(R.id.location_list_search_edit);
        search.setText("駅");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Searching "駅" with Enter leaves four rows, three places plus the footer. Row 1 is kept
        // so its name can be compared with the posted place.
        waitCount(places, 4);
        GeolocationDto chosen = (GeolocationDto) places.getItemAtPosition(1);
        places.performItemClick(places.getChildAt(1), 1, 1);
        returnTo(edit, place);
        click(edit, R.id.post_ok);
        returnTo(post, edit);

        // tags the server suggests for the text, privacy for followers
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.findViewById(R.id.popup_post_entry_suggest_tag_balloon) != null;
            }
        });
        post.findViewById(R.id.popup_post_entry_suggest_tag_balloon).performClick();
        post.findViewById(R.id.popup_post_entry_suggest_tag_select_text1).performClick();
        post.findViewById(R.id.popup_post_entry_suggest_tag_select_text2).performClick();
        post.findViewById(R.id.popup_post_entry_suggest_tag_select_ok_btn).performClick();
        // Follower privacy is stored as privacyType 1, as checked below.
        privacy(post, R.id.limit_setting_follower);
        click(post, R.id.post_button);
        // The screen closes at once; the post itself is then followed until its status reaches
        // POST_COMPLTED.
        assertTrue(post.isFinishing());
        postRuns(PostStatusController.POST_STATUS_POST_COMPLTED);

        JsonObject e = posted();
        assertEquals(3, e.getAsJsonArray("photos").size());
        // The stored text is the written text, the stamp markup on its own line, a blank line, and
        // then the chosen tags, each with "#" and separated by a space.
        assertTrue(e.get("entryText").getAsString().matches("今日はカフェで朝ごはん\n\\{s\\{stamp:\\d+\\}s\\}\n\n#カフェ #朝ごはん"));
        assertEquals(chosen.getName(), e.getAsJsonObject("geolocation").get("name").getAsString());
        assertEquals(1, e.get("privacyType").getAsInt());
        // dateTag starts with today's date as yyyyMMdd.
        assertTrue(e.get("dateTag").getAsString().startsWith(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())));
        assertEquals("[{\"name\":\"カフェ\"},{\"name\":\"朝ごはん\"}]", serverGet("taro", "1/entries/" + e.get("postId") + "-1")
                .getAsJsonObject().getAsJsonObject("tags").get("data").toString());
        // The notification with id 200 carries the finished title.
        Notification done = shadowOf((NotificationManager) post.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
        assertEquals(post.getString(R.string.entry_post_end_title), done.extras.getString(Notification.EXTRA_TITLE));
        // After posting, no draft remains and the one stamp used is in taro's stamp history.
        assertEquals(0, new DallevanDraftDao(post).getDraftCount());
        Cursor history = post.getContentResolver().query(DallevanStamp.StampHistory.CONTENT_URI, null, "deca_user_id = ?",
                new String[] {"taro"}, null);
        assertEquals(1, history.getCount());
    }

    @Test
    public void tagFeedPostStartsWithItsTagAndOffersRecentTags() throws Exception {
        signIn("taro", "Taro");
        postEntry("taro", "walk #朝");
        Activity feed = Robolectric.buildActivity(TagFeedActivity.class,
                TagFeedActivity.createIntent(RuntimeEnvironment.getApplication(), "カフェ")).setup().get();
        feed.findViewById(R.id.btn_post).performClick();
        final Activity post = next(feed);
        assertEquals("#カフェ", ((EditText) post.findViewById(R.id.post_edittext)).getText().toString());
        // Waits for TAG_LIST to be saved, so typing " #" can show the recent tag bar; its first
        // chip adds "#朝".
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceUtil.getUserPreference(post).getString("TAG_LIST", null) != null;
            }
        });
        click(post, R.id.post_edittext);
        Activity edit = next(post);
        ((EditText) edit.findViewById(R.id.post_entry_edit_text_edittext)).getText().append(" #");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.post_entry_edit_text_tag_base_layout).getVisibility());
        ((ViewGroup) edit.findViewById(R.id.post_entry_edit_text_tag_content_layout)).getChildAt(0).performClick();
        click(edit, R.id.post_ok);
        returnTo(post, edit);
        click(post, R.id.post_button);
        postRuns(PostStatusController.POST_STATUS_POST_COMPLTED);
        assertEquals(null, post.findViewById(R.id.popup_post_entry_suggest_tag_balloon)); // the text has tags: none suggested
        JsonObject e = serverGet("taro", "1/entries/" + posted().get("postId") + "-1").getAsJsonObject();
        // The stored entry keeps both tags in the text, has no photos and two tags.
        assertEquals("#カフェ #朝", e.getAsJsonObject("entry").get("entryText").getAsString());
        assertEquals(0, e.getAsJsonObject("photos").get("total").getAsInt());
        assertEquals(2, e.getAsJsonObject("tags").get("total").getAsInt());
    }

    @Test
    public void sharedImagesOpenThePostScreenAndOneCanBeDroppedAgain() throws Exception {
        gallery("DCIM/Camera/a.jpg:400:300", "DCIM/Camera/b.jpg:400:300");
        File unscanned = new File(Environment.getExternalStorageDirectory(), "Download/d.jpg"); // shared as a file
        unscanned.getParentFile().mkdirs();
        Files.copy(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").toPath(), unscanned.toPath());
        signIn("taro", "Taro");
        postEntry("taro", "first");
        Activity post = share(1, unscanned, 2);
        ViewPager layouts = (ViewPager) post.findViewById(R.id.post_photo_pattern_layout);
        assertEquals(10, layouts.getAdapter().getCount()); // the layouts of three photos
        final File drafts = new File(Environment.getExternalStorageDirectory() + DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH);
        assertEquals(4, drafts.list().length); // the thumbnail and a copy of each photo

        ((ViewGroup) layouts.getChildAt(0)).getChildAt(0).performClick();
        Activity select = next(post);
        tap((AdapterView<?>) select.findViewById(R.id.post_photo_select_image_list), 1);
        click(select, R.id.post_photo_select_image_layout3);
        click(select, R.id.post_ok);
        returnTo(post, select);
        waitFor(new Callable<Boolean>() { // the copy of the dropped third photo is removed, the thumbnail kept
            @Override
            public Boolean call() {
                String[] left = drafts.list();
                Arrays.sort(left);
                // The expected names come from the first sorted name. For example, "x.jpg" expects
                // "x.jpg", "x1.jpg" and "x2.jpg".
                return Arrays.asList(left).equals(Arrays.asList(left[0], left[0].replace(".jpg", "1.jpg"), left[0].replace(".jpg", "2.jpg")));
            }
        });
    }

    @Test
    public void postingKeepsThePhotoPageItShowsDrawable() throws Exception {
        gallery("DCIM/Camera/a.jpg:400:300", "DCIM/Camera/b.jpg:400:300");
        signIn("taro", "Taro");
        postEntry("taro", "first");
        Activity post = share(1, 2);
        ViewPager layouts = (ViewPager) post.findViewById(R.id.post_photo_pattern_layout);
        click(post, R.id.post_button); // the thumbnail is taken from the page shown
        assertTrue(post.isFinishing());
        for (int i = 0; i < layouts.getChildCount(); i++) {
            // Each layout page keeps its ImageView in its view tag.
            ImageView page = (ImageView) layouts.getChildAt(i).getTag();
            assertFalse(((BitmapDrawable) page.getDrawable()).getBitmap().isRecycled());
        }
    }

    @Test
    public void sharedTextGoesToTwitterAndAmebaWithItsEditedTitle() throws Exception {
        signIn("taro", "Taro");
        serverSend("taro", "PUT", "1/users/me/settings", "{\"twitterConnectFlag\":\"1\"}");
        actAs("taro");
        Activity post = Robolectric.buildActivity(PostEntryActivity.class,
                PostEntryActivity.createIntent(RuntimeEnvironment.getApplication(), "海辺で夕日を見た\n最高の一日")).setup().get();
        waitVisible(post.findViewById(R.id.post_ameba_btn)); // once the server tells the Ameba link
        click(post, R.id.post_twitter_btn);
        click(post, R.id.post_ameba_btn);
        click(post, R.id.post_button);
        View dialog = ((FragmentActivity) post).getSupportFragmentManager().findFragmentByTag("dialog").getView();
        TextView title = (TextView) dialog.findViewById(R.id.post_entry_title_edittext);
        assertEquals("海辺で夕日を見た", title.getText().toString()); // the first line
        title.performClick();
        Activity titleEdit = next(post);
        ((EditText) titleEdit.findViewById(R.id.post_edit_text_edittext)).setText("夕日");
        click(titleEdit, R.id.post_ok);
        returnTo(post, titleEdit);
        assertEquals("夕日", title.getText().toString());
        dialog.findViewById(R.id.post_entry_title_edit_post_btn).performClick();
        // With SNS chosen, the post ends at POST_STATUS_EXTERNAL_POSTING, and an alarm is set to
        // start SnsPostStatusReceiver.
        postRuns(PostStatusController.POST_STATUS_EXTERNAL_POSTING);
        AlarmManager alarms = (AlarmManager) post.getSystemService(Context.ALARM_SERVICE);
        assertEquals(SnsPostStatusReceiver.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        JsonObject e = posted();
        assertEquals("夕日", e.get("title").getAsString());
        // The server shows status 200 for the two chosen services and 0 for the services not
        // chosen.
        assertEquals("{\"facebookStatusCode\":0,\"twitterStatusCode\":200,\"mixiStatusCode\":0,\"amebaStatusCode\":200}",
                serverGet("taro", "sns_post_status/" + e.get("postId")).getAsJsonObject().get("result").toString());
    }

    @Test
    public void postButtonRefusesWhatCannotBePostedAndTitlesByDate() throws Exception {
        signIn("taro", "Taro");
        serverSend("taro", "PUT", "1/users/me/settings", "{\"facebookConnectFlag\":\"1\"}");
        actAs("taro");
        Activity post = Robolectric.buildActivity(PostEntryActivity.class,
                PostEntryActivity.createIntent(RuntimeEnvironment.getApplication(), "{s{stamp:3}s}")).setup().get();
        waitVisible(post.findViewById(R.id.post_ameba_btn));
        // Sets the status directly so the screen sees an earlier entry still posting.
        PostStatusController.setPostStatus(post, PostStatusController.POST_STATUS_ENTRY_POSTING);
        click(post, R.id.post_button);
        assertEquals(post.getString(R.string.post_entry_last_entry_progress), ShadowToast.getTextOfLatestToast());
        PostStatusController.setPostStatus(post, PostStatusController.POST_STATUS_POST_COMPLTED);
        click(post, R.id.post_facebook_btn);
        click(post, R.id.post_button);
        assertEquals(post.getString(R.string.post_entry_cannot_post_only_stamp_msg), ShadowToast.getTextOfLatestToast());
        click(post, R.id.post_facebook_btn);
        click(post, R.id.post_ameba_btn);
        privacy(post, R.id.limit_setting_only_me);
        click(post, R.id.post_button);
        assertEquals(post.getString(R.string.post_entry_msg_sns_selected_when_only_me), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        privacy(post, R.id.limit_setting_follower);
        click(post, R.id.post_button);
        assertEquals(post.getString(R.string.post_entry_msg_invalid_ameba_post), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        privacy(post, R.id.limit_setting_public);
        click(post, R.id.post_button);
        View dialog = ((FragmentActivity) post).getSupportFragmentManager().findFragmentByTag("dialog").getView();
        // The text holds only a stamp, so the title defaults to today's date as "yyyy/MM/dd ".
        assertTrue(((TextView) dialog.findViewById(R.id.post_entry_title_edittext)).getText().toString() // no words: the date
                .startsWith(new SimpleDateFormat("yyyy/MM/dd ", Locale.US).format(new Date())));
        // Only the title dialog is open, so no posting service has started.
        assertFalse(shadowOf(post.getApplication()).getAllStartedServices().toString().contains("PostEntryIntentService"));
    }

    @Test
    public void calendarDayPostTakesAnEarlierDayAndTimeButNoFutureDay() throws Exception {
        signIn("taro", "Taro");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostEntryActivity.class)
                .putExtra("POST_DATE", new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime())); // as a calendar day does
        Activity post = Robolectric.buildActivity(PostEntryActivity.class, intent).setup().get();
        day.add(Calendar.DATE, 3);
        pick(post, R.id.post_entry_date_edit_btn, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        assertEquals(post.getString(R.string.post_entry_select_max_date_error_msg), ShadowToast.getTextOfLatestToast());
        day.add(Calendar.DATE, -7);
        pick(post, R.id.post_entry_date_edit_btn, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        pick(post, R.id.post_entry_time_edit_btn, 7, 5, 0);
        assertEquals(1, ShadowToast.shownToastCount());
        click(post, R.id.post_edittext);
        Activity edit = next(post);
        ((EditText) edit.findViewById(R.id.post_entry_edit_text_edittext)).setText("old day");
        click(edit, R.id.post_ok);
        returnTo(post, edit);
        click(post, R.id.post_button);
        postRuns(PostStatusController.POST_STATUS_POST_COMPLTED);
        // dateTag is the chosen day as yyyyMMdd followed by the time as HHmm, here "0705".
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()) + "0705", posted().get("dateTag").getAsString());
    }

    /** Opens the date (year, month, day) or time (hour, minute) picker of the button and sets it. */
    private static void pick(Activity post, int button, int a, int b, int c) {
        click(post, button);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof DatePickerDialog) {
            ((DatePickerDialog) d).updateDate(a, b, c);
        } else {
            ((TimePickerDialog) d).updateTime(a, b);
        }
        d.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the privacy dialog, selects the given choice and confirms with btn_positive.
     */
    private static void privacy(Activity post, int choice) {
        click(post, R.id.post_limited_entry_btn);
        post.findViewById(choice).performClick();
        click(post, R.id.btn_positive);
    }
}
