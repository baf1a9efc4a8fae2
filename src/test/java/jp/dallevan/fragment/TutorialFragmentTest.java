/*
 * A Robolectric test walks a fresh user from the splash screen through the tutorial. It waits for
 * three recommended users and at least one tag, then toggles follows on them. Along the way it
 * checks when the finish button is enabled and what the header says as the follow count changes.
 * Finally it finishes into the main screen and checks on the server that two users and one tag are
 * followed. follow clicks a row's follow button and waits until the toggle has landed.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.SplashActivity;
import jp.dallevan.activity.TutorialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TutorialFragmentTest extends AppTestBase {

    @Test
    public void threeFollowsOpenTheFinishToMain() throws Exception {
        signIn("hanako", "Hanako");
        // From the splash screen, next gives the intro screen, and next of that gives the
        // tutorial.
        Activity intro = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        final Activity tutorial = next(intro);
        assertEquals(TutorialActivity.class, tutorial.getClass());
        final ViewGroup users = (ViewGroup) tutorial.findViewById(R.id.tutorial_users);
        final ViewGroup tags = (ViewGroup) tutorial.findViewById(R.id.tutorial_tags);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return users.getChildCount() == 3 && tags.getChildCount() > 0;
            }
        });
        assertEquals("Dallevan公式", ((TextView) users.getChildAt(0).findViewById(R.id.user_row_name)).getText().toString());
        final View finish = tutorial.findViewById(R.id.btn_finish);
        follow(users.getChildAt(0));
        follow(users.getChildAt(1));
        // Two follows are not enough to enable finishing.
        assertFalse(finish.isEnabled());
        follow(tags.getChildAt(0));
        // A third follow, here a tag, enables finishing, so tags and users count together.
        assertTrue(finish.isEnabled());
        follow(users.getChildAt(2));
        follow(users.getChildAt(2));
        // User 2 is followed and unfollowed again, and user 1 is unfollowed, which leaves two
        // follows and disables finishing.
        follow(users.getChildAt(1));
        assertFalse(finish.isEnabled());
        assertEquals(tutorial.getString(R.string.tutorial_message_3),
                ((TextView) tutorial.findViewById(R.id.text_tutorial_header)).getText().toString());
        // Following user 1 again restores three follows: users 0 and 1 and tag 0.
        follow(users.getChildAt(1));
        finish.performClick();
        assertEquals(MainActivity.class, next(tutorial).getClass());
        // Only the follows left standing reach the server: two users and one tag.
        assertEquals(2, serverGet("hanako", "1/users/me/follows").getAsJsonObject().getAsJsonArray("data").size());
        assertEquals(1, serverGet("hanako", "1/users/me/followTags").getAsJsonObject().getAsJsonArray("data").size());
    }

    private static void follow(View row) throws Exception {
        final View button = row.findViewById(R.id.button_follow);
        // Keeps the state before the click so the wait can tell when it has flipped.
        final boolean was = button.isSelected();
        button.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the selection to flip and for the button to be enabled again before
                // the next click.
                return button.isSelected() != was && button.isEnabled();
            }
        });
        // Runs the work posted after the toggle, such as updating the finish button, before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
    }
}
