/*
 * Robolectric tests of StampManager. They wait for the stamp archive to be unpacked in the
 * background into the stamp directory, which happens on first start. They then check three things:
 * a stamp tag in a posted entry becomes an ImageSpanView span in the detail screen, an unknown tag
 * stays plain text, and a version already unpacked is not unpacked again. The tag helpers for
 * length, line breaks and package range are also covered. waitForUnpacking is shared by the first
 * two tests; it polls for the marker file rather than sleeping.
 */
package jp.dallevan.db;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.MainApplication;
import jp.dallevan.R;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.view.ImageSpanView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StampManagerTest extends AppTestBase {

    @Test
    public void firstStartUnpacksTheStampsAndAnEntryShowsItsStampAsAnImage() throws Exception {
        File dir = waitForUnpacking();
        assertEquals(303, dir.list().length); // 151 stamps, their thumbnails and the marker
        signIn("kumi", "Kumi");
        // The body is form-encoded, so the stored text is "Lunch {s{stamp:3}s} today"; %7B, %7D
        // and %3A are the encoded braces and colon.
        long postId = serverSend("kumi", "POST", "entry", "entryText=Lunch+%7Bs%7Bstamp%3A3%7Ds%7D+today")
                .getAsJsonObject().getAsJsonObject("result").get("postId").getAsLong();
        final Activity detail = Robolectric.buildActivity(EntryDetailActivity.class,
                EntryDetailActivity.createIntent(RuntimeEnvironment.getApplication(), postId, 1)).setup().get();
        // The detail screen loads the entry asynchronously, so the test polls until the article
        // view holds any text before it reads the spans.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView text = (TextView) detail.findViewById(R.id.article_text);
                return text != null && text.getText().length() > 0;
            }
        });
        Spanned shown = (Spanned) ((TextView) detail.findViewById(R.id.article_text)).getText();
        ImageSpanView[] stamps = shown.getSpans(0, shown.length(), ImageSpanView.class);
        assertEquals(1, stamps.length);
        // The span covers exactly the tag's characters: the tag text stays in the Spanned and only
        // its display is replaced by the image.
        assertEquals("{s{stamp:3}s}", shown.subSequence(shown.getSpanStart(stamps[0]), shown.getSpanEnd(stamps[0])).toString());
    }

    @Test
    public void unknownStampsStayTextAndAnUnpackedVersionIsNotUnpackedAgain() throws Exception {
        File three = new File(waitForUnpacking(), "3.png");
        Spanned text = StampManager.getInstance().loadEditableText(RuntimeEnvironment.getApplication(), "a{s{stamp:999}s}b{s{stamp:3}s}");
        ImageSpanView[] stamps = text.getSpans(0, text.length(), ImageSpanView.class);
        assertEquals(1, stamps.length);
        // 17 is where the known tag starts: "a" (1) plus "{s{stamp:999}s}" (15) plus "b" (1).
        // Stamp 999 got no span and kept all 15 characters.
        assertEquals(17, text.getSpanStart(stamps[0]));
        // The file is removed so that a second unpacking would show up as the file coming back.
        assertTrue(three.delete());
        StampManager.getInstance().loadInitialStamp();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(); // the tasks run one after another: an unpacking started above has ended
        // The file is still gone, so loadInitialStamp found this version's marker and did not
        // unpack the archive again.
        assertFalse(three.exists());
    }

    @Test
    public void tagsCountAsOneCharacterStandOnTheirOwnLineAndBelongToTheirPackage() {
        StampManager stamps = StampManager.getInstance();
        // A tag counts as one character: "ab" (2) plus the tag (1) plus "c" (1) gives 4.
        assertEquals(4, stamps.length("ab{s{stamp:12}s}c"));
        // A line break is put before and after the tag, and the text that follows, "$b", keeps its
        // place after the second break.
        assertEquals("a\n{s{stamp:3}s}\n$b", stamps.normalizeStampText("a{s{stamp:3}s}$b"));
        // The tag is removed together with the line breaks around it, so "a\n{tag}\nb" becomes
        // "ab".
        assertEquals("ab", stamps.trimStampTag("a\n{s{stamp:3}s}\nb"));
        // Given 2, the static overload keeps "x{s{stamp:48}s}" and drops "\n{s{stamp:49}s}", line
        // break included.
        assertEquals("x{s{stamp:48}s}", StampManager.trimStampTag(2, "x{s{stamp:48}s}\n{s{stamp:49}s}"));
        // These two asserts pin the edge for package 8: stamp 150 is accepted and stamp 151 is
        // not.
        assertTrue(StampManager.checkStampTag(8, "{s{stamp:150}s}"));
        assertFalse(StampManager.checkStampTag(8, "{s{stamp:151}s}"));
    }

    @Test
    public void normalizingATagAtTheEndAgainAddsNoLineBreak() {
        StampManager stamps = StampManager.getInstance();
        // Running the normalization a second time must give the same text as one pass: a trailing
        // tag gets one break before it and none after.
        assertEquals("a\n{s{stamp:3}s}", stamps.normalizeStampText(stamps.normalizeStampText("a{s{stamp:3}s}")));
    }

    /**
     * Blocks until "stamp.zip.marker8" exists in the app's stamp directory, then returns that
     * directory. The tests take the marker as the sign that unpacking has finished.
     */
    private static File waitForUnpacking() throws Exception {
        final File dir = new File(MainApplication.getStampFileDirectoryString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(dir, "stamp.zip.marker8").exists();
            }
        });
        return dir;
    }
}
