// Replacement for the parallax ViewPager transformer library: moves one view of each page by a share of the page width.
package com.xgc1986.parallaxPagerTransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {
    private static final float SHARE = 0.5f;

    private final int mViewId;

    public ParallaxPagerTransformer(int viewId) {
        mViewId = viewId;
    }

    @Override
    public void transformPage(View page, float position) {
        View view = page.findViewById(mViewId);
        if (view != null) {
            float offset = Math.max(-1f, Math.min(1f, position));
            view.setTranslationX(-offset * page.getWidth() * SHARE);
        }
    }
}
