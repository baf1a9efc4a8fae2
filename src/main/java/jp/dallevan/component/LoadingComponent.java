package jp.dallevan.component;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner laid over the fragment's root view while its first data loads. Build it in
 * onCreateView; show it once the view exists. The root must be a ViewGroup that lets a child cover
 * it (FrameLayout, RelativeLayout); with any other root nothing is shown.
 */
public class LoadingComponent {
    private final Fragment mFragment;
    private View mOverlay;

    public LoadingComponent(Fragment fragment) {
        mFragment = fragment;
    }

    public void show() {
        View root = mFragment.getView();
        if (!(root instanceof ViewGroup) || root instanceof AdapterView
                || (mOverlay != null && mOverlay.getParent() == root)) {
            return;
        }
        dismiss();
        FrameLayout overlay = new FrameLayout(root.getContext());
        overlay.addView(new ProgressBar(root.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) root).addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOverlay = overlay;
    }

    /**
     * Safe to call more than once, before show and after the view is gone.
     */
    public void dismiss() {
        if (mOverlay != null && mOverlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        }
        mOverlay = null;
    }
}
