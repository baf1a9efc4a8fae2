package jp.dallevan.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.db.DallevanDraftCursor;
import jp.dallevan.db.DallevanDraftDao;
import jp.dallevan.host.GalleryProvider;
import jp.dallevan.service.PostEntryIntentService;
import jp.dallevan.utils.PreferenceUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the posting tests share: photos in the gallery or shared, results handed back, the draft being written. */
public abstract class PostTestBase extends AppTestBase {

    /** Signs in and loads the account afresh, as the app's start does (the app keeps the last one). */
    protected static long signIn(String amebaId, String name) throws Exception {
        long id = AppTestBase.signIn(amebaId, name);
        actAs(amebaId);
        return id;
    }

    /** Writes JPEG photos (path:width:height) under the SD card and lets the gallery scan them. */
    protected static void gallery(String... photos) throws Exception {
        for (String p : photos) {
            String[] s = p.split(":");
            File f = new File(Environment.getExternalStorageDirectory(), s[0]);
            f.getParentFile().mkdirs();
            Bitmap b = Bitmap.createBitmap(Integer.parseInt(s[1]), Integer.parseInt(s[2]), Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff000000 | s[0].hashCode());
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
    }

    /** Shares gallery photos (by id) and files with the app, as another app does; the post screen it opens, photos set. */
    protected static Activity share(final Object... photos) throws Exception {
        ArrayList<Uri> shared = new ArrayList<>();
        for (Object p : photos) {
            shared.add(p instanceof File ? Uri.fromFile((File) p) : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (Integer) p));
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
        final Activity post = next(Robolectric.buildActivity(IntroductionActivity.class, send).setup().get());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DallevanDraftCursor d = draft();
                return post.findViewById(R.id.post_photo_base_layout).getVisibility() == View.VISIBLE
                        && d.getLocalPhotoIds().split(",").length == photos.length && !d.getLocalThumbnailPhotoIds().isEmpty();
            }
        });
        return post;
    }

    /** Runs the post service the app asked for, as the device would, until the post has this status. */
    protected static void postRuns(int status) throws Exception {
        runService(PostEntryIntentService.class);
        waitForPostStatus(status);
    }

    /** The last posted entry as the server holds it (the legacy answer). */
    protected static JsonObject posted() throws Exception {
        long id = PreferenceUtil.getUserPreference(RuntimeEnvironment.getApplication()).getLong("ENTRY_POST_ID", 0);
        return serverGet("taro", "entry/" + id + "/1").getAsJsonObject().getAsJsonObject("result");
    }

    /** Waits until the list shows this many items. */
    protected static void waitCount(final AdapterView<?> list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getCount() == count;
            }
        });
    }

    protected static void waitVisible(final View v) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The one draft: the post being written. */
    protected static DallevanDraftCursor draft() {
        DallevanDraftCursor c = new DallevanDraftDao(RuntimeEnvironment.getApplication()).selectDraftList();
        assertTrue(c.moveToFirst());
        return c;
    }

    /** Gives the finished child's result back to the activity that started it, as the system does. */
    protected static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a view, then lets the main loop turn (ButterKnife takes one click a turn). */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the item of a gallery list once its picture has loaded. */
    protected static void tap(final AdapterView<?> list, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = list.getChildAt(position - list.getFirstVisiblePosition());
                Drawable d = v == null ? null : ((ImageView) v.findViewById(R.id.imageUrl)).getDrawable();
                return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() != null : d != null;
            }
        });
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The device's position fix. */
    protected static void here(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }
}
