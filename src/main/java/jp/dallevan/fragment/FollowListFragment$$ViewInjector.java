/*
 * Binds the six view fields of a FollowListFragment to views looked up by resource id in the given
 * source, and routes clicks on the empty-state button to the fragment's emptyActionClick. inject
 * has to run after the layout holding these ids is inflated. reset clears the same six fields so
 * the fragment stops referencing its old views.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class FollowListFragment$$ViewInjector<T extends FollowListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView then
    // converts the view to the declared field type; every pair below follows this pattern.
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
    // The description names both the field and the click method because this one view backs both
    // bindings.
    view = finder.findRequiredView(source, R.id.empty_action, "field 'mEmptyAction' and method 'emptyActionClick'");
    target.mEmptyAction = finder.castView(view, R.id.empty_action, "field 'mEmptyAction'");
    // Butter Knife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not
    // open the target screen twice.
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
   * Nulls every bound field; the fragment's async callbacks test these fields for null to tell
   * that the view is gone.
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
