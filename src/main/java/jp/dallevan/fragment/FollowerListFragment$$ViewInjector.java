/*
 * Binds the follower list fragment's views from its inflated layout. inject looks up each required
 * view by id, casts it to the field's type and stores it on the target. reset sets the same six
 * fields back to null. The label passed with each lookup names the field in the error ButterKnife
 * raises when a view is missing or has the wrong type.
 */
package jp.dallevan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class FollowerListFragment$$ViewInjector<T extends FollowerListFragment> implements ButterKnife.Injector<T> {
  /**
   * Source is the root view handed to ButterKnife.inject. Each lookup and its cast use the same
   * id, so a failure message points at exactly one field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.common_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_content, "field 'mEmptyContent'");
    target.mEmptyContent = (LinearLayout) finder.castView(view, R.id.empty_content, "field 'mEmptyContent'");
    view = finder.findRequiredView(source, R.id.empty_icon, "field 'mEmptyIcon'");
    target.mEmptyIcon = (ImageView) finder.castView(view, R.id.empty_icon, "field 'mEmptyIcon'");
    view = finder.findRequiredView(source, R.id.empty_title, "field 'mEmptyTitle'");
    target.mEmptyTitle = (TextView) finder.castView(view, R.id.empty_title, "field 'mEmptyTitle'");
    view = finder.findRequiredView(source, R.id.empty_action, "field 'mEmptyAction'");
    target.mEmptyAction = (Button) finder.castView(view, R.id.empty_action, "field 'mEmptyAction'");
  }

  /**
   * Reached through ButterKnife.reset when the fragment's view is destroyed; after that the
   * fragment's load callbacks see these fields as null.
   */
  @Override public void reset(T target) {
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyContent = null;
    target.mEmptyIcon = null;
    target.mEmptyTitle = null;
    target.mEmptyAction = null;
  }
}
