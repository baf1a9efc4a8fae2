/*
 * Hosts the talent list fragment in a plain container layout and is opened through start.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.TalentListFragment;

public class TalentListActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        // Skipped on recreation, when the fragment manager has already restored the fragment into
        // the container; adding again would duplicate it.
        if (savedInstanceState == null) {
            TalentListFragment fragment = TalentListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Launches with no extras; the fragment needs no arguments.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TalentListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "official";
    }

}
