/*
 * Connects the six view fields of a FollowTagFragment to views found by id in the supplied source,
 * and sends empty-state button clicks to emptyActionClick. The layout containing these ids must
 * already be inflated when inject is called. reset drops all six references so the fragment no
 * longer holds its destroyed views.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class FollowTagFragment$$ViewInjector<T extends FollowTagFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description when the id is missing, and castView then
    // converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.common_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_content, "field 'mEmptyContent'");
    target.mEmptyContent = finder.castView(view, R.id.empty_content, "field 'mEmptyContent'");
    view = finder.findRequiredView(source, R.id.empty_icon, "field 'mEmptyIcon'");
    target.mEmptyIcon = finder.castView(view, R.id.empty_icon, "field 'mEmptyIcon'");
    view = finder.findRequiredView(source, R.id.empty_title, "field 'mEmptyTitle'");
    target.mEmptyTitle = finder.castView(view, R.id.empty_title, "field 'mEmptyTitle'");
    // One view serves both a field and a click handler, which is why both are named in the
    // description.
    view = finder.findRequiredView(source, R.id.empty_action, "field 'mEmptyAction' and method 'emptyActionClick'");
    target.mEmptyAction = finder.castView(view, R.id.empty_action, "field 'mEmptyAction'");
    // Butter Knife's DebouncingOnClickListener ignores quick repeat taps, so one tap leads to one
    // navigation.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.emptyActionClick();
        }
      });
  }

  /**
   * After this every bound field is null, which the fragment's load callbacks check before
   * touching views.
   */
  @Override public void reset(final T target) {
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyContent = null;
    target.mEmptyIcon = null;
    target.mEmptyTitle = null;
    target.mEmptyAction = null;
  }
}
