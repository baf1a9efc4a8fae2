/*
 * Looks up each view the tag feed fragment needs in its inflated root, casts it to the field's
 * type and stores it on the fragment, then wires the follow and post buttons to the fragment's
 * click methods. inject must run after the layout is inflated. reset nulls the same fields once
 * the view is torn down, so the fragment keeps no references to a discarded hierarchy.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class TagFeedFragment$$ViewInjector<T extends jp.dallevan.fragment.TagFeedFragment>
  implements ButterKnife.Injector<T> {

  /**
   * findRequiredView throws when an id is absent from source, so a layout missing any of these ids
   * fails here instead of leaving a null field; the quoted text only names the field or method in
   * that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source
  ) {
    View view;
    view = finder.findRequiredView(source, R.id.article_grid, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.article_grid, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tag_feed_header_min, "field 'mMinHeaderView'");
    target.mMinHeaderView = finder.castView(view, R.id.tag_feed_header_min, "field 'mMinHeaderView'");
    view = finder.findRequiredView(source, R.id.tag_min_header_container, "field 'mMinHeaderContainer'");
    target.mMinHeaderContainer = finder.castView(view, R.id.tag_min_header_container, "field 'mMinHeaderContainer'");
    view = finder.findRequiredView(source, R.id.tag_cover_photo, "field 'mMinHeaderCover'");
    target.mMinHeaderCover = finder.castView(view, R.id.tag_cover_photo, "field 'mMinHeaderCover'");
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'mFollowBtn' and method 'onFollowClicked'");
    target.mFollowBtn = finder.castView(view, R.id.btn_follow, "field 'mFollowBtn'");
    // ButterKnife's debouncing listener drops repeat taps that arrive in quick succession, so one
    // burst of taps reaches onFollowClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFollowClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.bar_place_holder, "field 'mPlaceholder'");
    // The placeholder field is a plain View, so the found view is stored without the cast step.
    target.mPlaceholder = view;
    view = finder.findRequiredView(source, R.id.tag_name, "field 'mMinHeaderTagName'");
    target.mMinHeaderTagName = finder.castView(view, R.id.tag_name, "field 'mMinHeaderTagName'");
    // The post button is bound only to its click method and has no field, which is why reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_post, "method 'onPostClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPostClicked();
        }
      });
  }

  /**
   * Clears each of the eight fields set by inject; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.mGridView = null;
    target.mSwipeRefreshLayout = null;
    target.mMinHeaderView = null;
    target.mMinHeaderContainer = null;
    target.mMinHeaderCover = null;
    target.mFollowBtn = null;
    target.mPlaceholder = null;
    target.mMinHeaderTagName = null;
  }
}
