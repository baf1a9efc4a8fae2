package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    @Test
    public void newUserSignsInAndGoesToTheTutorial() throws Exception {
        System.setProperty("amebame.login.user", "hanako");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intro = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());

        final Activity activity = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        activity.findViewById(R.id.btn_start_dallevan).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per main-loop turn
        activity.findViewById(R.id.btn_login_ameba).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        assertEquals(TutorialActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, serverGet("hanako", "user/hanako").getAsJsonObject().getAsJsonObject("result").get("status").getAsInt());
    }
}
