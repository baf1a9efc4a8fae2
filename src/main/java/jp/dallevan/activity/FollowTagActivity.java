/*
 * Hosts a FollowTagFragment for the user id passed in the launching intent and reports a page id
 * that depends on whether that id is the logged-in user's. start puts the id into the intent,
 * onCreate reads it back into mUserIdSynonym, and getPageId later checks that field, so getPageId
 * relies on onCreate having run first.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.FollowTagFragment;
import jp.dallevan.logic.LoginUserLogic;

public class FollowTagActivity extends jp.dallevan.activity.ActionBarActivity {

    private static final String ARG_USER_ID = "user_id";

    private String mUserIdSynonym;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        mUserIdSynonym = getIntent().getStringExtra(ARG_USER_ID);

        // Add the fragment only on a fresh launch; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            FollowTagFragment fragment = FollowTagFragment.newInstance(mUserIdSynonym);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    public static void start(final Activity activity, final String userId) {
        Intent intent = new Intent(activity, FollowTagActivity.class);
        intent.putExtra(ARG_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        // The shown user's id is compared with the login user, giving the mypage id for one's own
        // tags and the otherspage id for anyone else's.
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            return "mypage_follow_tag";
        } else {
            return "otherspage_follow_tag";
        }
    }

}
