/*
 * Shows the swipe tutorial layout as a fragment that removes itself when the close button or its
 * main view is tapped.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.dallevan.R;

public class TutorialSwipeFragment extends Fragment {

    public static TutorialSwipeFragment newInstance() {
        TutorialSwipeFragment fragment = new TutorialSwipeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_swipe, container, false);
        // Binding here only attaches the click handlers, because the class has no injected fields.
        ButterKnife.inject(this, view);

        return view;
    }

    @OnClick({R.id.btn_close, R.id.tutorial_main_view_swipe})
    protected void btnCloseClick() {
        FragmentActivity parent = getActivity();
        // Removal is skipped when the fragment is detached or the activity is finishing.
        // commitAllowingStateLoss keeps a late tap from throwing after the state is saved.
        if (parent != null && !parent.isFinishing()) {
            parent.getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }
}
