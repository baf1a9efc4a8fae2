/*
 * Robolectric tests cover the list of users whose update push is on, opened from the push settings
 * screen. pushOn turns push on for a user as the acting account, and pushList opens the list. row
 * builds a row view at an adapter position. subscribed polls the server as taro, and selected
 * polls a button's state. One test turns push off and on and opens a user's page. The other shows
 * that a push refused after hanako blocks taro leaves the button off.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.SettingPushActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.logic.PushLogic;
import jp.dallevan.logic.UserLogic;

import static jp.dallevan.fragment.CalendarDialogFragmentTest.Act;
import static jp.dallevan.fragment.FriendSearchFragmentTest.click;
import static jp.dallevan.fragment.FriendSearchFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserPushListFragmentTest extends AppTestBase {

    static void pushOn(long user) throws Exception {
        Act<Boolean> a = new Act<>();
        // Acts as the current account, which is taro in both tests since he signs in last.
        PushLogic.getInstance().setUserUpdatePushOn(user, a);
        a.await();
    }

    static Activity pushList() throws Exception {
        Activity push = Robolectric.buildActivity(SettingPushActivity.class).setup().get();
        click(push.findViewById(R.id.setting_push_user_list));
        return next(push);
    }

    static View row(Activity list, int i) {
        ListView l = (ListView) list.findViewById(R.id.common_list);
        // Builds a fresh view for adapter position i with no view to reuse, and does not skip
        // headers.
        return l.getAdapter().getView(i, null, l);
    }

    static Callable<Boolean> subscribed(final long user, final boolean on) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reads the user's subscribed flag as taro sees it, and compares it with the
                // expected state.
                return serverGet("taro", "1/users/" + user).getAsJsonObject().get("subscribed").getAsBoolean() == on;
            }
        };
    }

    static Callable<Boolean> selected(final View button, final boolean on) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.isSelected() == on;
            }
        };
    }

    @Test
    public void usersWithUpdatePushTurnOffAndOnAndOpenTheirPages() throws Exception {
        long hanako = signIn("hanako", "Hanako");
        long jiro = signIn("jiro", "Jiro");
        signIn("taro", "Taro");
        pushOn(hanako);
        pushOn(jiro);
        Activity list = pushList();
        // Jiro comes before Hanako, so row 1 is Hanako's.
        assertEquals(Arrays.asList("Jiro", "Hanako"), names(list, 2));
        View button = row(list, 1).findViewById(R.id.btn_push);
        assertTrue(button.isSelected());

        button.performClick();
        // Each toggle waits for the button to change first, then checks the server once.
        waitFor(selected(button, false));
        assertTrue(subscribed(hanako, false).call());
        button.performClick();
        waitFor(selected(button, true));
        assertTrue(subscribed(hanako, true).call());

        // Tapping the name opens the user page with the user's id in the user_id extra.
        row(list, 1).findViewById(R.id.user_row_name).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(hanako, page.getLongExtra("user_id", 0));
    }

    @Test
    public void aPushTheServerRefusesLeavesTheButtonOff() throws Exception {
        long hanako = signIn("hanako", "Hanako");
        long taro = signIn("taro", "Taro");
        pushOn(hanako);
        Activity list = pushList();
        // The returned names are not needed; the call only waits until the list has loaded.
        names(list, 1);
        actAs("hanako");
        Act<Boolean> block = new Act<>();
        // hanako blocks taro while the list is open, so the list still shows her with push on.
        UserLogic.getInstance().blockUser(taro, block);
        block.await();
        actAs("taro");

        View button = row(list, 0).findViewById(R.id.btn_push);
        button.performClick();
        // Turning push off is accepted even after the block.
        waitFor(selected(button, false));
        button.performClick(); // the server refuses a push on a user who blocks one
        // The button stays unselected on a refusal, so there is no change to wait for. The test
        // sleeps, runs the looper and then checks that the button and the server both stay off.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(button.isSelected());
        assertFalse(subscribed(hanako, true).call());
    }
}
