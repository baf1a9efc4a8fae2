/*
 * Shows recent entries in a staggered grid with pull-to-refresh and paged loading, and mixes ads
 * into each page. BaseListFragment calls loadInitialListData and loadAdditionalListData; both go
 * through loadArticleList, which wraps the EntryLogic request in startTransaction and
 * endTransaction. The cursor returned with each page, kept in mSinceId, decides whether another
 * page is fetched. Scroll positions are posted on the default EventBus tagged recent_entry, along
 * with the change since the last post. Each of the three request callbacks clears the refresh
 * spinner and the loading indicator shown in onActivityCreated.
 */
package jp.dallevan.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.etsy.android.grid.StaggeredGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.dallevan.R;
import jp.dallevan.adapter.EntryStaggeredGridAdapter;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.event.FeedScrollEvent;
import jp.dallevan.logic.AdLogic;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.view.DesignedSwipeRefreshLayout;

/**
 * 最近の記事 一覧
 */
public class RecentEntryFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * タグ
     */
    public static final String TAG_RECENT_ENTRY = "recent_entry";

    /**
     * リストアイテムのアダプタ
     */
    private EntryStaggeredGridAdapter<AdCompatible> mListAdapter;

    /**
     * 「次」を取得するためのID
     */
    private String mSinceId;

    /**
     * 読み込み中の表示
     */
    private LoadingComponent mLoading;

    /**
     * プルダウン可能なSwipeリフレッシュ（更新）
     */
    @InjectView(R.id.swipe_refresh)
    DesignedSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 記事をグリッド表示
     */
    @InjectView(R.id.article_grid)
    StaggeredGridView mGridView;

    /**
     * まだ表示していないが先読みで準備しておく要素数
     */
    private static final int PRE_LOAD_BUFFER = 6;
    /**
     * The offset sent with the previous scroll event, kept so the next event can carry the
     * difference.
     */
    private int mScrollY;

    public static RecentEntryFragment newInstance() {
        return new RecentEntryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        ButterKnife.inject(this, view);

        // ヘッダー用のスペーサー
        final View headerSpacer = inflater.inflate(R.layout.list_header_spinner_spacer, null);
        // The spacer reserves room at the top of the grid, above the first entry.
        mGridView.addHeaderView(headerSpacer);
        // The spacer's height is only known after layout. The refresh spinner is moved down by
        // that height, and the listener removes itself so this runs once; before Jelly Bean the
        // removal method has the older name.
        headerSpacer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSwipeRefreshLayout.setProgressViewTopOffset(headerSpacer.getHeight());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headerSpacer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headerSpacer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Scroll callbacks come to this fragment's onScroll, which passes them to the base class
        // before posting the scroll event.
        mGridView.setOnScrollListener(this);
        mListAdapter = new EntryStaggeredGridAdapter<>(getActivity(), new ArrayList<AdCompatible>(), "infinity_recent_entry");
        mGridView.setAdapter(mListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoading = new LoadingComponent(this);

        setPreLoadBuffer(PRE_LOAD_BUFFER);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoading.show();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        // Example: if the last event reported 100 and this one computes 140, the event carries 140
        // and a change of 40, and mScrollY becomes 140.
        int scrollY = getScrollY(absListView, firstVisibleItem, 0);
        EventBus.getDefault().post(FeedScrollEvent.create(scrollY, scrollY - mScrollY, TAG_RECENT_ENTRY));
        mScrollY = scrollY;
    }

    /**
     * The null check covers calls that arrive after onDestroyView, when ButterKnife.reset has
     * cleared the view fields.
     */
    public void endRefresh() {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void loadInitialListData() {
        // A null cursor marks a first-page load, which makes the success callback clear the old
        // list.
        loadArticleList(null);
    }

    @Override
    protected void loadAdditionalListData() {
        // 次ページが存在しない場合は追加ロードしない
        if (mSinceId == null) {
            return;
        }
        loadArticleList(mSinceId);
    }

    /**
     * 最近の記事読み込み
     *
     * @param sinceId カーソルとして次の情報を取得するために必要
     */
    private void loadArticleList(final String sinceId) {
        startTransaction();
        EntryLogic.getInstance().getRecentEntries(sinceId, new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
            @Override
            public void onSuccess(List<EntryAll> dataList, String nextSinceId) {
                // The list is cleared only when the response arrives, so a refresh keeps the old
                // entries on screen until the new page replaces them.
                if (sinceId == null) {
                    // 最初はリストのクリアする
                    mListAdapter.clear();
                }

                // The number of items already in the adapter (0 right after a first-page clear),
                // handed to weaveAdToList together with this page's entries.
                int offset = mListAdapter.getCount();
                List<AdCompatible> adCompatibleList = new ArrayList<>();
                adCompatibleList.addAll(dataList);
                AdLogic logic = AdLogic.getInstance("new_list");
                List<AdCompatible> dataAdList = logic.weaveAdToList(adCompatibleList, offset);
                mListAdapter.addAll(dataAdList);

                // A null next cursor stops further paging through loadAdditionalListData.
                mSinceId = nextSinceId;

                endTransaction();
                endRefresh();
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                // No data ends paging through the base class, and mSinceId is left as it was.
                setLoadableDataEnd();
                endTransaction();
                endRefresh();
                mLoading.dismiss();
            }

            @Override
            public void onFailure(Exception error) {
                // The cursor is not touched on failure, so a later load asks for the same page
                // again.
                endTransaction();
                endRefresh();
                mLoading.dismiss();
            }
        });
    }

    /**
     * スクロールをてっぺんまで持ってくる
     */
    public void scrollTop() {
        // Reaches the top by building a new adapter with the same items and giving it to the grid;
        // no scroll method is called. The items must be copied before the old adapter is cleared.
        EntryStaggeredGridAdapter<AdCompatible> nextAdapter = new EntryStaggeredGridAdapter<>(getActivity(), new ArrayList<AdCompatible>(), "infinity_recent_entry");

        // 新しいアダプタにデータを移し替える
        for (int i = 0; i < mListAdapter.getCount(); ++i) {
            nextAdapter.add(mListAdapter.getItem(i));
        }

        mListAdapter.clear();
        mGridView.setAdapter(nextAdapter);
        mListAdapter = nextAdapter;
    }

    @Override
    protected void sendRefreshTracking() {
        // Sends a refresh event and a page view for this list.
        TrackingLogic.getInstance().send("refresh", "recent_entry");
        TrackingLogic.getInstance().sendPageView("display_recent_entry");
    }
}
