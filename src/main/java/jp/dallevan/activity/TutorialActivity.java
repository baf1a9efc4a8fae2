/*
 * Tutorial screen that places the tutorial fragment in a container layout with no toolbar.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.TutorialFragment;

/**
 * Extends DallevanActivity directly, with no toolbar setup, but still gets its event handling while
 * resumed.
 */
public class TutorialActivity extends DallevanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_toolbar_container);
        // Injection runs after setContentView, once the views it binds exist.
        ButterKnife.inject(this);

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding again would duplicate it.
        if (savedInstanceState == null) {
            TutorialFragment fragment = TutorialFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Launches with no extras; the fragment needs no arguments.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TutorialActivity.class);
        activity.startActivity(intent);
    }
}
