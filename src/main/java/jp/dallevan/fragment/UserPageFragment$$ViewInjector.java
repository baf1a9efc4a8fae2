/*
 * Binds UserPageFragment's four views from the inflated source by resource ID, casting each to its
 * field's type. It also wires a click on the calendar button to showCalendarDialog through a
 * debouncing listener. reset clears the same four fields, and UserPageFragment.onDestroyView
 * reaches it via ButterKnife.reset.
 */
package jp.dallevan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class UserPageFragment$$ViewInjector<T extends UserPageFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mypage_user_profile_container, "field 'mUserProfileContainer'");
        target.mUserProfileContainer = view;
        view = finder.findRequiredView(source, R.id.mypage_entry_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.mypage_entry_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        // The description names both the field and the click method, so a missing view reports
        // both bindings.
        view = finder.findRequiredView(source, R.id.btn_calendar, "field 'mCalendarButton' and method 'showCalendarDialog'");
        target.mCalendarButton = finder.castView(view, R.id.btn_calendar, "field 'mCalendarButton'");
        // The debouncing listener drops rapid repeat clicks, so the dialog is not opened twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.showCalendarDialog();
            }
        });
    }

    /**
     * Nulls every bound view so the fragment keeps no reference to a destroyed view hierarchy.
     */
    @Override public void reset(T target) {
        target.mUserProfileContainer = null;
        target.mListView = null;
        target.mSwipeRefreshLayout = null;
        target.mCalendarButton = null;
    }
}
