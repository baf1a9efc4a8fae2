/*
 * Binds the swipe-refresh layout and the staggered article grid of the recent-entries layout into
 * a RecentEntryFragment. inject finds and casts each view by id into its field, and reset sets
 * both fields back to null.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;

import jp.dallevan.R;
import jp.dallevan.view.DesignedSwipeRefreshLayout;

public class RecentEntryFragment$$ViewInjector<T extends RecentEntryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (DesignedSwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.article_grid, "field 'mGridView'");
    target.mGridView = (StaggeredGridView) finder.castView(view, R.id.article_grid, "field 'mGridView'");
  }

  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mGridView = null;
  }
}
