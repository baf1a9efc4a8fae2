/*
 * Hosts the profile settings fragment in a plain container layout. It can be launched from an
 * activity, or from a fragment when a result is wanted.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.SettingProfileFragment;

public class SettingProfileActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        // Only on first creation; after recreation the fragment manager restores the earlier
        // fragment, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            SettingProfileFragment fragment = SettingProfileFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    public static void start(final Activity activity) {
        Intent intent = new Intent(activity, SettingProfileActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Started through the fragment, so the result comes back to that fragment's onActivityResult
     * with the given request code.
     */
    public static void startForResult(final Fragment fragment, final int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SettingProfileActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getPageId() {
        return "setting_profile";
    }
}
