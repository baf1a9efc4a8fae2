/*
 * Hosts a single NiceUserListFragment for one post. The post id and number come in as intent
 * extras, written by start, and are passed to the fragment. The fragment is added only on first
 * creation. getPageId returns this screen's page identifier.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.NiceUserListFragment;

/**
 * NiceUserListFragmentのコンテナとして機能するアクティビティ。
 */
public class NiceUserListActivity extends ActionBarActivity {
    /**
     * Extra keys shared by start and onCreate.
     */
    private static final String ARG_POST_ID = "post_id";
    private static final String ARG_POST_NO = "post_no";

    private long mPostId;
    private long mPostNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        // Missing extras default to 0.
        mPostId = getIntent().getLongExtra(ARG_POST_ID, 0);
        mPostNo = getIntent().getLongExtra(ARG_POST_NO, 0);

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            NiceUserListFragment niceUserListFragment = NiceUserListFragment.newInstance(mPostId, mPostNo);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, niceUserListFragment)
                    .commit();
        }
    }

    public static void start(Activity activity, long postId, long postNo) {
        Intent intent = new Intent(activity, NiceUserListActivity.class);
        intent.putExtra(ARG_POST_ID, postId);
        intent.putExtra(ARG_POST_NO, postNo);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        // Fixed page identifier for this screen.
        return "entry_gave_nice";
    }
}
