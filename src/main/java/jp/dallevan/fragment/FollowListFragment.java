/*
 * Shows the users that a given user follows, with pull-to-refresh and paging built on
 * BaseListFragment. newInstance stores the user identifier, onCreate reads it back, and
 * onCreateView binds views, creates an empty adapter and sets up the empty-state panel for either
 * the logged-in user's own page or someone else's. Both load hooks go through loadFollowList,
 * passing null for the first page or the stored cursor for later pages. Its callbacks fill the
 * adapter, save the next cursor and switch between the list and the empty panel. Every callback
 * ends the transaction and dismisses the loading indicator shown in onActivityCreated.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.FriendSearchActivity;
import jp.dallevan.adapter.UserListAdapter;
import jp.dallevan.api.StatusCode;
import jp.dallevan.api.response.User;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;

import retrofit.RetrofitError;

public class FollowListFragment extends BaseListFragment {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_USER_ID = "user_id";

    @InjectView(R.id.common_list)
    ListView mListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.empty_content)
    LinearLayout mEmptyContent;
    @InjectView(R.id.empty_icon)
    ImageView mEmptyIcon;
    @InjectView(R.id.empty_title)
    TextView mEmptyTitle;
    @InjectView(R.id.empty_action)
    Button mEmptyAction;

    /**
     * Paging cursor from the last successful response, passed as since id on the next additional
     * load; it stays null until the first success.
     */
    private String mSinceId;
    /**
     * Identifier of the user whose follows are listed; it also picks the own-page or other-page
     * texts and tracking names.
     */
    private String mUserIdSynonym;
    private UserListAdapter<User> mListAdapter;
    private LoadingComponent mLoading;

    /**
     * Passing the identifier through arguments rather than a field keeps it available when Android
     * recreates the fragment.
     */
    public static FollowListFragment newInstance(final String userIdSynonym) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userIdSynonym);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance, because a fragment without arguments gets
        // null from getArguments.
        mUserIdSynonym = getArguments().getString(ARG_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        // Must run before any bound field is used below, or those fields are still null.
        ButterKnife.inject(this, view);

        // The fragment itself takes scroll events, passed on to the base class's paging.
        mListView.setOnScrollListener(this);

        String trackingActionName;
        // Own page and other users' pages send different scroll tracking names through the
        // adapter.
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            trackingActionName = "scroll_mypage_follow";
        } else {
            trackingActionName = "scroll_otherspage_follow";
        }
        // The adapter starts empty and is filled only by loadFollowList callbacks.
        mListAdapter = new UserListAdapter<>(getActivity(), new ArrayList<User>(), trackingActionName);

        // 空っぽの場合のUI
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            // マイページ
            mEmptyIcon.setVisibility(View.GONE);
            // On the own page the empty panel offers a button to find people to follow; on other
            // pages it shows the icon and no button.
            mEmptyTitle.setText(getString(R.string.empty_mime_title_follow));
            mEmptyAction.setText(getString(R.string.empty_action_follow));
            mEmptyAction.setVisibility(View.VISIBLE);
        } else {
            // それ以外のユーザーページ
            mEmptyIcon.setVisibility(View.VISIBLE);
            mEmptyTitle.setText(getString(R.string.empty_message_follow));
            mEmptyAction.setVisibility(View.GONE);
        }

        // Created here, shown in onActivityCreated, and dismissed by whichever load callback
        // answers first.
        mLoading = new LoadingComponent(this);

        mListView.setAdapter(mListAdapter);
        // Pull-to-refresh is handled by this fragment as the listener.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @OnClick(R.id.empty_action)
    protected void emptyActionClick() {
        // Reached only from the empty-state button, which is visible only on the own page.
        FriendSearchActivity.start(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Clears bound views before the superclass tears down, so late callbacks see null and skip
        // view updates.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mLoading already exists here.
        mLoading.show();
    }

    @Override
    protected void loadInitialListData() {
        // A null cursor asks for the first page and makes onSuccess replace the adapter contents.
        loadFollowList(null);
    }

    @Override
    protected void loadAdditionalListData() {
        // Continues from the cursor saved by the previous successful load.
        loadFollowList(mSinceId);
    }

    private void loadFollowList(final String sinceId) {
        // Paired with endTransaction in each of the three callbacks below.
        startTransaction();
        UserLogic.getInstance().getFollowingUserList(mUserIdSynonym, sinceId, new ApiLogic.Callbacks.OnGetListListener<User>() {
            @Override
            public void onSuccess(final List<User> list, final String nextSinceId) {
                // Only a first-page load replaces rows: a refresh clears then adds, while a paged
                // load with a cursor appends to the existing rows.
                if (sinceId == null) {
                    mListAdapter.clear();
                }
                mListAdapter.addAll(list);
                // Stored even when null, which makes the next additional load behave like a
                // first-page load.
                mSinceId = nextSinceId;
                // The view may already be destroyed when the response arrives, so the view changes
                // are skipped while data is still kept.
                if (mListView != null) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyContent.setVisibility(View.GONE);
                }

                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onFailure(final Exception e) {
                // プライベートモード
                if (mEmptyTitle != null && e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null
                        && ((RetrofitError) e).getResponse().getStatus() == StatusCode.BAD_REQUEST.get()) {
                    // A 400 response is treated as the user's private mode: only the empty title
                    // and panel change, while the list's own visibility is left as it was.
                    mEmptyTitle.setText(getString(R.string.private_mode_message_follow));
                    mEmptyContent.setVisibility(View.VISIBLE);
                }
                // Called on every failure, not only private mode.
                setLoadableDataEnd();
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                // The empty panel appears only if nothing has loaded yet; a not-found answer on a
                // later page keeps the rows already shown.
                if (mListView != null && mListAdapter.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mEmptyContent.setVisibility(View.VISIBLE);
                }
                endTransaction();
                mLoading.dismiss();
            }
        });
    }

    @Override
    protected void stopRefreshing() {
        // Null when the view is gone; setRefreshing is only called while a refresh spinner is
        // showing.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            // Page-view names split own page from other users' pages, matching the scroll names
            // chosen in onCreateView.
            TrackingLogic.getInstance().sendPageView("display_mypage_follow");
        } else {
            TrackingLogic.getInstance().sendPageView("display_otherspage_follow");
        }
    }

    @Override
    protected void sendRefreshTracking() {
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            // Refresh events use the same own/other split as the page-view names.
            TrackingLogic.getInstance().send("refresh", "mypage_follow");
        } else {
            TrackingLogic.getInstance().send("refresh", "otherspage_follow");
        }
    }
}
