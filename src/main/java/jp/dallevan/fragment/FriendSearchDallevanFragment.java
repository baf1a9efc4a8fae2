/*
 * Shows the top ten of the talent ranking under a search box, and replaces it with paged user
 * search results once a query is submitted from the keyboard. onCreateView must build the header,
 * adapter and scroll listener before onActivityCreated loads the ranking. searchUser, its
 * callbacks and onScroll share the query, cursor, in-progress flag and request counter. Only
 * callbacks of the newest search touch the list, and scrolling near the end requests the next page
 * of the same query.
 */
package jp.dallevan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.adapter.UserListAdapter;
import jp.dallevan.api.response.User;
import jp.dallevan.component.EmptyComponent;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.OfficialLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;

import org.apache.commons.lang3.StringUtils;

/**
 * Searches Dallevan users by name. The list starts with the talent ranking, switches to search
 * results after the first search, and fetches further pages while scrolling.
 */
public class FriendSearchDallevanFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Rows of slack before the end: with firstVisibleItem 10, visibleItemCount 8 and
     * totalItemCount 21, 10 + 8 + 3 = 21 reaches the total, so the next page is requested.
     */
    private static final int LOAD_ADDITIONAL_DATA_BUFFER = 3;

    @InjectView(R.id.common_list)
    ListView mListView;

    private UserListAdapter mListAdapter;
    private LoadingComponent mLoading;
    private HeaderViewHolder mHeaderViewHolder;

    private View mEmptyView;
    /**
     * Last submitted query, which onScroll reuses; a null or empty value blocks paging.
     */
    private String mQuery;
    /**
     * Cursor from the latest search page, passed back as sinceId; null means the first page.
     */
    private String mSinceId;
    /**
     * Set while a search is outstanding so that onScroll starts no second request.
     */
    private boolean mInProgress;
    /**
     * Bumped on every search; a callback whose captured id differs has been overtaken by a newer
     * search and returns without touching anything.
     */
    private int mRequestId;
    /**
     * False while the ranking is listed and true once search results arrive; onScroll pages only
     * when it is true.
     */
    private boolean mShowDallevanFriends;

    public static FriendSearchDallevanFragment newInstance() {
        return new FriendSearchDallevanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        ButterKnife.inject(this, view);

        // ヘッダの作成
        View headerView = inflater.inflate(R.layout.list_header_friend_search_dallevan, null, false);
        mHeaderViewHolder = new HeaderViewHolder(headerView);
        // The header row is counted in the totalItemCount that onScroll receives.
        mListView.addHeaderView(headerView);

        mEmptyView = new EmptyComponent(getActivity())
                .setIcon(R.drawable.ic_empty_search)
                .setMessage(getString(R.string.empty_message_search))
                .getView();
        mListAdapter = new UserListAdapter(getActivity(), new ArrayList<User>(), "infinity_find_friend_dallevan");
        mListView.setAdapter(mListAdapter);
        mListView.setOnScrollListener(this);
        mLoading = new LoadingComponent(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoading.show();
        getOfficialUser();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Appends the top ten of the talent ranking; the returned cursor is ignored, so the ranking is
     * not paged.
     */
    private void getOfficialUser() {
        OfficialLogic.getInstance().getTalentRanking(10, new ApiLogic.Callbacks.OnGetListListener<User>() {
            @Override
            public void onSuccess(List<User> list, String sinceId) {
                mShowDallevanFriends = false;
                mListAdapter.addAll(list);
                mLoading.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                mLoading.dismiss();
            }
        });
    }

    class HeaderViewHolder {
        @InjectView(R.id.friend_search)
        EditText friendSearch;

        @InjectView(R.id.official_section_header)
        TextView officialHeader;

        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
            friendSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action is consumed; other actions return false
                    // and get default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String query = friendSearch.getText().toString();
                        // An empty query is consumed without a request, leaving the current list
                        // in place.
                        if (!StringUtils.isEmpty(query)) {
                            // 隠す
                            InputMethodManager imm
                                    = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(friendSearch.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            // 検索
                            searchUser(query, null);
                        } 
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }

    /**
     * A null sinceId starts a fresh query whose first page replaces the list, while a cursor
     * appends the next page. The flag is set before the call so that scrolling cannot overlap it.
     */
    private void searchUser(String query, final String sinceId) {
        mQuery = query;
        mInProgress = true;
        // For example, after two quick submits the reply to request 1 sees mRequestId 2 and is
        // dropped.
        final int requestId = ++mRequestId;

        UserLogic.getInstance().searchUser(query, sinceId, new ApiLogic.Callbacks.OnGetListListener<User>() {
            @Override
            public void onSuccess(List<User> list, String nextSinceId) {
                if (requestId != mRequestId) {
                    return;
                }
                mHeaderViewHolder.officialHeader.setVisibility(View.GONE);
                mShowDallevanFriends = true;
                if (sinceId == null) {
                    mListAdapter.clear();
                }
                mListAdapter.addAll(list);
                mSinceId = nextSinceId;
                mInProgress = false;
            }

            @Override
            public void onDataNotFound() {
                if (requestId != mRequestId) {
                    return;
                }
                // Only an empty first page hides the ranking header, clears the list and shows the
                // empty view; an empty later page changes nothing.
                if (sinceId == null) {
                    mHeaderViewHolder.officialHeader.setVisibility(View.GONE);
                    mListAdapter.clear();
                    mListAdapter.showEmptyView(mEmptyView);
                }
                mInProgress = false;
            }

            @Override
            public void onFailure(Exception e) {
                if (requestId != mRequestId) {
                    return;
                }
                // The list stays as it is; clearing the flag lets the next scroll retry the same
                // page.
                mInProgress = false;
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages only over search results, with no request running, a non-empty query, and the
        // visible end within the buffer of the total.
        boolean loadAdditionalData =
                mShowDallevanFriends && !mInProgress && StringUtils.isNotEmpty(mQuery)
                        && firstVisibleItem + visibleItemCount + LOAD_ADDITIONAL_DATA_BUFFER >= totalItemCount;

        if (loadAdditionalData) {
            searchUser(mQuery, mSinceId);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_find_friend_dallevan");
    }
}
