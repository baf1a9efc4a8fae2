/*
 * Binds the shared list layout's ListView and SwipeRefreshLayout to the curation fragment. reset
 * sets both to null, so callbacks that arrive after the view is destroyed must check for null
 * before using them.
 */
package jp.dallevan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dallevan.R;

// Generated code from Butter Knife. Do not modify!
public class CurationListFragment$$ViewInjector<T extends CurationListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.common_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
