/*
 * A Robolectric test checks that the my-page profile shows fresh data after the settings screen
 * returns. It starts from the splash screen, taps the fourth main tab and finds the profile
 * container inside the MyPageFragment. It then waits for the nickname, opens settings, changes the
 * nickname on the server and delivers RESULT_OK. shows is the polling condition that reads the
 * nickname each time it is called.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.SettingActivity;
import jp.dallevan.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyPageProfileFragmentTest extends AppTestBase {

    @Test
    public void myPageShowsTheProfileAgainAfterSettingsChangedIt() throws Exception {
        signIn("taro", "Taro");
        postEntry("taro", "hello");
        Activity main = next(next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        View profile = null;
        // Scans the fragments the activity has added and keeps the container of the last
        // MyPageFragment found.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPageFragment) {
                profile = f.getView().findViewById(R.id.mypage_user_profile_container);
            }
        }
        waitFor(shows(profile, "Taro"));
        profile.findViewById(R.id.btn_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The nickname changes on the server before the result arrives, so the new name can only
        // appear if the page reloads.
        serverSend("taro", "PUT", "1/users/me", "{\"nickName\":\"Hanataro\"}");
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        waitFor(shows(profile, "Hanataro"));
    }

    /** The nickname view comes with the profile fragment, which the page adds by a transaction that runs later. */
    static Callable<Boolean> shows(final View profile, final String nickname) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns false while the nickname view is not there yet, so waitFor keeps polling
                // instead of failing.
                TextView name = (TextView) profile.findViewById(R.id.user_nickname);
                return name != null && name.getText().toString().equals(nickname);
            }
        };
    }
}
