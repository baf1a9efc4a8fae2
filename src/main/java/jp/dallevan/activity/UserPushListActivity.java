/*
 * Hosts UserPushListFragment in a simple container layout. The fragment is added only when
 * savedInstanceState is null, so a recreated activity keeps the restored fragment instead of
 * adding a second one. start opens the screen with no extras, and getPageId reports a fixed page
 * ID.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.UserPushListFragment;

/**
 * プッシュ通知の設定のリスト
 */
public class UserPushListActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        if (savedInstanceState == null) {
            UserPushListFragment fragment = UserPushListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserPushListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "setting_service_push_entry";
    }
}
