/*
 * Shows curation items in a paged list with pull-to-refresh, built on BaseListFragment. Each load
 * asks OfficialLogic for up to seven items after a cursor, and a null cursor means the first page.
 * The cursor returned by each successful load is kept for the next scroll-triggered load. An empty
 * result marks the end of the list.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.adapter.CurationListAdapter;
import jp.dallevan.api.response.Curation;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.OfficialLogic;
import jp.dallevan.logic.TrackingLogic;

/**
 * キュレーション一覧フラグメント
 */
public class CurationListFragment extends BaseListFragment {
    private static final int DEFAULT_LIST_LIMIT = 7;

    @InjectView(R.id.common_list)
    ListView mListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private CurationListAdapter<Curation> mListAdapter;
    /**
     * Null until the first successful load.
     */
    private String mSinceId;

    public CurationListFragment() {
    }

    @SuppressWarnings("unused")
    public static CurationListFragment newInstance() {
        CurationListFragment fragment = new CurationListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);

        // ButterKnife setup
        ButterKnife.inject(this, view);

        // ListViewの設定
        mListView.setDivider(null);
        // Passes scroll events to BaseListFragment.onScroll, which decides when to fetch the next
        // page.
        mListView.setOnScrollListener(this);
        // Starts empty; onActivityCreated runs after this, so the first load finds the adapter
        // ready.
        mListAdapter = new CurationListAdapter<>(getActivity(), new ArrayList<Curation>());
        mListView.setAdapter(mListAdapter);

        // 引っ張って更新する為のリスナ
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    protected void loadInitialListData() {
        this.loadCurationList(null);
    }

    @Override
    protected void loadAdditionalListData() {
        this.loadCurationList(mSinceId);
    }

    private void loadCurationList(final String sinceId) {
        // Must come before the request, so scroll callbacks during the call do not start a second
        // load.
        this.startTransaction();

        OfficialLogic.getInstance().getCurations(sinceId, DEFAULT_LIST_LIMIT, new ApiLogic.Callbacks.OnGetListListener<Curation>() {
            @Override
            public void onSuccess(List<Curation> data, String newSinceId) {
                // Checks the cursor this call was given, not mSinceId: a first-page load or a
                // refresh replaces the rows, and a later page appends to them.
                if (sinceId == null) {
                    mListAdapter.clear();
                }

                mListAdapter.addAll(data);
                mSinceId = newSinceId;
                endTransaction();
            }

            @Override
            public void onFailure(Exception e) {
                // Keeps the rows and the cursor as they are, so the next scroll near the end
                // retries the same page.
                endTransaction();
            }

            @Override
            public void onDataNotFound() {
                endTransaction();
                setLoadableDataEnd();
            }
        });
    }

    @Override
    protected void stopRefreshing() {
        // The reply can come after onDestroyView has set the layout to null.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_curation");
    }

    @Override
    protected void sendRefreshTracking() {
        TrackingLogic.getInstance().send("refresh", "curation");
    }
}
