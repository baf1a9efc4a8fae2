/*
 * Displays a URL in ExternalWebFragment and lets the back key walk the fragment's page history
 * before leaving the screen. start passes the URL as an extra. onCreate either creates the
 * fragment or finds the restored one, so onBackPressed can ask it about history.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.ExternalWebFragment;

public class ExternalWebActivity extends ActionBarActivity {
    /**
     * Package-visible, so other classes in this package can read or write the same extra.
     */
    static final String ARG_TARGET_URL = "target_url";
    private String mTargetUrl;
    private ExternalWebFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);

        setUpActionBar();

        mTargetUrl = getIntent().getStringExtra(ARG_TARGET_URL);
        if (savedInstanceState == null) {
            // mFragment is created on first creation and looked up again after recreation.
            mFragment = ExternalWebFragment.newInstance(mTargetUrl);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mFragment)
                    .commit();
        } else {
            mFragment = (ExternalWebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    public static void start(Activity fromActivity, String url) {
        Intent intent = new Intent(fromActivity, ExternalWebActivity.class);
        intent.putExtra(ARG_TARGET_URL, url);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While the page can go back, the base onBackPressed and its "back_common" tracking are
        // skipped; they run only when leaving the screen or when no fragment was found.
        if (mFragment != null && mFragment.canGoBack()) {
            mFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getPageId() {
        return "webview";
    }
}
