/*
 * Robolectric tests for the settings menu and the profile edit screen, run against the test API
 * server. Each test signs in, opens the user's page, then its settings, then the profile screen,
 * edits fields or photos, submits, and reads the outcome back with serverGet rather than from the
 * screen. Photo picking is played by hand: the pick is answered with a content URI inserted into
 * the media store, and the crop output file is written by the test at the size the crop intent
 * asks for. assertPhoto then checks that the server serves exactly those bytes. mPage is set by
 * openSettings and read afterwards by the profile test to watch the page refresh.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.host.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    /** The user's own page the settings were opened from. */
    private Activity mPage;

    @Test
    public void eachMenuRowOpensItsScreen() throws Exception {
        Activity settings = openSettings(signIn("taro", "Taro"));
        // With this on, starting an activity the manifest does not declare throws, so a row wired
        // to a missing screen fails here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The order is the order of the rows in the settings list, positions 0 to 6; openProfile
        // relies on the profile screen sitting at position 2.
        Class<?>[] screens = {FriendSearchActivity.class, DraftListActivity.class, SettingProfileActivity.class,
                SettingServiceActivity.class, AboutAppActivity.class, UserPageActivity.class, AmebaTopicsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Every row is tapped on the same settings screen, and only the class of the screen
            // that tap starts is checked.
            tapRow(settings, i);
            assertEquals(screens[i], next(settings).getClass());
        }
    }

    @Test
    public void editedProfileReachesTheServerAndMyPage() throws Exception {
        Activity settings = openSettings(signIn("taro", "Taro"));
        // Copied into a final local so the anonymous Callable below can read it after later calls.
        final Activity page = mPage;
        // One 1200 by 900 photo feeds both crops; each crop's size comes from its own crop intent.
        Uri picked = galleryPhoto("cat.jpg");
        Activity profile = openProfile(settings);
        ((EditText) profile.findViewById(R.id.input_name)).setText("Taro Y");
        ((EditText) profile.findViewById(R.id.input_bio)).setText("Hello");
        // pickAndCrop returns the file it wrote as the crop result; these are the bytes the server
        // must serve later.
        File thumb = pickAndCrop(profile, R.id.image_user_photo, picked);
        File cover = pickAndCrop(profile, R.id.image_cover_photo, picked);
        // The submit is asynchronous; waitForFinish polls until the screen finishes, which it does
        // only after the update goes through.
        profile.findViewById(R.id.btn_submit).performClick();
        waitForFinish(profile);

        JsonObject u = serverGet("taro", "1/users/me").getAsJsonObject();
        assertEquals("Taro Y", u.get("nickName").getAsString());
        assertEquals("Hello", u.get("bio").getAsString());
        // 640 by 640 and 980 by 888 are the outputX and outputY the crop intents asked for, so
        // these checks also fix the sizes the app requests.
        assertPhoto(u.get("thumbnailPhotoUrl").getAsString(), thumb, 640, 640);
        assertPhoto(u.get("coverPhotoUrl").getAsString(), cover, 980, 888);

        // RESULT_OK travels back: the profile closes the settings, the settings refresh my page
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // Results are handed back by hand, one hop at a time: on RESULT_OK the settings screen
        // finishes itself.
        shadowOf(settings).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
        shadowOf(page).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        // The page reloads after its result arrives, so this polls until both texts show the
        // edited values.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = (TextView) page.findViewById(R.id.user_nickname);
                TextView bio = (TextView) page.findViewById(R.id.user_bio);
                return bio != null && "Taro Y".equals(name.getText().toString()) && "Hello".equals(bio.getText().toString());
            }
        });
    }

    @Test
    public void untouchedBioAndPhotoAreNotSent() throws Exception {
        long me = signIn("taro", "Taro");
        // Seeds a bio of "Old" and a thumbnail id of "p1" before the profile screen loads them.
        serverSend("taro", "PUT", "1/users/me", "{\"bio\":\"Old\",\"bioUpdateFlag\":\"1\",\"thumbnailPhotoId\":\"p1\"}");
        Activity profile = openProfile(openSettings(me));
        final EditText bio = (EditText) profile.findViewById(R.id.input_bio);
        // Waiting for "Old" on screen makes sure the load is done before the server copy changes
        // below.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Old".equals(bio.getText().toString());
            }
        });
        // The screen still shows "Old"; if the submit resent the loaded bio, it would overwrite
        // "New", which the check below rules out.
        serverSend("taro", "PUT", "1/users/me", "{\"bio\":\"New\",\"bioUpdateFlag\":\"1\"}"); // edited elsewhere meanwhile
        ((EditText) profile.findViewById(R.id.input_name)).setText("Taro 2");
        // a cancelled pick starts no crop and keeps the photo
        profile.findViewById(R.id.image_user_photo).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity sa = shadowOf(profile);
        // A cancelled pick comes back as RESULT_CANCELED with no data; the assertNull after it
        // checks no crop screen was started.
        sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(sa.getNextStartedActivity());
        profile.findViewById(R.id.btn_submit).performClick();
        waitForFinish(profile);
        JsonObject u = serverGet("taro", "1/users/me").getAsJsonObject();
        assertEquals("Taro 2", u.get("nickName").getAsString());
        assertEquals("New", u.get("bio").getAsString());
        // "p1" is still there, so the submit carried no thumbnail change.
        assertEquals("p1", u.get("thumbnailPhotoId").getAsString());
    }

    @Test
    public void refusedUpdateKeepsTheScreenAndItsInput() throws Exception {
        Activity profile = openProfile(openSettings(signIn("taro", "Taro")));
        ((EditText) profile.findViewById(R.id.input_name)).setText("Taro 3");
        // Stopped only after the profile has loaded, so the load works and just the submit fails.
        ApiServer.stop(); // the server is out of reach
        profile.findViewById(R.id.btn_submit).performClick();
        // Taken from resources so the check follows the app's wording.
        final String unreachable = profile.getString(R.string.message_server_unreachable);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unreachable.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed submit leaves the screen open with the typed name in place, so the user can
        // send again.
        assertFalse(profile.isFinishing());
        assertEquals("Taro 3", ((EditText) profile.findViewById(R.id.input_name)).getText().toString());
    }

    @Test
    public void aCropReturningToARecreatedProfileScreenIsSent() throws Exception {
        // This test builds the profile screen itself rather than through openSettings, so it
        // selects the account here.
        signIn("taro", "Taro");
        actAs("taro");
        Uri picked = galleryPhoto("dog.jpg");
        // The controller is kept so the same screen can be recreated after the crop has been
        // started.
        ActivityController<SettingProfileActivity> c = Robolectric.buildActivity(SettingProfileActivity.class).setup();
        Activity profile = c.get();
        profile.findViewById(R.id.image_user_photo).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity sa = shadowOf(profile);
        sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The ForResult form gives the request code, which the recreated screen needs in order to
        // recognise the crop result.
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        // The app chooses the crop's output path; the test writes a 640 by 640 JPEG there, as the
        // crop screen would.
        File file = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream os = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // the screen is rotated while the crop screen is open
        c.recreate();
        // get() now returns the new instance; the old reference is not used after this.
        profile = c.get();
        final EditText name = (EditText) profile.findViewById(R.id.input_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        // The new instance did not start the crop itself, so its onActivityResult is called
        // directly with the saved request code; the data is null because the crop result is the
        // file.
        ReflectionHelpers.callInstanceMethod(profile, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, crop.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        profile.findViewById(R.id.btn_submit).performClick();
        waitForFinish(profile);
        // The served thumbnail must be byte for byte the file written before the recreate.
        assertPhoto(serverGet("taro", "1/users/me").getAsJsonObject().get("thumbnailPhotoUrl").getAsString(), file, 640, 640);
    }

    /** The signed-in user's own page, then its settings menu item, as the user opens the settings. */
    private Activity openSettings(long me) throws Exception {
        // Always acts as "taro", whatever id is passed; every caller here signs in "taro".
        actAs("taro");
        mPage = Robolectric.buildActivity(UserPageActivity.class,
                UserPageActivity.createIntent(RuntimeEnvironment.getApplication(), me)).setup().get();
        // Opening the settings goes through the page's options menu, as a user does.
        shadowOf(mPage).clickMenuItem(R.id.action_settings);
        return next(mPage);
    }

    private static Activity openProfile(Activity settings) throws Exception {
        // Row 2 is the profile screen.
        tapRow(settings, 2);
        final Activity profile = next(settings);
        final EditText name = (EditText) profile.findViewById(R.id.input_name);
        // A non-empty name shows the user has loaded from the server, so the caller's edits come
        // after the load.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        return profile;
    }

    private static void tapRow(Activity settings, int position) {
        ListView list = (ListView) settings.findViewById(R.id.common_list);
        // getView builds a fresh row for the position; the item click is sent with the position as
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void waitForFinish(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** A camera photo saved to the SD card and in the gallery; its content URI, as the picker returns it. */
    private static Uri galleryPhoto(String name) throws Exception {
        // Saved under DCIM/Camera on external storage, as a camera photo is.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        // The source is larger than either crop and a different shape; the crop below scales it
        // rather than cutting it.
        Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 40, 40));
        try (OutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        ContentValues v = new ContentValues();
        // The media store row only points at the file; the URI insert returns is what a gallery
        // pick hands back.
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Taps the photo; answers the pick with the photo and the crop as the device's crop screen does; the crop file. */
    private static File pickAndCrop(Activity profile, int photo, Uri picked) throws Exception {
        profile.findViewById(photo).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity sa = shadowOf(profile);
        Intent pick = sa.getNextStartedActivity();
        // The tap must first start a GET_CONTENT pick; answering it with the photo makes the app
        // start the crop.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = sa.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap src;
        // The crop reads its source through the data URI the app put on the crop intent.
        try (InputStream in = profile.getContentResolver().openInputStream(crop.getData())) {
            src = BitmapFactory.decodeStream(in);
        }
        // A missing outputX or outputY reads as 0, and scaling to a zero size throws, so a crop
        // intent without sizes fails the test here.
        Bitmap out = Bitmap.createScaledBitmap(src, crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        File file = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // No data comes back, since the result is the file at EXTRA_OUTPUT.
        sa.receiveResult(crop, Activity.RESULT_OK, null);
        return file;
    }

    private static void assertPhoto(String url, File sent, int width, int height) throws Exception {
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = readAll(in);
        }
        // The served bytes must equal the file written, and the decoded image must have the
        // expected size.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), served);
        Bitmap b = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(width, b.getWidth());
        assertEquals(height, b.getHeight());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1; with an 8192-byte buffer a read never returns 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
