/*
 * Tests the about screen under Robolectric. Each test first signs in through signIn and, in most
 * cases, actAs. It then opens the screen, taps rows and follows each started activity through
 * next(). It checks the text shown, the clipboard, the URL loaded into the web view and how the
 * WebViewClient routes links. The helpers tap and open idle the main looper after a click, so work
 * posted by the click runs before the assertions.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amebame.android.sdk.common.Amebame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.constant.DallevanResourceConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutAppActivityTest extends AppTestBase {

    @Test
    public void aboutShowsCopiesOpensPagesAndLogsOut() throws Exception {
        // signIn returns the server's user id, which forms the expected my-page URL.
        long me = signIn("taro", "Taro");
        actAs("taro");
        Activity about = openAbout();
        // Reads 4.0.1 unless the package info is changed, as theVersionShownIsTheInstalledOne
        // does.
        assertEquals("4.0.1", ((TextView) about.findViewById(R.id.text_version_value)).getText().toString());
        final TextView url = (TextView) about.findViewById(R.id.text_my_dallevan_url);
        final String mine = DallevanResourceConstant.BASE_URL + "mypage/" + me;
        // The URL is filled in after a server answer, so the test polls instead of asserting at
        // once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.equals(url.getText().toString());
            }
        });
        // Copying puts that same URL in the clipboard's first item.
        tap(about, R.id.row_copy_mysimplog);
        ClipboardManager cm = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mine, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Each row opens a screen, and page() reads the URL that the screen's web view loaded
        // last.
        assertEquals("http://help.amebame.com/ameba-rules/765/", page(open(about, R.id.row_tos, ExternalWebActivity.class)));
        assertEquals(DallevanResourceConstant.FAQ_URL, page(open(about, R.id.row_faq, FAQActivity.class)));
        // The contact URL must end with an empty callback parameter.
        assertEquals(DallevanResourceConstant.BASE_URL + "contact/dallevan?callback=",
                page(open(about, R.id.row_contact, ExternalWebActivity.class)));
        Activity license = open(about, R.id.row_license, LicenseActivity.class);
        // The license text must equal the raw resource file read from the source tree, a path
        // relative to the working directory.
        assertEquals(new String(Files.readAllBytes(new File("src/main/res/raw/license").toPath()), "UTF-8"),
                ((TextView) license.findViewById(R.id.text_license)).getText().toString());

        // Logging out must remove the OAuth token and lead to IntroductionActivity.
        tap(about, R.id.row_logout);
        assertFalse(Amebame.oAuth().hasOAuthToken());
        assertEquals(IntroductionActivity.class, next(about).getClass());
    }

    @Test
    public void webPagesOpenInAppLinksNatively() throws Exception {
        long me = signIn("taro", "Taro");
        actAs("taro");
        Activity web = open(openAbout(), R.id.row_tos, ExternalWebActivity.class);
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The test calls the screen's WebViewClient directly. A true return means the app handled
        // the URL itself.
        WebViewClient client = shadowOf(view).getWebViewClient();
        String base = DallevanResourceConstant.BASE_URL;
        // another site's page and a plain service page stay in the web view
        assertFalse(client.shouldOverrideUrlLoading(view, "http://example.com/news"));
        assertFalse(client.shouldOverrideUrlLoading(view, base + "help"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // another user's top page is reloaded as a web page
        assertTrue(client.shouldOverrideUrlLoading(view, base + "top/hanacafe"));
        // The top page is loaded again in the same view with ?redirect=true added, and the screen
        // stays open.
        assertEquals(base + "top/hanacafe?redirect=true", shadowOf(view).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // mail goes to the mail app
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:info@example.com"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(web).getNextStartedActivity().getAction());
        // a user page opens the native screen and closes the web page
        assertTrue(client.shouldOverrideUrlLoading(view, base + "mypage/" + me));
        assertTrue(web.isFinishing());
        Intent user = shadowOf(web).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), user.getComponent().getClassName());
        // The user id travels as the long extra user_id. The default of -1 makes a missing extra
        // fail the check.
        assertEquals(me, user.getLongExtra("user_id", -1));
    }

    @Test
    public void theVersionShownIsTheInstalledOne() throws Exception {
        signIn("taro", "Taro");
        Context app = RuntimeEnvironment.getApplication();
        // versionName is changed before the screen opens, so the label must be read from package
        // info when the screen is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.2.0";
        assertEquals("4.2.0", ((TextView) openAbout().findViewById(R.id.text_version_value)).getText().toString());
    }

    /**
     * setup() runs the activity through create, start and resume, so its views can be queried.
     */
    private static Activity openAbout() {
        return Robolectric.buildActivity(AboutAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutAppActivity.class)).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fails unless the started screen has the expected type. Returns the screen that next() built.
     */
    private static Activity open(Activity about, int row, Class<?> screen) throws Exception {
        tap(about, row);
        Activity a = next(about);
        assertEquals(screen, a.getClass());
        return a;
    }

    /**
     * Returns the URL last loaded into the screen's web view, as the shadow WebView recorded it.
     */
    private static String page(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
