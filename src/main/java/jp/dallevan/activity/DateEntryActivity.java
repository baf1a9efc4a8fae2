/*
 * Opens the date entry screen for one user and date tag. start puts both strings into the intent,
 * and onCreate reads them back and passes them to a new DateEntryContainerFragment. It reports
 * page id "calendar_detail" for back-navigation tracking.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.DateEntryContainerFragment;

public class DateEntryActivity extends ActionBarActivity {

    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_DATE_TAG = "date_tag";

    /**
     * Null when the intent lacks the extra; these values are used only to build the fragment on
     * first creation.
     */
    private String mUserIdSynonym;
    private String mDateTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);

        setUpActionBar();

        mUserIdSynonym = getIntent().getStringExtra(ARG_USER_ID);
        mDateTag = getIntent().getStringExtra(ARG_DATE_TAG);

        // On recreation the restored fragment keeps its own arguments, so the extras read above
        // are not applied again.
        if (savedInstanceState == null) {
            DateEntryContainerFragment f = DateEntryContainerFragment.newInstance(mUserIdSynonym, mDateTag);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, f)
                    .commit();
        }
    }

    public static void start(Activity activity, String userIdSynonym, String tag) {
        Intent intent = new Intent(activity, DateEntryActivity.class);
        intent.putExtra(ARG_USER_ID, userIdSynonym);
        intent.putExtra(ARG_DATE_TAG, tag);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "calendar_detail";
    }
}
