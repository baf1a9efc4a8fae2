/*
 * A ViewPager whose swipe paging can be switched off and on again. While it is off, both touch
 * hooks return false, so the pager neither takes over nor consumes a gesture. Paging from code
 * does not pass through these hooks.
 */
package jp.dallevan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * The flag starts as true in the constructor and is changed only by disableScroll and
     * enableScroll.
     */
    private boolean mScrollEnabled;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScrollEnabled ? super.onTouchEvent(event) : false;
    }

    /**
     * スクロール不可にする.
     */
    public void disableScroll() {
        mScrollEnabled = false;
    }

    /**
     * スクロール可能に戻す.
     */
    public void enableScroll() {
        mScrollEnabled = true;
    }

    /**
     * スクロール可否を取得する.
     * @return スクロール可否
     */
    public boolean isScrollEnabled() {
        return mScrollEnabled;
    }
}
