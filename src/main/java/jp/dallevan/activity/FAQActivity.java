package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.fragment.ExternalWebFragment;

/**
 * Shows the FAQ page in the web fragment. Back steps through the page history first.
 */
public class FAQActivity extends ActionBarActivity {
    private ExternalWebFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);
        setUpActionBar();

        if (savedInstanceState == null) {
            mFragment = ExternalWebFragment.newInstance(DallevanResourceConstant.FAQ_URL);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
        } else {
            mFragment = (ExternalWebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FAQActivity.class));
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.canGoBack()) {
            mFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getPageId() {
        return "faq";
    }
}
