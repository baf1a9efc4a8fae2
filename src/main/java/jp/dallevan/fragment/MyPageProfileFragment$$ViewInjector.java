/*
 * Attaches click handlers for the profile's follow, follower, followed-tag and settings views,
 * after the user-page profile superclass binds its own views. Each handler calls the like-named
 * method on the profile fragment. reset only delegates, since no fields are bound here.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class MyPageProfileFragment$$ViewInjector<T extends jp.dallevan.fragment.MyPageProfileFragment> extends jp.dallevan.fragment.UserPageProfileFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each lookup requires its view to be present. A missing id makes binding fail with the quoted
    // method name, so the layout must contain all four ids, including btn_setting, even in the
    // mode where that button stays hidden.
    view = finder.findRequiredView(source, R.id.mypage_follow, "method 'showFollowList'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFollowList();
        }
      });
    view = finder.findRequiredView(source, R.id.mypage_follower, "method 'showFollowerList'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFollowerList();
        }
      });
    view = finder.findRequiredView(source, R.id.mypage_follow_tag, "method 'showFollowTagList'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFollowTagList();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_setting, "method 'showSettingPage'");
    // A debounced click on settings calls showSettingPage, the same method the options menu item
    // uses.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showSettingPage();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}
