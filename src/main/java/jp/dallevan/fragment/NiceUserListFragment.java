/*
 * Shows, page by page, the users who gave "nice" to one post. newInstance puts the post id and
 * number into the arguments, and onCreate reads them back. onCreateView binds the views and
 * attaches an empty adapter, and onActivityCreated shows the loading indicator. The inherited
 * hooks loadInitialListData and loadAdditionalListData both go through loadNiceUserList. That
 * method opens a transaction, and each of its callbacks closes it and dismisses the indicator.
 * mSinceId is the paging cursor shared between those calls.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.adapter.UserListAdapter;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.User;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.NiceLogic;
import jp.dallevan.logic.TrackingLogic;

/**
 * 「いい！」したユーザー一覧表示Fragment
 */
public class NiceUserListFragment extends BaseListFragment {

    /**
     * These keys must match between newInstance, which writes the arguments, and onCreate, which
     * reads them.
     */
    private static final String ARG_POST_ID = "post_id";
    private static final String ARG_POST_NO = "post_no";

    @InjectView(R.id.common_list) ListView mListView;
    @InjectView(R.id.user_count) TextView mUserCount;
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;

    private long mPostId;
    private long mPostNo;

    private UserListAdapter<User> mListAdapter;
    private LoadingComponent mLoading;
    /**
     * This is the cursor for the next page. It starts as null, so loadAdditionalListData does
     * nothing until a first page has returned a non-null cursor.
     */
    private String mSinceId;
    private String mFormatUserCount;

    /**
     * The ids travel in the arguments bundle rather than in fields, because Android restores
     * arguments when it recreates the fragment.
     */
    public static NiceUserListFragment newInstance(final long postId, long postNo) {
        NiceUserListFragment fragment = new NiceUserListFragment();

        // 引数を設定
        Bundle args = new Bundle();
        args.putLong(ARG_POST_ID, postId);
        args.putLong(ARG_POST_NO, postNo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be built with newInstance; otherwise getArguments() returns null here.
        mPostId = getArguments().getLong(ARG_POST_ID);
        mPostNo = getArguments().getLong(ARG_POST_NO);

        mFormatUserCount = getString(R.string.format_user_count);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container
            , final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_nice_user_list, container, false);
        // Injection must come before any use of mListView or mSwipeRefreshLayout below.
        ButterKnife.inject(this, view);

        // Scroll and refresh events both go to this fragment's inherited handlers.
        mListView.setOnScrollListener(this);

        // Starts empty. Rows arrive only through loadNiceUserList callbacks.
        mListAdapter = new UserListAdapter<User>(getActivity(), new ArrayList<User>(), "infinity_entry_gave_nice");
        mLoading = new LoadingComponent(this);

        mListView.setAdapter(mListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every callback branch of loadNiceUserList dismisses this indicator.
        mLoading.show();
    }

    @Override
    public void onDestroyView() {
        // After reset the bound views are null. Responses that arrive later are why onSuccess
        // checks mUserCount and stopRefreshing checks mSwipeRefreshLayout.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.text_entry_detail)
    public void showEntryDetail() {
        EntryDetailActivity.start(getActivity(), mPostId, mPostNo);
    }

    @Override
    protected void loadInitialListData() {
        // A null cursor marks a first-page request, and onSuccess clears existing rows for it.
        loadNiceUserList(null);
    }

    @Override
    protected void loadAdditionalListData() {
        // 次ページが存在しない場合は追加ロードしない
        if (mSinceId == null) {
            return;
        }
        loadNiceUserList(mSinceId);
    }

    /**
     * 「いい！」したユーザー一覧データ取得処理
     *
     * @param sinceId 次データ取得情報
     */
    private void loadNiceUserList(final String sinceId) {
        // Each of the three callbacks calls endTransaction, so every request closes the
        // transaction it opens here.
        startTransaction();

        NiceLogic.getInstance().getNiceUserList(mPostId, mPostNo, sinceId,
                new ApiLogic.Callbacks.OnGetListSummaryListener<User>() {
                    @Override
                    public void onSuccess(final List<User> userList, final DallevanApiResponse.Summary summary, final String nextSinceId) {
                        // This tests the cursor captured for this request, not the current
                        // mSinceId. A null request replaces the rows, and a request with cursor
                        // "abc" appends its users after the existing ones.
                        if (sinceId == null) {
                            mListAdapter.clear();
                        }

                        // The view may have been destroyed while the request was in flight.
                        if (mUserCount != null) {
                            mUserCount.setText(String.format(mFormatUserCount, summary.getTotal()));
                        }

                        mListAdapter.addAll(userList);
                        // A null nextSinceId stops further paging through the guard in
                        // loadAdditionalListData.
                        mSinceId = nextSinceId;

                        endTransaction();
                        mLoading.dismiss();
                    }

                    @Override
                    public void onDataNotFound() {
                        // Only this branch marks the data as ended; mSinceId is left as it was.
                        setLoadableDataEnd();
                        endTransaction();
                        mLoading.dismiss();
                    }

                    @Override
                    public void onFailure(final Exception e) {
                        // On failure the rows and the cursor are untouched, so a later scroll or
                        // refresh retries from the same place.
                        endTransaction();
                        mLoading.dismiss();
                    }
                });
    }

    @Override
    protected void stopRefreshing() {
        // The refresh indicator is switched off only when the view still exists and the indicator
        // is currently spinning.
        if ((mSwipeRefreshLayout != null) && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_entry_gave_nice");
    }

    @Override
    protected void sendRefreshTracking() {
        TrackingLogic.getInstance().send("refresh", "entry_gave_nice");
    }
}
