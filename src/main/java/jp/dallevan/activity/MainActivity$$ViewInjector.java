/*
 * Binds MainActivity's view fields to views looked up in the source by resource id, and ties the
 * post and calendar buttons to the activity's postEntry and openCalendar methods. inject finds
 * each required view through the finder, casts it to the field's type, and stores it on the
 * target. reset clears those same fields again. The description strings passed to the finder name
 * the field, and the method where there is one, that each lookup serves.
 */
package jp.dallevan.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;
import jp.dallevan.view.SlidingTabLayout;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.main_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.main_tabs, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.main_tabs, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.btn_tweet, "field 'mEntryButton' and method 'postEntry'");
    target.mEntryButton = finder.castView(view, R.id.btn_tweet, "field 'mEntryButton'");
    // The listener goes on the view that was just bound to mEntryButton, and
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls postEntry
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.postEntry();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_calendar, "field 'mCalendarButton' and method 'openCalendar'");
    target.mCalendarButton = finder.castView(view, R.id.btn_calendar, "field 'mCalendarButton'");
    // Same pattern as the post button: a debounced click on the calendar button calls openCalendar
    // on the activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openCalendar();
        }
      });
    view = finder.findRequiredView(source, R.id.main_container, "field 'mRootView'");
    // mRootView is declared as a plain View, so the found view is stored without a cast.
    target.mRootView = view;
    view = finder.findRequiredView(source, R.id.tutorial_entry_post, "field 'mTutorialEntryPost'");
    target.mTutorialEntryPost = finder.castView(view, R.id.tutorial_entry_post, "field 'mTutorialEntryPost'");
  }

  /**
   * Nulls every field that inject set, so the activity stops holding these views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mTab = null;
    target.mEntryButton = null;
    target.mCalendarButton = null;
    target.mRootView = null;
    target.mTutorialEntryPost = null;
  }
}
