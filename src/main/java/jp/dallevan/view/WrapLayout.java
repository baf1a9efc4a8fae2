/*
 * Measures and places the visible children in rows, left to right, and wraps to a new row when the
 * next child would pass the content width. Children that are GONE take no space. onMeasure and
 * onLayout apply the same wrapping rule, so the rows counted at measure time match the positions
 * given at layout. onLayout uses the child sizes that onMeasure stored.
 */
package jp.dallevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when one does not fit, like words in
 * a paragraph. Used for rows of tag chips.
 */
public class WrapLayout extends ViewGroup {
    private static final int SPACING_DP = 4;

    private final int mSpacing;

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels and drops the fraction: density 1.5 gives 6 and density 2.75
        // gives 11.
        mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 guard keeps the first child of a row on that row even when it is wider
            // than maxWidth. Example, width 100 and spacing 4: children 40, 40 and 30 leave x at
            // 44 and then 88, and 88 + 30 = 118 > 100 wraps the third child.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            x += w;
            // usedWidth is taken before the spacing is added, so the gap after the last child of a
            // row is not counted.
            usedWidth = Math.max(usedWidth, x);
            x += mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y is the top of the last row, so its height is added. With no visible children the
        // height is just the padding.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in the view's own coordinates, because x starts at the left padding
        // and not at l.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, shifted by the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
