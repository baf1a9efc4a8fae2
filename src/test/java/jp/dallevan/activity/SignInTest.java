/*
 * Sign-in tests from the splash screen through the intro to the tutorial or the main screen. The
 * Ameba login is played by the amebame.login.user system property, set before the login tap: a
 * name signs in as that user, and an empty value leaves the intro open with nothing started.
 * Results are checked on the server through serverGet.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.host.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    @Test
    public void newUserSignsInAndGoesToTheTutorial() throws Exception {
        // Set before the splash screen runs, so the login tap later signs in as "hanako".
        System.setProperty("amebame.login.user", "hanako");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no account held, the splash screen starts the intro.
        Intent intro = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());

        final Activity activity = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        activity.findViewById(R.id.btn_start_dallevan).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per main-loop turn
        activity.findViewById(R.id.btn_login_ameba).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        // The login is asynchronous, so this polls until the intro has started its next screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        assertEquals(TutorialActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The server's record for "hanako" must now hold status 1.
        assertEquals(1, serverGet("hanako", "user/hanako").getAsJsonObject().getAsJsonObject("result").get("status").getAsInt());
    }

    @Test
    public void aUserWithEntriesSignsInStraightToMainAndACancelStaysOnTheIntro() throws Exception {
        // Taro exists on the server with one entry, but the app holds no sign-in for him.
        long taro = ApiServer.addUser("taro", "Taro");
        postEntry("taro", "hello");
        System.setProperty("amebame.login.user", "");
        Activity intro = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        intro.findViewById(R.id.btn_login_ameba).performClick();
        // With the empty login property, the tap starts nothing and the intro stays open.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());

        System.setProperty("amebame.login.user", "taro");
        intro.findViewById(R.id.btn_login_ameba).performClick();
        // A user who already has entries goes straight to the main screen instead of the tutorial.
        assertEquals(MainActivity.class, next(intro).getClass());
        JsonObject user = serverGet("taro", "user/taro").getAsJsonObject().getAsJsonObject("result");
        assertEquals(taro, user.get("userId").getAsLong());
        assertEquals("Taro", user.get("nickName").getAsString());
    }

    @Test
    public void aHeldTokenSkipsTheIntro() throws Exception {
        // signIn leaves the account in the app, so the splash moves on without the intro's start
        // button.
        signIn("taro", "Taro");
        postEntry("taro", "hello");
        Activity intro = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertNull(intro.findViewById(R.id.btn_start_dallevan));
        assertEquals(MainActivity.class, next(intro).getClass());
    }
}
