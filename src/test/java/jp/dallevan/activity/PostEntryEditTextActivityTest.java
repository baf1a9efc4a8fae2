/*
 * Tests the text screen as the post screen opens it, with POST_BLOG_TEXT and POST_LOCATION_DTO
 * extras. OK checks the length and stamp limits and returns the text and place in the result
 * intent. Back with unchanged text shows no dialog. ok clicks OK and runs pending main-thread
 * work.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.api.response.GeolocationDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PostEntryEditTextActivityTest extends AppTestBase {

    @Test
    public void overLongTextOrTooManyStampsStayAndBlankTextAndACancelledPlaceComeBackEmpty() throws Exception {
        signIn("taro", "Taro");
        GeolocationDto place = new GeolocationDto();
        place.setName("東京駅");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostEntryEditTextActivity.class) // as the post screen opens it
                .putExtra("POST_BLOG_TEXT", "").putExtra("POST_LOCATION_DTO", place);
        Activity edit = Robolectric.buildActivity(PostEntryEditTextActivity.class, intent).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.post_entry_edit_text_edittext);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 1001; i++) {
            b.append('あ');
        }
        text.setText(b);
        ok(edit);
        assertEquals("1000" + edit.getString(R.string.post_edit_text_msg_warn_max_length), ShadowToast.getTextOfLatestToast());
        b.setLength(0);
        for (int i = 0; i < 11; i++) {
            b.append("{s{stamp:").append(i + 1).append("}s}");
        }
        text.setText(b);
        ok(edit);
        assertEquals(edit.getString(R.string.post_edit_text_msg_warn_max_stamp, 10), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        text.setText(" \u3000\n");
        // After this cancel button, the returned place has an empty name instead of 東京駅.
        edit.findViewById(R.id.post_entry_edit_text_cancel_btn).performClick();
        ok(edit);
        assertEquals("", shadowOf(edit).getResultIntent().getStringExtra("POST_BLOG_TEXT"));
        assertEquals("", ((GeolocationDto) shadowOf(edit).getResultIntent().getSerializableExtra("POST_LOCATION_DTO")).getName());
    }

    @Test
    public void backWithoutEditingTextOpenedAtTheTopClosesWithoutAsking() throws Exception {
        signIn("taro", "Taro");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostEntryEditTextActivity.class)
                .putExtra("POST_BLOG_TEXT", "Lunch").putExtra(PostEntryEditTextActivity.IS_MOVE_SELECTION_TOP, true);
        Activity edit = Robolectric.buildActivity(PostEntryEditTextActivity.class, intent).setup().get();
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowDialog.getLatestDialog()); // nothing to discard, nothing to confirm
    }

    private static void ok(Activity edit) {
        edit.findViewById(R.id.post_ok).performClick();
        ShadowLooper.idleMainLooper();
    }
}
