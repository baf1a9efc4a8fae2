/*
 * Looks up the entry list and swipe-refresh layout by id in source and casts them into the
 * DateEntryFragment target's fields. reset nulls both fields, and the target's load callbacks
 * check mListView for null before touching the list.
 */
package jp.dallevan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class DateEntryFragment$$ViewInjector<T extends jp.dallevan.fragment.DateEntryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.entry_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.entry_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
