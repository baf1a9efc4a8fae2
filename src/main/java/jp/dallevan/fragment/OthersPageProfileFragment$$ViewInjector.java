/*
 * Binds click handlers for an OthersPageProfileFragment, layered on the UserPageProfileFragment
 * injector. inject first runs the parent's binding. It then looks up five required views by ID and
 * gives each a debouncing click listener that calls the matching target method; only the follow
 * button passes the clicked view along. reset only delegates to the parent, because this class
 * stores no view fields of its own.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class OthersPageProfileFragment$$ViewInjector<T extends jp.dallevan.fragment.OthersPageProfileFragment> extends jp.dallevan.fragment.UserPageProfileFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first so that everything the parent binds is in place before any of
    // these handlers can fire.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails instead of returning null when the ID is missing from the layout; the
    // string names the bound method for that error message.
    view = finder.findRequiredView(source, R.id.mypage_follow, "method 'showFollowList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFollowList();
        }
      });
    view = finder.findRequiredView(source, R.id.mypage_follower, "method 'showFollowerList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFollowerList();
        }
      });
    view = finder.findRequiredView(source, R.id.mypage_follow_tag, "method 'showFollowTagList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFollowTagList();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_setting, "method 'showSettingPage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showSettingPage();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_follow, "method 'switchFollowState'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is forwarded so that switchFollowState can anchor its popup menu to
          // the follow button.
          target.switchFollowState(p0);
        }
      });
  }

  @Override public void reset(T target) {
    // There is nothing extra to clear here, because the listeners set above assign no fields on
    // the target.
    super.reset(target);

  }
}
