/*
 * Builds view animations and returns them unstarted, so callers must run each one with
 * View.startAnimation. The fade, rotate, scale and translate factories each set up a new animation
 * with the given duration. The floating-button helpers load the floating_button_in and
 * floating_button_out resources and attach listeners that change the target's visibility. The
 * two-view overloads chain animations: when the first view's animation ends, its listener starts a
 * second animation, built in advance, on the second view, so the two views animate one after the
 * other.
 */
package jp.dallevan.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import jp.dallevan.R;

public class AnimationUtil {

	/**
	 * create animation of fading in.
	 * 
	 * @param duration duration.
	 * @return {@link AlphaAnimation}
	 */
	public static Animation fadeInAnimation(final int duration) {
		final Animation anim = new AlphaAnimation(0.0f, 1.0f);
		// Fill-after keeps the view at the end alpha of 1.0 once the animation stops, instead of
		// snapping back to the view's own alpha.
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		anim.setDuration(duration);

		return anim;
	}

	/**
	 * create animation of fading out.
	 * 
	 * @param duration duration.
	 * @param offset offset.
	 * @return {@link AlphaAnimation}
	 */
	public static Animation fedOutAnimation(final int duration, final int offset) {
		final Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		anim.setDuration(duration);
		// The offset delays the fade after startAnimation, so a duration of 300 with an offset of
		// 200 ends 500 ms after the start.
		anim.setStartOffset(offset);

		return anim;
	}

	/**
	 * create animation of rotating.
	 * 
	 * @param duration duration.
	 * @return {@link RotateAnimation}
	 */
	public static Animation rotateAnimation(final int duration) {
		// Turns from 180 to 0 degrees around the view's own center (0.5 relative to self on both
		// axes); fill-after is not set here.
		final Animation anim = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillEnabled(true);
		anim.setDuration(duration);

		return anim;
	}

	/**
	 * create animation of scaling.
	 * 
	 * @param duration duration.
	 * @param start start.
	 * @param end end.
	 * @return {@link ScaleAnimation}
	 */
	public static Animation scaleAnimation(final int duration, final float start, final float end) {
		// The same start and end factors are used for X and Y, so the aspect ratio is kept; with
		// the center pivot, going from 1.0 to 0.5 shrinks the view toward its middle.
		final Animation anim = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		anim.setDuration(duration);

		return anim;
	}

	/**
	 * create animation of translating.
	 * 
	 * @param duration duration.
	 * @param fromXDelta fromXDelta.
	 * @param toXDelta toXDelta.
	 * @param fromYDelta fromYDelta.
	 * @param toYDelta toYDelta.
	 * @return {@link TranslateAnimation}
	 */
	public static Animation translateAnimation(final int duration,
			final float fromXDelta, final float toXDelta, final float fromYDelta, final float toYDelta) {
		// The four-float constructor treats the deltas as absolute pixel offsets from the view's
		// laid-out position.
		final Animation anim = new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		anim.setDuration(duration);

		return anim;
	}

	/**
	 * The view is made VISIBLE as the animation starts, so a GONE or INVISIBLE view appears while
	 * floating_button_in plays.
	 */
	public static Animation createShowFloatingAnimation(final Context context, final View target) {
		final Animation showFloatingButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.floating_button_in);
		showFloatingButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { target.setVisibility(View.VISIBLE); }
			@Override
			public void onAnimationEnd(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		return showFloatingButtonAnimation;
	}

	/**
	 * The view becomes GONE only when the animation ends, so it stays visible while
	 * floating_button_out plays.
	 */
	public static Animation createHideFloatingAnimation(final Context context, final View target) {
		final Animation hideFloatingButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.floating_button_out);
		hideFloatingButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) { target.setVisibility(View.GONE); }
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		return hideFloatingButtonAnimation;
	}


	public static Animation createShowFloatingAnimation(final Context context, final View firstTarget, final View secondTarget) {
		// The second view's animation is built first, and it sets secondTarget VISIBLE at its own
		// start, so the second view appears only when its turn comes.
		final Animation showFloatingButtonAnimation2nd = createShowFloatingAnimation(context, secondTarget);
		final Animation showFloatingButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.floating_button_in);
		showFloatingButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { firstTarget.setVisibility(View.VISIBLE); }
			@Override
			public void onAnimationEnd(Animation animation) { secondTarget.startAnimation(showFloatingButtonAnimation2nd); }
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		return showFloatingButtonAnimation;
	}

	public static Animation createHideFloatingAnimation(final Context context, final View firstTarget, final View secondTarget) {
		final Animation hideFloatingButtonAnimation2nd = createHideFloatingAnimation(context, secondTarget);
		final Animation hideFloatingButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.floating_button_out);
		hideFloatingButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The first view leaves the layout before the second view's hide begins; the
				// second view becomes GONE at the end of its own animation.
				firstTarget.setVisibility(View.GONE);
				secondTarget.startAnimation(hideFloatingButtonAnimation2nd);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		return hideFloatingButtonAnimation;
	}

}
