/*
 * Hosts AboutAppFragment in the simple container layout under the shared toolbar, and reports page
 * id "about_dallevan" to the back-navigation tracking in ActionBarActivity.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.AboutAppFragment;

public class AboutAppActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_container);
        // Views are injected before setUpActionBar, which reads mToolbar and mMarqueeTitle.
        ButterKnife.inject(this);

        setUpActionBar();

        // Added only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            AboutAppFragment f = AboutAppFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, f)
                    .commit();
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutAppActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "about_dallevan";
    }
}
