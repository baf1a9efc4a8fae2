/*
 * Lists the tags a given user follows, with pull-to-refresh and paging from BaseListFragment. The
 * user identifier travels through arguments from newInstance to onCreate. onCreateView binds
 * views, builds an empty tag adapter and fills the empty-state panel with texts for the logged-in
 * user's own page or another user's page. Both load hooks call loadFollowTagList with null for the
 * first page or the saved cursor. Its callbacks update the adapter, cursor and list/empty
 * visibility, and every callback ends the transaction and dismisses the loading indicator.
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
import jp.dallevan.activity.MainActivity;
import jp.dallevan.adapter.TagListAdapter;
import jp.dallevan.api.StatusCode;
import jp.dallevan.api.response.Tag;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TagLogic;
import jp.dallevan.logic.TrackingLogic;

import retrofit.RetrofitError;

public class FollowTagFragment extends BaseListFragment {
    /**
     * Key under which newInstance stores the identifier and onCreate reads it.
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
     * Cursor for the next page, set by each successful load; null before the first success.
     */
    private String mSinceId;
    /**
     * Identifier of the user whose followed tags are listed; it also selects own-page or
     * other-page texts and tracking.
     */
    private String mUserIdSynonym;
    private TagListAdapter<Tag> mListAdapter;
    private LoadingComponent mLoading;

    /**
     * Using arguments lets the identifier survive the system recreating this fragment.
     */
    public static FollowTagFragment newInstance(final String userIdSynonym) {
        FollowTagFragment fragment = new FollowTagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userIdSynonym);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; without them getArguments returns null.
        mUserIdSynonym = getArguments().getString(ARG_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        // Binding has to happen first because every field used below is injected here.
        ButterKnife.inject(this, view);

        // Scroll events go to this fragment so the base class can trigger paging.
        mListView.setOnScrollListener(this);

        String trackingActionName;
        // Scroll tracking names differ for own page and other pages and are passed to the adapter.
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            trackingActionName = "scroll_mypage_follow_tag";
        } else {
            trackingActionName = "scroll_otherspage_follow_tag";
        }
        // Starts with an empty list; rows come only from loadFollowTagList callbacks.
        mListAdapter = new TagListAdapter<>(getActivity(), new ArrayList<Tag>(), trackingActionName);

        // 空っぽの場合のUI
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            // マイページ
            mEmptyIcon.setVisibility(View.GONE);
            // The own page's empty panel adds a button to go find tags; other users' pages show
            // the icon without a button.
            mEmptyTitle.setText(getString(R.string.empty_mime_title_follow_tag));
            mEmptyAction.setText(getString(R.string.empty_action_follow_tag));
            mEmptyAction.setVisibility(View.VISIBLE);
        } else {
            // それ以外のユーザーページ
            mEmptyIcon.setVisibility(View.VISIBLE);
            mEmptyTitle.setText(getString(R.string.empty_message_follow_tag));
            mEmptyAction.setVisibility(View.GONE);
        }

        // Shown in onActivityCreated and dismissed by the first load callback that returns.
        mLoading = new LoadingComponent(this);

        // Removes the list dividers for this list.
        mListView.setDivider(null);
        mListView.setAdapter(mListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @OnClick(R.id.empty_action)
    protected void emptyActionClick() {
        // Opens the main screen on the find position; only reachable from the own page, where the
        // button is visible.
        MainActivity.start(getActivity(), MainActivity.POSITION_FIND);
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound views before the superclass tears down, so callbacks arriving later skip
        // view updates.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mLoading was built in onCreateView, which runs before this.
        mLoading.show();
    }

    @Override
    protected void loadInitialListData() {
        // Null cursor means first page and makes onSuccess clear old rows.
        loadFollowTagList(null);
    }

    @Override
    protected void loadAdditionalListData() {
        // Resumes from the cursor saved by the last successful page.
        loadFollowTagList(mSinceId);
    }

    private void loadFollowTagList(final String sinceId) {
        // Balanced by endTransaction in each callback.
        startTransaction();
        TagLogic.getInstance().getFollowingTagList(mUserIdSynonym, sinceId, new ApiLogic.Callbacks.OnGetListListener<Tag>() {
            @Override
            public void onSuccess(final List<Tag> list, final String nextSinceId) {
                // A refresh clears then adds rows, while a paged load with a cursor appends to
                // what is shown.
                if (sinceId == null) {
                    mListAdapter.clear();
                }
                mListAdapter.addAll(list);
                // A null next cursor is stored as well, so the next additional load asks for the
                // first page again.
                mSinceId = nextSinceId;
                // Skips view changes when the response comes after the view was destroyed; adapter
                // data is still updated.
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
                    // An HTTP 400 with a response is read as private mode, so the empty title is
                    // replaced and the panel shown while the list's visibility is not changed.
                    mEmptyTitle.setText(getString(R.string.private_mode_message_follow_tag));
                    mEmptyContent.setVisibility(View.VISIBLE);
                }
                // Runs for every failure, not just the private-mode case.
                setLoadableDataEnd();
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                // The empty panel appears only with no rows loaded; a not-found answer while
                // paging keeps the existing tags.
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
        // Guards against a destroyed view and only stops a spinner that is actually showing.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            // Page-view names follow the same own/other split as the scroll tracking names.
            TrackingLogic.getInstance().sendPageView("display_mypage_follow_tag");
        } else {
            TrackingLogic.getInstance().sendPageView("display_otherspage_follow_tag");
        }
    }

    @Override
    protected void sendRefreshTracking() {
        if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            // Refresh events are split between own page and other users' pages the same way.
            TrackingLogic.getInstance().send("refresh", "mypage_follow_tag");
        } else {
            TrackingLogic.getInstance().send("refresh", "otherspage_follow_tag");
        }
    }
}
