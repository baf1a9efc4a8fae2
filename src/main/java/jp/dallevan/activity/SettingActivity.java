/*
 * Hosts the settings screen: it sets up the action bar over a plain container layout and, on first
 * creation, adds a settings fragment to it. Two static helpers open the screen, one from an
 * activity and one on behalf of a fragment.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.SettingFragment;

public class SettingActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);

        ButterKnife.inject(this);
        setUpActionBar();

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            SettingFragment settingFragment = SettingFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, settingFragment)
                    .commit();
        }
    }

    @Override
    protected String getPageId() {
        return "setting";
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SettingActivity.class);
        // The request starts from the given fragment's parent, so that parent's onActivityResult
        // receives requestCode and the result.
        fragment.getParentFragment().startActivityForResult(intent, requestCode);
    }

}
