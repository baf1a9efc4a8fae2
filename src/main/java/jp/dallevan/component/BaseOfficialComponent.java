/*
 * Base for the sections of an official page. The constructor binds the title, body and more button
 * from the given content view, so subclasses can use them as soon as super returns. A subclass's
 * setUp loads rows and reports through onLoadFinish, and onMoreButtonClick handles the button. The
 * protected helpers set the title, fill or clear the body and show or hide the button or the whole
 * section.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.dallevan.R;

/**
 * One titled block of the official page: a title, a column of rows and a "more" button. The
 * content view must hold official_content_title, official_content_body and official_content_more.
 */
public abstract class BaseOfficialComponent {

    public interface OnLoadFinishListener {
        void onLoadFinish();
    }

    @InjectView(R.id.official_content_title)
    TextView mTitle;

    @InjectView(R.id.official_content_body)
    LinearLayout mBody;

    @InjectView(R.id.official_content_more)
    View mMoreButton;

    protected final Activity mActivity;
    private final View mContentView;
    /**
     * One listener only; setting another replaces it, and null stops the notices.
     */
    private OnLoadFinishListener mListener;

    public BaseOfficialComponent(Activity activity, View content) {
        mActivity = activity;
        mContentView = content;
        // Binding happens here, before any setUp can touch mTitle, mBody or mMoreButton; the
        // fields are package-visible so the injector can assign them.
        ButterKnife.inject(this, content);
    }

    /**
     * Starts loading the rows.
     */
    public abstract void setUp();

    protected abstract void onMoreButtonClick();

    @OnClick(R.id.official_content_more)
    void clickMoreButton() {
        onMoreButtonClick();
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        mListener = listener;
    }

    protected void onLoadFinish() {
        // Without a listener the finish notice is simply dropped.
        if (mListener != null) {
            mListener.onLoadFinish();
        }
    }

    protected void setComponentTitle(int resId) {
        mTitle.setText(resId);
    }

    protected void setMoreButtonShown(boolean shown) {
        mMoreButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected void setContentShowDividers(int showDividers) {
        mBody.setShowDividers(showDividers);
    }

    protected void setComponentShown(boolean shown) {
        // Hides the whole content view, so the title and more button go with the rows.
        mContentView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected void addContentView(View view) {
        mBody.addView(view);
    }

    protected void removeAllContentViews() {
        mBody.removeAllViews();
    }
}
