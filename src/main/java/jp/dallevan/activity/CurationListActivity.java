/*
 * Hosts CurationListFragment under the shared toolbar and reports page id "curation". Callers can
 * start it directly or take the intent from createIntent and start it themselves.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.CurationListFragment;

public class CurationListActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);

        setUpActionBar();

        // Added only on first creation, since a recreated activity gets its fragment back from the
        // fragment manager.
        if (savedInstanceState == null) {
            CurationListFragment f = CurationListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, f)
                    .commit();
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    /**
     * Carries no extras, so the fragment is always created without arguments.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, CurationListActivity.class);
        return i;
    }

    @Override
    protected String getPageId() {
        return "curation";
    }
}
