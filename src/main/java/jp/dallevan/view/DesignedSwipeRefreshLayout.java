/*
 * A SwipeRefreshLayout whose spinner uses the accent color and can be shifted to sit below a given
 * top margin. Only the two-argument constructor sets the color and the pixel sizes; after the
 * one-argument constructor both offsets stay 0.
 */
package jp.dallevan.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import jp.dallevan.R;

/**
 * 色と表示位置を調整したSwipeRefreshLayout
 */
public class DesignedSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Both sizes are in dp and are converted to pixels with the display density in the
     * constructor.
     */
    private static final int CIRCLE_DIAMETER = 40;

    private static final int DEFAULT_CIRCLE_TARGET = 64;

    private int mSpinnerFinalOffset;

    private int mCircleHeight;

    public DesignedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DesignedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


        setColorSchemeColors(getResources().getColor(R.color.color_accent));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mSpinnerFinalOffset = (int) (DEFAULT_CIRCLE_TARGET * metrics.density);
        mCircleHeight = (int) (CIRCLE_DIAMETER * metrics.density);
    }

    public void setProgressViewTopOffset(int topMargin) {
        // At density 2 the offset is 128 px and the circle 80 px. A topMargin of 100 then gives a
        // start of -28 and an end of 100 + 128 - 80 = 148.
        setProgressViewOffset(false, topMargin - mSpinnerFinalOffset, topMargin + mSpinnerFinalOffset - mCircleHeight);
    }
}
