/*
 * Hosts a FriendSearchFragment in the simple container layout; it takes no extras, and start only
 * builds a plain intent for it.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.FriendSearchFragment;

public class FriendSearchActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        // Add the fragment only on a fresh launch; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            FriendSearchFragment fragment = FriendSearchFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    public static void start(final Activity activity) {
        Intent intent = new Intent(activity, FriendSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        // A fixed id, because this screen shows the same content for every user.
        return "find_friend";
    }
}
