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
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPageFragment) {
                profile = f.getView().findViewById(R.id.mypage_user_profile_container);
            }
        }
        final TextView name = (TextView) profile.findViewById(R.id.user_nickname);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().equals("Taro");
            }
        });
        profile.findViewById(R.id.btn_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        serverSend("taro", "PUT", "1/users/me", "{\"nickName\":\"Hanataro\"}");
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        final View page = profile;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) page.findViewById(R.id.user_nickname)).getText().toString().equals("Hanataro");
            }
        });
    }
}
