/*
 * Shows one post in EntryDetailFragment, identified by post id and post number, optionally with a
 * photo URL and in comment mode. Every start and createIntent overload funnels into the
 * five-argument createIntent, which writes the four extras. onCreate reads them back with 0, null
 * and false as defaults and passes them to the fragment on first creation. The comment flag also
 * switches the tracked page id between "comment" and "entry_detail".
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Menu;
import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.fragment.EntryDetailFragment;

public class EntryDetailActivity extends ActionBarActivity {

    private static final String ARG_POST_ID = "post_id";
    private static final String ARG_POST_NO = "post_no";
    private static final String ARG_PHOTO_URL = "photo_url";
    private static final String ARG_MODE_COMMENT = "mode_comment";

    private long mPostId;
    private long mPostNo;
    private String mPhotoUrl;
    private boolean mCommentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_container);
        ButterKnife.inject(this);

        setUpActionBar();
        // Clears the title that setUpActionBar copied from the default title, leaving the marquee
        // empty until something else sets it.
        setToolbarTitle("");

        mPostId = getIntent().getLongExtra(ARG_POST_ID, 0);
        mPostNo = getIntent().getLongExtra(ARG_POST_NO, 0);
        mPhotoUrl = getIntent().getStringExtra(ARG_PHOTO_URL);
        mCommentMode = getIntent().getBooleanExtra(ARG_MODE_COMMENT, false);

        if (savedInstanceState == null) {
            EntryDetailFragment f = EntryDetailFragment.newInstance(mPostId, mPostNo, mPhotoUrl, mCommentMode);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, f)
                    .commit();
        }
    }

    /**
     * Overrides the base menu handling without calling super, so the extra menu-item step in
     * ActionBarActivity does not run here; returning true shows the inflated menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entry_detail, menu);
        return true;
    }

    public static void start(Activity activity, long postId, long postNo) {
        start(activity, postId, postNo, false);
    }

    public static void start(Activity activity, long postId, long postNo, boolean commentMode) {
        activity.startActivity(createIntent(activity, postId, postNo, commentMode));
    }

    public static void start(Activity activity, long postId, long postNo, String imageUrl, View sourceView) {
        start(activity, postId, postNo, imageUrl, sourceView, false);
    }

    public static void start(Activity activity, long postId, long postNo, String imageUrl, View sourceView, boolean commentMode) {
        Intent i = createIntent(activity, postId, postNo, imageUrl, commentMode);
        // The new screen scales up from sourceView's full bounds, from its top-left corner to its
        // width and height; a view not yet laid out has size 0.
        ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(sourceView, 0, 0,
                sourceView.getWidth(), sourceView.getHeight());
        ActivityCompat.startActivity(activity, i, opts.toBundle());
    }

    public static Intent createIntent(Context context, long postId, long postNo) {
        return createIntent(context, postId, postNo, false);
    }

    public static Intent createIntent(Context context, long postId, long postNo, boolean commentMode) {
        // Overloads without an image URL store a null photo URL, which reads back as null in
        // onCreate.
        return createIntent(context, postId, postNo, null, commentMode);
    }

    public static Intent createIntent(Context context, long postId, long postNo, String imageUrl, boolean commentMode) {
        Intent intent = new Intent(context, EntryDetailActivity.class);
        intent.putExtra(ARG_POST_ID, postId);
        intent.putExtra(ARG_POST_NO, postNo);
        intent.putExtra(ARG_PHOTO_URL, imageUrl);
        intent.putExtra(ARG_MODE_COMMENT, commentMode);
        return intent;
    }

    @Override
    protected String getPageId() {
        // mCommentMode is set in onCreate, so before that this returns "entry_detail".
        return mCommentMode ? "comment" : "entry_detail";
    }
}
