/*
 * Hosts AmebaTopicsFragment in the shared container layout with the toolbar set up by
 * ActionBarActivity, and reports page id "topics_ameba" for back-navigation tracking.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.AmebaTopicsFragment;

public class AmebaTopicsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);

        setUpActionBar();

        // Skipped on recreation, when the fragment manager already holds the restored fragment.
        if (savedInstanceState == null) {
            AmebaTopicsFragment f = AmebaTopicsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, f)
                    .commit();
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AmebaTopicsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "topics_ameba";
    }
}
