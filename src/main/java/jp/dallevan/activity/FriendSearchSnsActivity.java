/*
 * Hosts a FriendSearchSnsFragment for the network type passed as an int extra. onCreate reads the
 * type into mSnsType, uses it to fill the toolbar title and to build the fragment, and getPageId
 * later maps the same field to a page id, so both title and page id follow the one value read at
 * creation.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.FriendSearchSnsFragment;

public class FriendSearchSnsActivity extends ActionBarActivity {

    private static final String ARG_SNS_TYPE = "sns_type";

    private int mSnsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        String actionbarTitle = getString(R.string.title_activity_search_friend_sns);
        // 1: Facebook, 2: Twitter
        mSnsType = getIntent().getIntExtra(ARG_SNS_TYPE, 1);
        // When the extra is absent, the value is 1. For 1 or 2, the title format string is filled
        // with that network's label; any other value leaves the title as the raw format string.
        switch (mSnsType) {
            case 1:
                actionbarTitle = String.format(actionbarTitle, getString(R.string.label_sns_facebook));
                break;
            case 2:
                actionbarTitle = String.format(actionbarTitle, getString(R.string.label_sns_twitter));
                break;
        }
        setToolbarTitle(actionbarTitle);

        if (savedInstanceState == null) {
            // The fragment is created only on a fresh launch, while the title above is set on
            // every creation, since the toolbar is rebuilt with the activity.
            FriendSearchSnsFragment fragment = FriendSearchSnsFragment.newInstance(mSnsType);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    public static void start(final Activity activity, final int snsType) {
        Intent intent = new Intent(activity, FriendSearchSnsActivity.class);
        intent.putExtra(ARG_SNS_TYPE, snsType);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        String pageId = null;
        // Only types 1 and 2 map to an id; any other type leaves pageId null and that null is
        // returned.
        switch (mSnsType) {
            case 1:
                pageId = "find_friend_facebook";
                break;
            case 2:
                pageId = "find_friend_twitter";
                break;
        }
        return pageId;
    }
}
