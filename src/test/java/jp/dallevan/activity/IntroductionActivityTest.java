/*
 * Tests how the launch activity routes incoming intents to screens: links on the app's web domain,
 * links with the app's own scheme, other domains, and shared text or images. Each test first signs
 * in a user with an entry. opened() runs the launch activity with an intent and returns the intent
 * it starts. screen() reduces that intent to a bare class name for comparison. Some tests then
 * build the target activity from the returned intent to check what it shows.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.event.UserPageScrollEvent;
import jp.dallevan.host.ApiServer;
import jp.dallevan.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IntroductionActivityTest extends AppTestBase {

    /**
     * Paths are appended directly to this base to form links on the app's domain.
     */
    private static final String WEB = DallevanResourceConstant.BASE_URL;

    /** Opens the app with this intent, as a signed-in user with entries; gives the intent of the screen it opens. */
    private static Intent opened(Intent intent) throws Exception {
        // Aims the intent at the launch activity while keeping its action, data and extras.
        intent.setClass(RuntimeEnvironment.getApplication(), IntroductionActivity.class);
        final ShadowActivity intro = shadowOf(Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the started intent in place. The intent is consumed only once, for
                // the return value below.
                return intro.peekNextStartedActivity() != null;
            }
        });
        return intro.getNextStartedActivity();
    }

    private static void signInWithEntry() throws Exception {
        // opened() expects a signed-in user who has an entry, so every test calls this first.
        signIn("taro", "Taro");
        postEntry("taro", "hello");
    }

    private static String screen(Intent intent) {
        // For example ".activity.MainActivity" becomes "MainActivity".
        return intent.getComponent().getShortClassName().replace(".activity.", "");
    }

    @Test
    public void aLinkToAUserPageOpensItWhoseTitleFadesInWithTheScroll() throws Exception {
        signInWithEntry();
        long jiro = ApiServer.addUser("jiro", "Jiro");
        // A link to a user's page opens that user's page. Building the page from the returned
        // intent checks what it shows.
        Intent user = opened(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "mypage/" + jiro)));
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, user).setup().get();
        // The title starts fully transparent in its colour. After a scroll event it is fully
        // opaque.
        assertEquals(Color.argb(0, 84, 45, 84), page.mMarqueeTitle.getCurrentTextColor());
        EventBus.getDefault().post(UserPageScrollEvent.create(300, 300));
        assertEquals(Color.argb(255, 84, 45, 84), page.mMarqueeTitle.getCurrentTextColor());
    }

    @Test
    public void aLinkWithoutAHostOpensTheMainScreen() throws Exception {
        signInWithEntry();
        // A link with the app's scheme but no host falls back to the main screen.
        assertEquals("MainActivity", screen(opened(new Intent(Intent.ACTION_VIEW, Uri.parse("dallevan:top")))));
    }

    @Test
    public void aSharedTextOpensThePostScreenWithIt() throws Exception {
        signInWithEntry();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words");
        Activity post = Robolectric.buildActivity(PostEntryActivity.class, opened(send)).setup().get();
        assertEquals("shared words", ((EditText) post.findViewById(R.id.post_edittext)).getText().toString());
    }

    @Test
    public void linksOfTheAppsDomainOpenTheirScreensAndSharedImagesThePostScreen() throws Exception {
        signInWithEntry();
        Intent entry = opened(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "pub/1001/1")));
        assertEquals("EntryDetailActivity", screen(entry));
        // A search link with tags opens the tag feed for its first tag, "cat", and drops the plain
        // word and the later tag.
        Intent tag = opened(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "search?query=" + Uri.encode("cafe #cat #dog"))));
        assertEquals("TagFeedActivity", screen(tag));
        assertEquals("cat", tag.getStringExtra("tag_name"));
        assertEquals("CurationListActivity", screen(opened(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "curation")))));
        assertEquals("MainActivity", screen(opened(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "top")))));
        // Paths with no matching screen, and links to other domains, open the main screen.
        assertEquals("MainActivity", screen(opened(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "help")))));
        assertEquals("MainActivity", screen(opened(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/mypage/2")))));
        assertEquals("PostEntryActivity", screen(opened(new Intent(Intent.ACTION_VIEW, Uri.parse("dallevan://post")))));
        Intent post = opened(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "entry?keyword=hi")));
        // The keyword of an entry link arrives as the post screen's preset text.
        assertEquals("hi", post.getStringExtra(PostEntryActivity.POST_PRE_SET_TEXT));

        ArrayList<Uri> images = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            images.add(Uri.parse("content://media/external/images/media/" + i));
        }
        Intent many = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        // Sharing four images opens the post screen. Launch mode 3 is kept in the user
        // preferences, along with only the first three URIs, comma-joined.
        assertEquals("PostEntryActivity", screen(opened(many)));
        SharedPreferences prefs = PreferenceUtil.getUserPreference(RuntimeEnvironment.getApplication());
        assertEquals(3, prefs.getInt("LAUNCH_MODE", 0));
        assertEquals(images.get(0) + "," + images.get(1) + "," + images.get(2), prefs.getString("LAUNCH_OPTION_PARAMETER", null));
        Intent one = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, images.get(3));
        assertEquals("PostEntryActivity", screen(opened(one)));
        // A single shared image then replaces the stored parameter with its own URI.
        assertEquals(images.get(3).toString(), prefs.getString("LAUNCH_OPTION_PARAMETER", null));
    }
}
