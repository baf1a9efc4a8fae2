/*
 * Opens a full-screen container with an action bar and places a FriendSearchDallevanFragment in it
 * on first launch.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.FriendSearchDallevanFragment;

/**
 * Container for FriendSearchDallevanFragment. It is opened without extras and always reports the
 * same page id.
 */
public class FriendSearchDallevanActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        // Add the fragment only on a fresh launch; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            FriendSearchDallevanFragment fragment = FriendSearchDallevanFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    public static void start(final Activity activity) {
        Intent intent = new Intent(activity, FriendSearchDallevanActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "find_friend_dallevan";
    }

}
