/*
 * Overlays a "nice" image at the centre of the activity's content frame, scales it up while fading
 * it out over 700 ms, then detaches it. Each show call adds its own ImageView, so overlapping
 * calls stack separate marks, each removed by its own timer.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.dallevan.R;

/**
 * The "nice" mark that swells and fades in the middle of the screen, then removes itself.
 */
public class AnimationNiceComponent {
    private static final int DURATION_MILLIS = 700;

    private final Activity mActivity;

    public AnimationNiceComponent(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // With no content frame there is nowhere to attach the mark, so nothing is shown.
        if (content == null) {
            return;
        }
        final ImageView mark = new ImageView(mActivity);
        mark.setImageResource(R.drawable.ic_noti_nice);
        content.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        AnimationSet set = new AnimationSet(true);
        // Both pivots are 0.5 relative to the image, so it grows from its centre, from half to
        // double size.
        set.addAnimation(new ScaleAnimation(0.5f, 2.0f, 0.5f, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setDuration(DURATION_MILLIS);
        // Fill-after holds the final, fully transparent frame until removal, so the image does not
        // reappear at full opacity.
        set.setFillAfter(true);
        mark.startAnimation(set);
        // The removal waits as long as the animation, so the view leaves the hierarchy as it ends
        // instead of piling up.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(mark);
            }
        }, DURATION_MILLIS);
    }
}
