/*
 * Image view that tints its drawable while it is pressed. The constructor reads an enable flag and
 * an optional color state list from XML attributes. If no list is given, it uses transparent for
 * the normal state and white at alpha 77/255 (about 30%) when pressed. Each time the drawable
 * state changes, the color for the current state is applied as a color filter.
 */
package jp.dallevan.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.dallevan.R;

public class PressEffectImageView extends ImageView {

    private boolean mPressEffectEnabled;

    private ColorStateList mStateTintList;

    public PressEffectImageView(@NonNull Context context) {
        this(context, null);
    }

    public PressEffectImageView(@NonNull Context context,
                                AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressEffectImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index: index 0 is the enable flag (true when absent) and index 1
        // is the color state list.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PressEffectImageView);

        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_pressed},
                new int[] {android.R.attr.state_pressed}
        };

        int[] color = new int[] {
                Color.TRANSPARENT,
                Color.argb(77, 255, 255, 255)
        };

        ColorStateList defaultStateList = new ColorStateList(states, color);

        mPressEffectEnabled= typedArray.getBoolean(0,
                true);
        mStateTintList =  typedArray.getColorStateList(1)
                != null
                ? typedArray.getColorStateList(1)
                : defaultStateList;
        typedArray.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mPressEffectEnabled
                && getDrawable() != null
                && mStateTintList != null && mStateTintList.isStateful() && isEnabled()) {
            int color = mStateTintList.getColorForState(getDrawableState(), 0);
            // SRC_ATOP paints the color only over the drawable's non-transparent pixels. The
            // transparent color for the normal state leaves the image unchanged, while the pressed
            // color lightens only the visible image.
            getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            invalidate();
        }
    }
}
