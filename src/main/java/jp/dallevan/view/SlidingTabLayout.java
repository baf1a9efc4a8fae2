/*
 * setViewPager builds one FrameLayout per pager page, with the icon as child 0 and a hidden badge
 * as child 1. It listens to the pager to mark the selected tab. setNotificationBadge and
 * refreshUserThumbnail later find views by those child indexes. Pager events are forwarded to the
 * listener set with setOnPageChangeListener, if there is one. setUserThumbnail only stores the
 * URL, and refreshUserThumbnail applies it to the my-page tab.
 */
package jp.dallevan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import jp.dallevan.activity.MainActivity;
import jp.dallevan.event.MainTabCurrentItemClickEvent;
import jp.dallevan.model.image.ImageLoader;

/**
 * The main screen's tab bar: one equal-width icon tab per page of MainActivity's pager, a badge dot
 * per tab and the user's thumbnail on the my-page tab. Tapping another tab turns the pager; tapping
 * the current one posts MainTabCurrentItemClickEvent.
 */
public class SlidingTabLayout extends LinearLayout {
    /**
     * Sizes in dp, multiplied by screen density in setViewPager; at density 2 the icon is 64 px
     * and the badge 16 px.
     */
    private static final int ICON_DP = 32;
    private static final int BADGE_DP = 8;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Stored by setUserThumbnail and read by refreshUserThumbnail; null or empty falls back to the
     * tab's resource icon.
     */
    private String mUserThumbnailUrl;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first lets a second call rebuild the tabs instead of adding a second set.
        removeAllViews();
        mViewPager = viewPager;
        // The cast requires MainActivity's PagerAdapter, which supplies the tab icons; any other
        // adapter type throws ClassCastException here.
        MainActivity.PagerAdapter adapter = (MainActivity.PagerAdapter) viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout tab = new FrameLayout(getContext());
            // The page title is used only as the tab's content description, not as visible text.
            tab.setContentDescription(adapter.getPageTitle(i));

            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setImageResource(adapter.getTabImageResId(i));
            int iconSize = (int) (ICON_DP * density);
            tab.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

            View badge = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            badge.setBackgroundDrawable(dot);
            badge.setVisibility(View.GONE);
            int badgeSize = (int) (BADGE_DP * density);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.CENTER);
            // Beside the icon's top right corner.
            badgeParams.leftMargin = iconSize / 2;
            // With CENTER gravity, FrameLayout shifts the child by its left margin and up by its
            // bottom margin; at 32 dp that moves the dot 16 dp right and up, putting its centre on
            // the icon's corner.
            badgeParams.bottomMargin = iconSize / 2;
            tab.addView(badge, badgeParams);

            // A final copy lets each tab's listener keep its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager.getCurrentItem() == position) {
                        EventBus.getDefault().post(MainTabCurrentItemClickEvent.create(position));
                    } else {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            // Zero width with weight 1 splits the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the starting tab, since the page listener reports only later changes.
        selectTab(viewPager.getCurrentItem());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // selectTab runs before the forwarded call, so the outside listener sees the tabs
                // already updated.
                selectTab(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // ViewGroup passes the selected state on to the icon and badge, so state-based
            // drawables on them follow it.
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Any thumbnail type with a URL is shown; a blank URL keeps the tab's own icon.
     */
    public void setUserThumbnail(String url, int type) {
        // type is not stored; only the URL affects the tab.
        mUserThumbnailUrl = url;
    }

    public void refreshUserThumbnail() {
        // Before setViewPager, or with too few pages, there is no my-page tab and nothing changes.
        if (MainActivity.POSITION_MY_PAGE >= getChildCount()) {
            return;
        }
        // Child 0 is the icon added first in setViewPager.
        ImageView icon = (ImageView) ((FrameLayout) getChildAt(MainActivity.POSITION_MY_PAGE)).getChildAt(0);
        int iconRes = ((MainActivity.PagerAdapter) mViewPager.getAdapter()).getTabImageResId(MainActivity.POSITION_MY_PAGE);
        if (TextUtils.isEmpty(mUserThumbnailUrl)) {
            icon.setImageResource(iconRes);
        } else {
            // The icon's pixel width from setViewPager and its resource icon are passed to the
            // loader along with the URL.
            ImageLoader.getInstance().load(getContext(), mUserThumbnailUrl, icon.getLayoutParams().width, icon, iconRes);
        }
    }

    /**
     * Positions past the last tab, including any before setViewPager, are ignored; child 1 of a
     * tab is its badge dot.
     */
    public void setNotificationBadge(int position, boolean show) {
        if (position < getChildCount()) {
            ((FrameLayout) getChildAt(position)).getChildAt(1).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
