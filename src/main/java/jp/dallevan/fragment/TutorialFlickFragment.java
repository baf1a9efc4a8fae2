/*
 * Plays a one-off flick tutorial and then removes itself. It waits for the first global layout so
 * image widths are measured before offsets are computed. After that, the tutorial frame fades in
 * after a delay. When the fade-in ends, the hand image plays a move-plus-fade set while the arrow
 * fades out. When the hand's set finishes, the fragment removes itself through the activity's
 * fragment manager.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.dallevan.R;
import jp.dallevan.utils.AnimationUtil;

/**
 * フリック用チュートリアルクラス
 */
public class TutorialFlickFragment extends Fragment {

	private final String TAG = TutorialFlickFragment.class.getSimpleName();

	public static TutorialFlickFragment newInstance() {
		TutorialFlickFragment fragment = new TutorialFlickFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.tutorial_flick, container, false);

		// FrameLayoutにlistenerを登録する
		// 正しく画面を中央に表示するために、画面構成が決まってから処理を行う
		final FrameLayout tutorialFlick = (FrameLayout) rootView.findViewById(R.id.tutorial_flick);
		ViewTreeObserver viewTreeObserver = tutorialFlick.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				// The listener is removed before any work is done, so the animation is set up only
				// once. Below API 16 the older removal method is used; @TargetApi covers the newer
				// call.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					tutorialFlick.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					tutorialFlick.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// Passes a 100 ms start offset for the fade-in.
				showFlickTutorial(100, rootView);
			}
		});
		return rootView;
	}

	/**
	 * フリック文字のアニメーションを指の動作の後に表示する
	 *
	 * @param delay
	 */
	protected void showFlickTutorial(int delay, View rootView) {
		final FrameLayout tutorialFlick = (FrameLayout) rootView.findViewById(R.id.tutorial_flick);
		final ImageView tutorialArrow = (ImageView) rootView.findViewById(R.id.tutorial_arrow);
		final ImageView tutorialHand = (ImageView) rootView.findViewById(R.id.tutorial_hand);

		// 上にスライドするアニメーション
		// 中央に持っていくため50%はひく
		int startCenterPoint = tutorialArrow.getWidth() / 2;
		int endCenterPoint = -tutorialArrow.getWidth() / 2 + tutorialHand.getWidth() / 2;
		Animation arrowMoveAnimation = AnimationUtil.translateAnimation(700, startCenterPoint, endCenterPoint, 0, 0);
		final Animation arrowFadeOutAnimation = AnimationUtil.fedOutAnimation(300, 0);
		Animation fadeInAnimation = AnimationUtil.fadeInAnimation(150);

		fadeInAnimation.setStartOffset(delay);
		// The fade-out waits 700 ms after it starts, so it follows the movement inside the set.
		arrowFadeOutAnimation.setStartOffset(700L);

		// true makes the set's animations share one interpolator.
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(arrowMoveAnimation);
		animationSet.addAnimation(arrowFadeOutAnimation);

		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The frame becomes visible only when the fade-in actually starts, after the
				// delay.
				tutorialFlick.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The hand's set and the arrow's fade start together, only after the frame has
				// faded in.
				tutorialHand.startAnimation(animationSet);
				tutorialArrow.startAnimation(arrowFadeOutAnimation);
			}
		});


		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//全て終わったフラグメントを破棄
				FragmentActivity activity = getActivity();
				if (activity != null) {
					activity.getSupportFragmentManager().beginTransaction()
							.remove(TutorialFlickFragment.this)
							.commitAllowingStateLoss();
				}
			}
		});

		// 初回表示
		tutorialFlick.startAnimation(fadeInAnimation);
	}

}
