/*
 * Tests the photo selection screen opened with POST_PHOTO_IDS, checking the three-photo limit, the
 * camera refusal at that limit, rescanning for new files, and cancel when nothing changed.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import jp.dallevan.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PostPhotoSelectActivityTest extends PostTestBase {

    @Test
    public void fourthPhotoAndCameraAreRefusedTheScanFindsNewFilesAndNoChangeCancels() throws Exception {
        gallery("DCIM/Camera/a.jpg:40:30", "DCIM/Camera/b.jpg:40:30", "DCIM/Camera/c.jpg:40:30", "DCIM/Camera/d.jpg:40:30");
        signIn("taro", "Taro");
        Activity select = open("");
        AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.post_photo_select_image_list);
        for (int i = 1; i <= 4; i++) {
            tap(grid, i);
        }
        assertEquals(select.getString(R.string.post_photo_select_msg_warn_select_photo_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        tap((AdapterView<?>) select.findViewById(R.id.post_photo_select_album_list), 0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(select).getNextStartedActivity()); // no camera

        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        Files.copy(new File(camera, "a.jpg").toPath(), new File(camera, "e.jpg").toPath()); // not in the gallery yet
        tap(grid, 0);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        waitCount(grid, 6);

        select = open("1,2");
        select.findViewById(R.id.post_ok).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }

    /**
     * ids is the comma-separated list of photos already chosen, and "" means none.
     */
    private static Activity open(String ids) {
        return Robolectric.buildActivity(PostPhotoSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PostPhotoSelectActivity.class).putExtra("POST_PHOTO_IDS", ids)).setup().get(); // as the post screen opens it
    }
}
