/*
 * Binds the friend feed's swipe layout, entry list and recent-entry notice from the inflated
 * layout. A click on the notice is wired to the fragment's clickNoticeRecentEntry. reset nulls the
 * three fields but leaves the click listener on the view.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;
import jp.dallevan.view.DesignedSwipeRefreshLayout;

public class FriendFeedFragment$$ViewInjector<T extends FriendFeedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (DesignedSwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.entry_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.entry_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.notice_recent_entry, "field 'mNoticeRecentEntry' and method 'clickNoticeRecentEntry'");
    target.mNoticeRecentEntry = (LinearLayout) finder.castView(view, R.id.notice_recent_entry, "field 'mNoticeRecentEntry'");
    // DebouncingOnClickListener ignores clicks that follow too closely on the first, so a quick
    // double tap runs clickNoticeRecentEntry once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.clickNoticeRecentEntry();
        }
      });
  }

  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mNoticeRecentEntry = null;
  }
}
