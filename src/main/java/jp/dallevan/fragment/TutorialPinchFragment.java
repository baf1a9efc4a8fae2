/*
 * Shows a pinch gesture hint that removes its own fragment when it is done. After the first global
 * layout of the hint container, the listener unregisters itself and calls showPinchTutorial. The
 * container then fades in after a start offset of 100 milliseconds. When the fade-in ends, the two
 * arrows move in opposite directions while fading and the hand fades out. The end of that shared
 * fade-out removes this fragment from its activity.
 */
package jp.dallevan.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.dallevan.R;
import jp.dallevan.utils.AnimationUtil;

public class TutorialPinchFragment extends Fragment {

    private final String TAG = TutorialPinchFragment.class.getSimpleName();

    public static TutorialPinchFragment newInstance() {
        TutorialPinchFragment frag = new TutorialPinchFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tutorial_pinch, container, false);
        final RelativeLayout tutorialPinch = (RelativeLayout)view.findViewById(R.id.tutorial_pinch);

        ViewTreeObserver viewTreeObserver = tutorialPinch.getViewTreeObserver();
        // The listener removes itself first, so later layout passes, including those set off by
        // the visibility change, do not start the sequence again.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the name before Jelly Bean.
                // removeOnGlobalLayoutListener exists from API 16 on, which the TargetApi
                // annotation covers.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    tutorialPinch.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    tutorialPinch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                    showPinchTutorial(100, view);
            }
        });

        return view;
    }

    protected void showPinchTutorial(int startOffset, View view){
        final RelativeLayout tutorialPinch = (RelativeLayout)view.findViewById(R.id.tutorial_pinch);
        final ImageView hand = (ImageView)view.findViewById(R.id.tutorial_hand);
        final ImageView arrowUpperRight = (ImageView)view.findViewById(R.id.tutorial_arrow01);
        final ImageView arrowLowerLeft = (ImageView)view.findViewById(R.id.tutorial_arrow02);

        float transSize = getResources().getDimension(R.dimen.tutorial_pinch_translate_size);
        // The two arrows get the same offsets with the signs swapped, so they move apart in
        // opposite directions.
        Animation transArrowUpperRightAnimation = AnimationUtil.translateAnimation(700, 0, transSize, 0, -transSize);
        Animation transArrowLowerLeftAnimation = AnimationUtil.translateAnimation(700, 0, -transSize, 0, transSize);
        // This one instance goes into both arrow sets and is also started on the hand. Its
        // listener is what removes the fragment.
        final Animation fadeOutAnimation = AnimationUtil.fedOutAnimation(700, 0);
        Animation fadeInAnimation = AnimationUtil.fadeInAnimation(150);
        fadeInAnimation.setStartOffset(startOffset);

        // true makes the animations in the set share its interpolator.
        final AnimationSet arrowUpperRightSet = new AnimationSet(true);
        arrowUpperRightSet.addAnimation(transArrowUpperRightAnimation);
        arrowUpperRightSet.addAnimation(fadeOutAnimation);

        final AnimationSet arrowLowerLeftSet = new AnimationSet(true);
        arrowLowerLeftSet.addAnimation(transArrowLowerLeftAnimation);
        arrowLowerLeftSet.addAnimation(fadeOutAnimation);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The container becomes visible when the fade-in actually starts, after its start
                // offset.
                tutorialPinch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrowUpperRight.startAnimation(arrowUpperRightSet);
                arrowLowerLeft.startAnimation(arrowLowerLeftSet);
                hand.startAnimation(fadeOutAnimation);
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity may be gone by the time the animation ends. commitAllowingStateLoss
                // lets the removal go through after the state is saved instead of throwing.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.getSupportFragmentManager().beginTransaction()
                            .remove(TutorialPinchFragment.this)
                            .commitAllowingStateLoss();
                }
            }
        });

        tutorialPinch.startAnimation(fadeInAnimation);
    }
}
