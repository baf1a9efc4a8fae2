/*
 * Builds its view from the layout id stored in its arguments, so one class can serve every
 * introduction page. It then injects the annotated views from that layout.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * One introduction page: the given layout, whose slide_image slides behind it.
 */
public class IntroductionSlideFragment extends AbstractSlideFragment {
    private static final String ARG_LAYOUT_ID = "layout_id";

    public static IntroductionSlideFragment newInstance(int layoutId) {
        IntroductionSlideFragment fragment = new IntroductionSlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_ID, layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container itself.
        View view = inflater.inflate(getArguments().getInt(ARG_LAYOUT_ID), container, false);
        // Injection runs on each view creation, so the fields point at the current view after it
        // is rebuilt.
        ButterKnife.inject(this, view);
        return view;
    }
}
