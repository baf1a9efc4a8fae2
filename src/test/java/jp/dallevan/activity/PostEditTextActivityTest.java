/*
 * Tests the free-text screen opened with POST_EDIT_FROM_WEB, where OK saves the signed-in user's
 * profile text on the server. fromWeb builds the screen with a starting text and a character
 * limit. bio reads the stored text back for the assertions.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.host.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PostEditTextActivityTest extends AppTestBase {

    @Test
    public void textEditedFromTheWebBecomesTheProfileText() throws Exception {
        signIn("taro", "Taro");
        final Activity a = fromWeb("", 300);
        ((EditText) a.findViewById(R.id.post_edit_text_edittext)).setText("Morning runner");
        a.findViewById(R.id.post_ok).performClick();
        waitUntilFinishing(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Morning runner", bio());
    }

    @Test
    public void overLongBlankOrUnsentTexts() throws Exception {
        signIn("taro", "Taro");
        // Stores "Old" first so the failed update can be shown to have changed nothing.
        serverSend("taro", "POST", "user/taro", "bio=Old&bioUpdateFlag=1");
        Activity a = fromWeb("Old", 5);
        EditText text = (EditText) a.findViewById(R.id.post_edit_text_edittext);
        text.setText("Too long");
        a.findViewById(R.id.post_ok).performClick();
        assertEquals("5" + a.getString(R.string.post_edit_text_msg_warn_max_length), ShadowToast.getTextOfLatestToast());

        ApiServer.stop();
        text.setText("New");
        // Runs pending main-thread work so the new text is in place before OK is clicked.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.post_ok).performClick();
        waitFor(toastShown(R.string.common_update_error_msg));
        ApiServer.start();
        assertFalse(a.isFinishing());
        assertEquals("Old", bio());

        // A full-width space plus an ASCII space counts as blank.
        text.setText("\u3000 ");
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.post_ok).performClick();
        waitFor(toastShown(R.string.setting_msg_success_post_user));
        assertEquals("", bio()); // blanks only clear the text
    }

    /** The text screen as a page of the web opens it for the signed-in user's profile text. */
    private static Activity fromWeb(String text, int limit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostEditTextActivity.class)
                .putExtra(PostEditTextActivity.POST_EDIT_FROM_WEB, true).putExtra(PostEditTextActivity.POST_BLOG_TEXT, text)
                .putExtra(PostEditTextActivity.POST_CHAR_LIMIT, limit);
        return Robolectric.buildActivity(PostEditTextActivity.class, intent).setup().get();
    }

    private static String bio() throws Exception {
        return serverGet("taro", "1/users/me").getAsJsonObject().get("bio").getAsString();
    }
}
