/*
 * Gives subclasses paged list loading with infinite scroll and pull-to-refresh. When the activity
 * is created it marks more data as available and asks for the first page. Each scroll callback
 * then asks for the next page once the visible rows come near the end of the list, unless a load
 * is running or the end was reached. Subclasses wrap each load in startTransaction and
 * endTransaction, and call setLoadableDataEnd when the source has nothing more.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

@SuppressWarnings("unused")
public abstract class BaseListFragment extends BaseFragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private static final int LOAD_ADDITIONAL_DATA_BUFFER = 3;   // 読み込みが始まる最後のitemからのバッファ

    /**
     * True between startTransaction and endTransaction; while set, onScroll requests no further
     * page, so repeated scroll callbacks do not stack loads.
     */
    private boolean mInProgress;
    /**
     * Cleared only by setLoadableDataEnd and set again by onActivityCreated or reloadList, so
     * scroll loading stays off until the list is reloaded.
     */
    private boolean mHasMoreData;
    private int mPreLoadBuffer = LOAD_ADDITIONAL_DATA_BUFFER;

    protected abstract void loadInitialListData();

    protected abstract void loadAdditionalListData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHasMoreData = true;
        this.loadInitialListData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mInProgress && mHasMoreData) {
            // Example: first visible 10, 5 visible, buffer 3 gives 18, so a load starts once the
            // list holds 18 rows or fewer. This relies on the subclass calling startTransaction
            // before loadAdditionalListData returns.
            if (firstVisibleItem + visibleItemCount + mPreLoadBuffer >= totalItemCount) {
                this.loadAdditionalListData();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads first, then sends the refresh and page-view tracking.
        reloadList();

        sendRefreshTracking();

        // pageviewも送る
        sendPageViewTracking();
    }

    protected void startTransaction() {
        mInProgress = true;
    }

    protected void endTransaction() {
        mInProgress = false;
        // Runs on success and on failure alike, so the refresh spinner is hidden whatever the
        // outcome.
        stopRefreshing();
    }

    protected void setLoadableDataEnd() {
        mHasMoreData = false;
    }

    protected boolean isTransactionStarted() {
        return mInProgress;
    }

    protected void reloadList() {
        // Turns scroll loading back on after an earlier end of data, then loads again from the
        // first page.
        mHasMoreData = true;
        this.loadInitialListData();
    }

    protected void setPreLoadBuffer(int verticalBuffer) {
        mPreLoadBuffer = verticalBuffer;
    }

    /**
     * ListViewのScroll位置を取得する
     *
     * @return scroll位置。先頭のViewが取得できない場合、０を返す
     */
    protected int getScrollY(AbsListView listView, int firstVisibleItem, int headerHeight) {
        int result = 0;

        View c = listView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = firstVisibleItem;
            // ActionBarの分は含まれないので足す
            int topBuffer = firstVisiblePosition >= 1 ? headerHeight : 0;
            int top = c.getTop();
            int height = c.getHeight();

            // Assumes every row is as tall as the first visible child. Example: item 3, height
            // 100, top -40, header 56 gives 40 + 300 + 56 = 396.
            result = -top + firstVisiblePosition * height + topBuffer;
        }

        return result;
    }

    /**
     * Does nothing here; subclasses that own a SwipeRefreshLayout override it to hide the spinner.
     */
    protected void stopRefreshing() {
    }

    /**
     * リフレッシュ時のトラッキングコード（各Fragmentにオーバーライド）
     */
    protected void sendRefreshTracking() {
    }
}
