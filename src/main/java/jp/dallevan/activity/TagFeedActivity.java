/*
 * Shows the feed for one tag, passed as a string extra, inside a toolbar-overlay container layout.
 * It can be started directly, or callers can build the intent through createIntent.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.TagFeedFragment;

public class TagFeedActivity extends ActionBarActivity {

    private static final String ARG_TAG_NAME = "tag_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_overlay_container);
        ButterKnife.inject(this);
        setUpActionBar();
        // Clears the toolbar title, so no text is shown over the feed.
        setToolbarTitle("");

        // Read on every creation but used only when the fragment is first added; a missing extra
        // gives null.
        String tagName = getIntent().getStringExtra(ARG_TAG_NAME);

        // Skipped on recreation, when the fragment manager has already restored the fragment with
        // its tag argument.
        if (savedInstanceState == null) {
            TagFeedFragment fragment = TagFeedFragment.newInstance(tagName);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Delegates to createIntent, so the extra key is written in one place.
     */
    public static void start(Activity activity, String tagName) {
        activity.startActivity(createIntent(activity, tagName));
    }

    /**
     * Builds the intent without launching it, using the same ARG_TAG_NAME key that onCreate reads.
     */
    public static Intent createIntent(Context context, String tagName) {
        Intent intent = new Intent(context, TagFeedActivity.class);
        intent.putExtra(ARG_TAG_NAME, tagName);
        return intent;
    }

    @Override
    protected String getPageId() {
        return "tag_feed";
    }
}
