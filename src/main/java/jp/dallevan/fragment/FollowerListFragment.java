/*
 * Shows the users who follow a given user as a pull-to-refresh list, fetching pages through
 * UserLogic. The user id comes from the arguments set by newInstance and picks the adapter's
 * scroll tag and the tracking names: mypage for the logged-in user, otherspage otherwise. The base
 * list fragment calls loadInitialListData and loadAdditionalListData, and both go through
 * loadFollowerList. Its callbacks fill the adapter, keep the next-page cursor in mSinceId and
 * switch between the list and the empty panel. Each callback ends the transaction and dismisses
 * the overlay shown in onActivityCreated.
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

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.adapter.UserListAdapter;
import jp.dallevan.api.StatusCode;
import jp.dallevan.api.response.User;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;

import retrofit.RetrofitError;

/**
 * フォロワーリスト画面
 */
public class FollowerListFragment extends BaseListFragment {

    /**
     * Created in onCreateView and reused by every load callback; its rows are cleared only when a
     * page fetched without a cursor arrives.
     */
    private UserListAdapter<User> mListAdapter;

    @InjectView(R.id.common_list)
    ListView mListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Empty-state panel. It is shown with the follower-empty message when no data is found, or
     * with the private message after a 400 response.
     */
    @InjectView(R.id.empty_content)
    LinearLayout mEmptyContent;
    @InjectView(R.id.empty_icon)
    ImageView mEmptyIcon;
    @InjectView(R.id.empty_title)
    TextView mEmptyTitle;
    @InjectView(R.id.empty_action)
    Button mEmptyAction;

    private LoadingComponent mLoading;

    private String mUserIdSynonym;

    /**
     * Cursor returned with the last successful page and passed back to fetch the next one; it is
     * null until a page has loaded.
     */
    private String mSinceId;

    private static final String ARG_USER_ID = "user_id";

    public FollowerListFragment() {

    }

    /**
     * This is the only place the user id argument is set. onCreate reads it back, so the fragment
     * must be built through this factory.
     */
    public static FollowerListFragment newInstance(String userId) {
        FollowerListFragment fragment = new FollowerListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments() returns null for an instance made with the bare constructor, and this
        // line would then throw.
        mUserIdSynonym = args.getString(ARG_USER_ID);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        ButterKnife.inject(this, view);

        mListView.setOnScrollListener(this);

        // The tag depends on whether the shown user is the logged-in one; the own page gives
        // scroll_mypage_follower.
        String scrollTag = LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)
                ? "scroll_mypage_follower" : "scroll_otherspage_follower";
        mListAdapter = new UserListAdapter<>(getActivity(), new ArrayList<User>(), scrollTag);
        mLoading = new LoadingComponent(this);

        // The empty panel shows the icon and the follower message but no action button. It stays
        // hidden until a load reports no data or a private account.
        mEmptyIcon.setVisibility(View.VISIBLE);
        mEmptyTitle.setText(getString(R.string.empty_message_follower));
        mEmptyAction.setVisibility(View.GONE);

        mListView.setAdapter(mListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound views. Load callbacks that arrive after this point check mListView or
        // mEmptyTitle before touching any view.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // リスト初期表示時のみプログレスを表示
        mLoading.show();
    }

    @Override
    protected void loadInitialListData() {
        // A null cursor requests the first page and makes onSuccess drop the old rows.
        loadFollowerList(null);
    }

    @Override
    protected void loadAdditionalListData() {
        // Continues from the cursor stored by the last successful page.
        loadFollowerList(mSinceId);
    }

    private void loadFollowerList(final String sinceId) {
        // Paired with endTransaction in each of the three callbacks below, so every path must keep
        // that call.
        startTransaction();
        UserLogic.getInstance().getFollowedUserList(mUserIdSynonym, sinceId, new ApiLogic.Callbacks.OnGetListListener<User>() {

            @Override
            public void onSuccess(List<User> data, String newSinceId) {
                // リフレッシュ時のみクリア
                if (sinceId == null) {
                    mListAdapter.clear();
                }

                mListAdapter.addAll(data);
                // The returned cursor replaces the stored one even when it is null.
                mSinceId = newSinceId;
                // The view may have been destroyed while the request ran, which leaves the bound
                // fields null.
                if (mListView != null) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyContent.setVisibility(View.GONE);
                }
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                // The conditions are checked in order, so each cast and getResponse call is
                // reached only for a RetrofitError that has a response. Errors without one skip
                // the message.
                if (mEmptyTitle != null && e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null
                        && ((RetrofitError) e).getResponse().getStatus() == StatusCode.BAD_REQUEST.get()) {
                    // 400が返った場合は非公開メッセージを表示
                    mEmptyTitle.setText(getString(R.string.private_mode_message_follower));
                    mEmptyContent.setVisibility(View.VISIBLE);
                }

                // Every failure calls setLoadableDataEnd before closing the transaction, whether
                // or not it was the private case.
                setLoadableDataEnd();
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                // The empty panel replaces the list only when nothing is shown yet. A later page
                // with no data keeps the rows already loaded.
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
        // Clears the spinner only if a refresh is running and the view still exists.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    @Override
    protected void sendPageViewTracking() {
        // Uses the same own-page test as the scroll tag to choose the page name.
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            TrackingLogic.getInstance().sendPageView("display_mypage_follower");
        } else {
            TrackingLogic.getInstance().sendPageView("display_otherspage_follower");
        }
    }

    @Override
    protected void sendRefreshTracking() {
        // Refresh events use the same own-page split as the page views.
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            TrackingLogic.getInstance().send("refresh", "mypage_follower");
        } else {
            TrackingLogic.getInstance().send("refresh", "otherspage_follower");
        }
    }
}
