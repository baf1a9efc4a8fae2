/*
 * Shows the logged-in user's friend feed as an entry list with ads woven in, below a spacer header
 * and a recommend header. Pull-to-refresh and paging are driven by the base list fragment.
 * loadArticleList fetches pages from EntryLogic using the cursor in mSinceId; a first page clears
 * the list and posts a feed notification check. Scrolling posts FeedScrollEvent with the position
 * and its change. The stored position also decides whether an entry from pushRecentEntry needs a
 * later redraw, applied at the top or on the next page. Tapping the recent-entry notice scrolls to
 * the top and starts a refresh.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.adapter.EntryListAdapter;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.component.RecommendComponent;
import jp.dallevan.event.FeedScrollEvent;
import jp.dallevan.event.NotificationCheckEvent;
import jp.dallevan.logic.AdLogic;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.view.DesignedSwipeRefreshLayout;

import timber.log.Timber;

/**
 * 友達の記事一覧を表示
 */
public class FriendFeedFragment extends BaseListFragment
        implements SwipeRefreshLayout.OnRefreshListener, MainActivity.ItemLoadable {

    private LoadingComponent mLoading;

    /**
     * Holds entries and ads together as AdCompatible. It is created in onCreateView, so callbacks
     * that run before then see null.
     */
    private EntryListAdapter<AdCompatible> mListAdapter;

    @InjectView(R.id.entry_list)
    ListView mListView;
    @InjectView(R.id.swipe_refresh)
    DesignedSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Notice for new entries. showNoticeRecentEntry shows it and each initial load hides it again.
     */
    @InjectView(R.id.notice_recent_entry)
    LinearLayout mNoticeRecentEntry;

    /**
     * Cursor for the next page. Null means there is no further page, so loadAdditionalListData
     * does nothing.
     */
    private String mSinceId;

    private View mContentView;
    private RecommendComponent mRecommendView;

    /**
     * Last scroll position sent in a FeedScrollEvent; used for the next delta and by
     * pushRecentEntry.
     */
    private int mScrollY;
    /**
     * Set when an entry is pushed while the list is scrolled past the recommend header. The list
     * is refreshed once more when it reaches the top or the next load succeeds.
     */
    private boolean isDelayRefresh;
    /**
     * First visible position from the latest onScroll. Position 0 is the spacer header.
     */
    private int mFirstVisibleItem;

    /**
     * Sent with every FeedScrollEvent so that receivers can tell this feed's scrolls apart.
     */
    public static final String TAG_FRIEND_FEED = "friend_feed";

    public FriendFeedFragment() {
    }

    public static FriendFeedFragment newInstance() {
        FriendFeedFragment fragment = new FriendFeedFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        Timber.d("onCreateView");

        // Only logs; the view is built the same way with or without saved state.
        if(savedInstanceState == null) {
            Timber.d("savedInstanceState is null");

        }

        // Inflate the layout for this fragment
        mContentView =  inflater.inflate(R.layout.fragment_entry_list, container, false);
        // Inflated without a parent because it is added to the list as a header, not to a
        // container.
        mRecommendView = new RecommendComponent(getActivity(),
                inflater.inflate(R.layout.component_recommend, null));
        ButterKnife.inject(this, mContentView);

        // note SwipeRefreshLayoutのリフレッシュのアニメーションがスクロールするリストの一番上よりも後ろ側に出て
        // note しまう為、リストのスクロールを開始よりも下の位置に設定する。
        final View headerSpacer = inflater.inflate(R.layout.list_header_spinner_spacer, null);
        // Headers must be added before setAdapter, since older ListView versions reject them
        // afterwards. The spacer goes first, so the recommend header sits below it.
        mListView.addHeaderView(headerSpacer);
        // The spacer's height is known only after layout. The first pass moves the refresh spinner
        // down by that height, then removes the listener so it runs once.
        headerSpacer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mSwipeRefreshLayout.setProgressViewTopOffset(headerSpacer.getHeight());
                // removeOnGlobalLayoutListener exists only from Jelly Bean on; older versions need
                // the deprecated method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    headerSpacer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else
                    headerSpacer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mListView.addHeaderView(mRecommendView.getView());
        // Attaching the listener can call onScroll right away, before the adapter below exists;
        // the null check in onScroll covers that call.
        mListView.setOnScrollListener(this);
        mListAdapter = new EntryListAdapter<AdCompatible>(getActivity(), new ArrayList<AdCompatible>(),
                "infinity_feed");
        mListView.setAdapter(mListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoading = new LoadingComponent(this);

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // リスト初期表示時のみプログレスを表示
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
        if (mListAdapter != null) {
            mFirstVisibleItem = firstVisibleItem;
            // Runs the delayed redraw set by pushRecentEntry once position 0, the spacer header,
            // is visible again. The flag is cleared so it runs only once.
            if (isDelayRefresh && mFirstVisibleItem == 0) {
                isDelayRefresh = false;
                mListAdapter.notifyDataSetChanged();

                // insertしてもスクロールの位置を調整しているので、新しく追加したエントリーのスクロールを考慮
                int insY = mListAdapter.getView(0, null, null).getHeight();
                mListView.setScrollY(mListView.getScrollY() + insY);
            }

            // The recommend header's height is passed in. A move from 300 to 340 posts a change of
            // 40 and stores 340.
            int scrollY = getScrollY(absListView, firstVisibleItem, mRecommendView.getView().getHeight());
            EventBus.getDefault().post(FeedScrollEvent.create(scrollY, scrollY - mScrollY, TAG_FRIEND_FEED));

            mScrollY = scrollY;
        }
    }

    @Override
    public void onNewItemAvailable() {
        // The view may be gone when a new item is announced; nothing is reloaded then.
        if (mSwipeRefreshLayout != null) {
            // notes: 表示されている場合はリフレッシュをかける
            mSwipeRefreshLayout.setRefreshing(true);
            // The spinner is shown first, so a refresh started here looks the same as a pull.
            reloadList();
        }
    }

    private void endRefresh() {
        // Leaves the spinner alone if no refresh is running or the view is destroyed.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void loadInitialListData() {
        // A full load hides the notice and reloads the recommend header along with the first page.
        mNoticeRecentEntry.setVisibility(View.GONE);
        mRecommendView.setupRecommends();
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

    @Override
    protected void sendRefreshTracking() {
        // Each refresh sends both a refresh event and a feed page view.
        TrackingLogic.getInstance().send("refresh", "feed");
        TrackingLogic.getInstance().sendPageView("display_feed");
    }

    private void loadArticleList(final String sinceId) {
        startTransaction();
        // Always fetches the logged-in user's feed; a null sinceId fetches the first page.
        EntryLogic.getInstance().getUserFeed("me", sinceId, new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
            @Override
            public void onSuccess(List<EntryAll> data, String newSinceId) {
                if (sinceId == null) {
                    mListAdapter.clear();
                    // Posted only for a first page, after the old rows are cleared.
                    EventBus.getDefault().post(NotificationCheckEvent.create(NotificationCheckEvent.CHECK_TYPE_FEED, false, true));
                }

                // Item count before the new page is added, such as 20 when 20 rows are already
                // shown. It is passed to weaveAdToList with the page.
                int offset = mListAdapter.getCount();
                // Copied into a List<AdCompatible> because a List<EntryAll> cannot be passed where
                // that type is expected.
                List<AdCompatible> targetList = new ArrayList<>();
                targetList.addAll(data);
                List<AdCompatible> combinedAdEntryList =
                        AdLogic.getInstance("feed").weaveAdToList(targetList, offset);
                mListAdapter.addAll(combinedAdEntryList);

                // A null cursor from the server makes later additional loads return early.
                mSinceId = newSinceId;
                endTransaction();
                endRefresh();

                // Applies a delay set by pushRecentEntry even if the list never came back to the
                // top.
                if (isDelayRefresh) {
                    isDelayRefresh = false;
                    mListAdapter.notifyDataSetChanged();

                    // insertしてもスクロールの位置を調整しているので、新しく追加したエントリーのスクロールを考慮
                    int insY = mListAdapter.getView(0, null, null).getHeight();
                    mListView.setScrollY(mListView.getScrollY() + insY);
                }

                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                // Unlike onFailure, an empty result also calls setLoadableDataEnd.
                setLoadableDataEnd();
                endTransaction();
                endRefresh();
                mLoading.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                // A failed load leaves the rows and the cursor unchanged. It only closes the
                // transaction, the spinner and the overlay.
                endTransaction();
                endRefresh();
                mLoading.dismiss();
            }
        });
    }

    public void pushRecentEntry(EntryAll entry) {
        // The later refresh applies only when scrolled beyond the recommend header. For example,
        // 500 − 300 = 200 > 0 sets it, while 250 − 300 does not.
        if (mScrollY - mRecommendView.getView().getHeight() > 0) {
            isDelayRefresh = true;
        }

        // The list is told of the insert at once: a list laid out or scrolled over rows it was
        // not told of hands one row's view to a row of another kind.
        mListAdapter.insert(entry, 0);
    }

    public void scrollTop() {
        // Position 0 is the spacer header, so this shows the list from its very top.
        mListView.setSelection(0);
    }

    public void showNoticeRecentEntry() {
        // Stays visible until the next initial load hides it.
        mNoticeRecentEntry.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.notice_recent_entry)
    protected void clickNoticeRecentEntry() {
        scrollTop();
        onNewItemAvailable();
    }
}
