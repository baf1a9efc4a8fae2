/*
 * Binds NotificationFragment's seven views to its fields by id: the spinner and its wrapper, the
 * list, the swipe-refresh layout, the empty-state container and its two message texts. reset nulls
 * every one of them so the fragment drops the destroyed view tree.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class NotificationFragment$$ViewInjector<T extends NotificationFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup here is required, so the fragment_notification layout must contain all
        // seven ids.
        view = finder.findRequiredView(source, R.id.notification_spinner_wrapper, "field 'mSwitchContainer'");
        target.mSwitchContainer = finder.castView(view, R.id.notification_spinner_wrapper, "field 'mSwitchContainer'");
        view = finder.findRequiredView(source, R.id.notification_spinner, "field 'mSpinner'");
        target.mSpinner = finder.castView(view, R.id.notification_spinner, "field 'mSpinner'");
        view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
        // castView assigns each view to its field's declared type. The swipe-refresh id must
        // therefore hold a DesignedSwipeRefreshLayout.
        target.mListView = finder.castView(view, R.id.common_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.notification_empty_content, "field 'mNotificationEmptyContent'");
        target.mNotificationEmptyContent = finder.castView(view, R.id.notification_empty_content, "field 'mNotificationEmptyContent'");
        view = finder.findRequiredView(source, R.id.empty_message_01, "field 'mEmptyMessage01'");
        target.mEmptyMessage01 = finder.castView(view, R.id.empty_message_01, "field 'mEmptyMessage01'");
        view = finder.findRequiredView(source, R.id.empty_message_02, "field 'mEmptyMessage02'");
        target.mEmptyMessage02 = finder.castView(view, R.id.empty_message_02, "field 'mEmptyMessage02'");
    }

    /**
     * NotificationFragment checks mSwipeRefreshLayout for null after this runs, because load
     * callbacks and onNewItemAvailable can arrive once the view is gone.
     */
    @Override public void reset(T target) {
        target.mSwitchContainer = null;
        target.mSpinner = null;
        target.mListView = null;
        target.mSwipeRefreshLayout = null;
        target.mNotificationEmptyContent = null;
        target.mEmptyMessage01 = null;
        target.mEmptyMessage02 = null;
    }
}
