/*
 * Lists friends found through a connected Facebook (type 1) or Twitter (type 2) account, paging
 * with a since-id cursor. newInstance puts the type in the arguments and onCreate reads it, before
 * onCreateView uses it to pick the adapter's action string. The base-class overrides
 * loadInitialListData and loadAdditionalListData both go through searchUser. searchUser brackets
 * each request with startTransaction and endTransaction and marks the data end once the server has
 * no more.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;

public class FriendSearchSnsFragment extends BaseListFragment {

    /**
     * Argument key under which newInstance stores the type that onCreate reads back.
     */
    private static final String ARG_SNS_TYPE = "sns_type";

    @InjectView(R.id.common_list)
    ListView mListView;

    private LoadingComponent mLoading;
    private UserListAdapter mListAdapter;

    private String mSinceId;
    private View mEmptyView;
    private int mSnsType;

    public static FriendSearchSnsFragment newInstance(int snsType) {
        FriendSearchSnsFragment fragment = new FriendSearchSnsFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SNS_TYPE, snsType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which newInstance sets; a fragment built another way has none here.
        mSnsType = getArguments().getInt(ARG_SNS_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        ButterKnife.inject(this, view);

        mEmptyView = new EmptyComponent(getActivity())
                .setIcon(R.drawable.ic_empty_search)
                .setMessage(getString(R.string.empty_message_search))
                .getView();
        mListAdapter = new UserListAdapter(getActivity(), new ArrayList<User>(), getFeedViewAction());
        // The fragment, through its base class, receives the list's scroll events.
        mListView.setOnScrollListener(this);
        mListView.setAdapter(mListAdapter);
        mLoading = new LoadingComponent(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The overlay is dismissed by the first searchUser callback of any outcome.
        mLoading.show();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    protected void loadInitialListData() {
        // Resetting the cursor first makes onDataNotFound treat an empty answer as an empty first
        // page.
        mSinceId = null;
        searchUser(null);
    }

    @Override
    protected void loadAdditionalListData() {
        searchUser(mSinceId);
    }

    /**
     * A null sinceId asks for the first page, whose results replace the list; any other value
     * appends the next page.
     */
    private void searchUser(final String sinceId) {
        startTransaction();
        UserLogic.getInstance().searchSnsFriends(mSnsType, sinceId, new ApiLogic.Callbacks.OnGetListListener<User>() {
            @Override
            public void onSuccess(List<User> list, String nextSinceId) {
                if (sinceId == null) {
                    mListAdapter.clear();
                }
                mListAdapter.addAll(list);
                // The next cursor feeds loadAdditionalListData.
                mSinceId = nextSinceId;
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                // Tests the shared cursor rather than this request's sinceId, so the empty view is
                // shown whenever no cursor is held, as right after loadInitialListData.
                if (mSinceId == null) {
                    mListAdapter.showEmptyView(mEmptyView);
                }
                // Tells the base class that no more pages remain, for first and later pages alike.
                setLoadableDataEnd();
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                // The list and cursor keep their values; only the transaction and the overlay are
                // ended.
                endTransaction();
                mLoading.dismiss();
            }
        });
    }

    // mSnsType 1: Facebook, 2: Twitter
    @Override
    protected void sendPageViewTracking() {
        switch (mSnsType) {
            case 1:
                TrackingLogic.getInstance().sendPageView("display_find_friend_facebook");
                break;
            case 2:
                TrackingLogic.getInstance().sendPageView("display_find_friend_twitter");
                break;
        }
    }

    @Override
    protected void sendRefreshTracking() {
        switch (mSnsType) {
            case 1:
                TrackingLogic.getInstance().send("refresh", "find_friend_facebook");
                break;
            case 2:
                TrackingLogic.getInstance().send("refresh", "find_friend_twitter");
                break;
        }
    }

    /**
     * Action string handed to the adapter for the SNS type; any type other than 1 or 2 gives null.
     */
    private String getFeedViewAction() {
        String action = null;
        switch (mSnsType) {
            case 1:
                action = "infinity_find_friend_facebook";
                break;
            case 2:
                action = "infinity_find_friend_twitter";
                break;
        }
        return action;
    }
}
