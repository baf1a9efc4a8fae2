/*
 * Shows the entries of one user on one date as a paged list with swipe-to-refresh and an empty
 * view. Loads go through CalendarLogic.getDateEntries: the first page uses a null since-id, and
 * later pages use the stored mSinceId cursor. After a successful load, or an empty first load, it
 * reports the adapter's count for its date to the OnGetEntryListener. DateEntryContainerFragment
 * uses that count to show or hide its own post button. The empty view has its own post button,
 * hidden for other users' pages and for future dates.
 */
package jp.dallevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.adapter.EntryListAdapter;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.CalendarLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.utils.DateUtil;

public class DateEntryFragment extends BaseListFragment {

    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_DATE_TAG = "date_tag";

    @InjectView(R.id.entry_list) ListView mListView;
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;

    private EntryListAdapter<EntryAll> mListAdapter;
    /**
     * This is the cursor for the next page from the last successful load. It is null before the
     * first load and when there is no next page, which makes loadAdditionalListData return early.
     */
    private String mSinceId;
    private String mUserIdSynonym;
    private String mDateTag;
    private LoadingComponent mLoading;

    // listener
    private OnGetEntryListener mOnGetEntryListener;

    // views
    private View mEmptyView;

    public static DateEntryFragment newInstance(String userIdSynonym, String dateTag) {
        DateEntryFragment fragment = new DateEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USER_ID, userIdSynonym);
        bundle.putString(ARG_DATE_TAG, dateTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserIdSynonym = getArguments().getString(ARG_USER_ID);
        mDateTag = getArguments().getString(ARG_DATE_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.component_date_entry, container, false);
        ButterKnife.inject(this, rootView);

        mListAdapter = new EntryListAdapter<>(getActivity(), new ArrayList<EntryAll>(), "infinity_calendar_detail");
        mListView.setAdapter(mListAdapter);
        mListView.setOnScrollListener(this);

        // The empty view is inflated without a parent and then added to the root by hand, which
        // requires the root to be a ViewGroup. It stays hidden until a first load finds no
        // entries.
        mEmptyView = inflater.inflate(R.layout.list_empty_calendar, null, false);
        mEmptyView.findViewById(R.id.btn_entry).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(getActivity(), PostEntryActivity.class);
                i.putExtra("POST_DATE", mDateTag);
                startActivity(i);
            }
        });
        mEmptyView.setVisibility(View.GONE);
        ((ViewGroup) rootView).addView(mEmptyView);

        // Only the post button inside the empty view is hidden; the empty message itself still
        // appears.
        if (!LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym) ||
                DateUtil.isFuture(mDateTag)) {
            mEmptyView.findViewById(R.id.btn_entry).setVisibility(View.GONE);
        }

        mLoading = new LoadingComponent(this);
        
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The indicator is shown once the activity exists, and each of the three callbacks in
        // loadArticleList dismisses it.
        mLoading.show();
    }

    public void setOnGetEntryListener(OnGetEntryListener onGetEntryListener) {
        mOnGetEntryListener = onGetEntryListener;
    }

    @Override
    protected void loadInitialListData() {
        // A null since-id marks a first-page load, so a successful response replaces the list
        // instead of appending to it.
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

    private void loadArticleList(final String sinceId) {
        // Each callback path calls endTransaction, pairing this call whether the request succeeds,
        // finds nothing or fails.
        startTransaction();
        CalendarLogic.getInstance().getDateEntries(mUserIdSynonym, mDateTag, sinceId,
                new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
                    @Override
                    public void onSuccess(List<EntryAll> contents, String nextSinceId) {
                        // The view may be destroyed before the response arrives. In that case the
                        // rows are dropped, but the transaction and the loading indicator are
                        // still ended.
                        if (mListView != null) {
                            if (sinceId == null) {
                                mListAdapter.clear();
                            }

                            mListAdapter.addAll(contents);
                            // The cursor is stored only while the view exists, so a response
                            // arriving after the view is gone does not advance it.
                            mSinceId = nextSinceId;
                        }
                        endTransaction();

                        // Reports the total row count in the adapter, which grows across pages,
                        // not just the size of this page.
                        onEntryExists();
                        mLoading.dismiss();
                    }

                    @Override
                    public void onDataNotFound() {
                        // A later page with no data keeps the rows already loaded. Only a
                        // first-page miss clears the list, shows the empty view and reports a
                        // count of 0, which hides the container's post button.
                        if (sinceId == null) {
                            mListAdapter.clear();
                            onEmpty();
                        }
                        setLoadableDataEnd();
                        endTransaction();

                        mLoading.dismiss();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A failure leaves the list, the cursor and the view visibility as they
                        // were, and reports no count.
                        endTransaction();
                        mLoading.dismiss();
                    }
                });
    }

    @Override
    protected void stopRefreshing() {
        // The layout is null after onDestroyView, and setRefreshing(false) is needed only while
        // the spinner is showing.
        if (mSwipeRefreshLayout != null &&
                mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void onEntryExists() {
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            if (mOnGetEntryListener != null) {
                mOnGetEntryListener.notifyDataCount(mDateTag, mListAdapter.getCount());
            }
        }
    }

    private void onEmpty() {
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

            if (mOnGetEntryListener != null) {
                mOnGetEntryListener.notifyDataCount(mDateTag, mListAdapter.getCount());
            }
        }
    }

    @Override
    protected void sendRefreshTracking() {
        // send refresh category
        TrackingLogic.getInstance().send("refresh", "calendar_detail");

        // send page view on refresh
        TrackingLogic.getInstance().sendPageView("display_calendar_detail");
    }

    /**
     * Receives a date tag and the number of entries loaded for it; DateEntryContainerFragment
     * implements this interface.
     */
    public interface OnGetEntryListener {
        public void notifyDataCount(String dateTag, int entryCount);
    }

}
