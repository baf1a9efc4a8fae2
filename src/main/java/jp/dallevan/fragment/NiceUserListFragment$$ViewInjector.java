/*
 * Binds NiceUserListFragment's user count text, list and swipe-refresh layout to its fields,
 * looking each up by id in the given source, and makes a click on the entry-detail text call
 * showEntryDetail. reset nulls those three fields again.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class NiceUserListFragment$$ViewInjector<T extends NiceUserListFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_count, "field 'mUserCount'");
        target.mUserCount = finder.castView(view, R.id.user_count, "field 'mUserCount'");
        view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.common_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        // The click target is looked up but not stored, so reset has nothing to clear for it. The
        // listener holds the fragment only as long as the view itself lives.
        view = finder.findRequiredView(source, R.id.text_entry_detail, "method 'showEntryDetail'");
        // The debouncing listener ignores rapid repeat taps, so a double tap does not start the
        // detail screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.showEntryDetail();
            }
        });
    }

    @Override public void reset(T target) {
        target.mUserCount = null;
        target.mListView = null;
        target.mSwipeRefreshLayout = null;
    }
}
