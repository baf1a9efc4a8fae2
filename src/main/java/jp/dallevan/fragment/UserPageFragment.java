/*
 * Abstract base for user pages: an entry list under a profile header that slides away as the list
 * scrolls, with pull-to-refresh and cursor paging. Entries load through EntryLogic, and ads are
 * woven in only when the page is not the logged-in user's own. Each scroll moves the header,
 * toggles refresh, shows or hides the floating calendar button and posts a UserPageScrollEvent.
 * Entries pushed while the user is scrolled down are held back until the list returns to the top
 * or the next load succeeds. Subclasses must set mUserIdSynonym and call setUpView after injection
 * and before onActivityCreated, because the loading indicator is created there.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.dallevan.R;
import jp.dallevan.adapter.EntryListAdapter;
import jp.dallevan.api.StatusCode;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.component.PrivateComponent;
import jp.dallevan.event.FollowStatusChangedEvent;
import jp.dallevan.event.UserPageScrollEvent;
import jp.dallevan.logic.AdLogic;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.model.ViewUtil;

import retrofit.RetrofitError;

/**
 * ユーザのトップページ
 *
 * マイページ画面だけではなく、他のユーザのページでもこのクラスを継承する
 *
 */
public abstract class UserPageFragment extends BaseListFragment {
    /**
     * Refreshed together with the list on pull-to-refresh, when present.
     */
    protected UserPageProfileFragment mProfileFragment;
    /**
     * Shown by the adapter when a load finds no data and the list is empty.
     */
    protected View mEmptyView;
    /**
     * Its view replaces the list when the API answers BAD_REQUEST, and it receives follow-status
     * events.
     */
    protected PrivateComponent mPrivateComponent;
    /**
     * Selects whose entries load; comparing it with the login user picks the list tag and whether
     * ads are shown.
     */
    protected String mUserIdSynonym;
    /**
     * Pixel height of the profile header; scrolling past it hides the header fully.
     */
    protected int mHeaderContentHeight;
    /**
     * When false, scrolling never shows or hides the floating button.
     */
    protected boolean mHasCalendarButton;

    @InjectView(R.id.mypage_user_profile_container)
    View mUserProfileContainer;
    @InjectView(R.id.mypage_entry_list)
    ListView mListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.btn_calendar)
    ImageButton mCalendarButton;

    private LoadingComponent mLoading;
    /**
     * Paging cursor taken from the last successful response; null before the first load and when
     * no next page exists, which stops additional loads.
     */
    private String mSinceId;
    private View mContentView;
    /**
     * Previous scroll offset, used for the scroll delta and by pushRecentEntry.
     */
    private int mScrollY;
    /**
     * Set when a pushed entry was inserted without notifying the adapter; cleared once the list is
     * refreshed.
     */
    private boolean isDelayRefresh;
    private EntryListAdapter<AdCompatible> mListAdapter;
    @SuppressWarnings("all")
    private int mFirstVisibleItem;
    /**
     * Key for the AdLogic instance used when weaving ads.
     */
    protected String mAdLocation;

    private boolean mShowAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.mypage_user_profile_height);
    }

    /**
     * The adapter starts empty; rows arrive from loadUserEntries.
     */
    protected void setUpView(View view, View header) {
        mContentView = view;
        mListView.addHeaderView(header);
        mListView.setOnScrollListener(this);

        String listTag = LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym) ? "infinity_mypage_entry" : "infinity_otherspage_entry";
        mListAdapter = new EntryListAdapter<>(getActivity(), new ArrayList<AdCompatible>(), listTag);
        mListAdapter.setOpenUserPage(false);
        mListView.setAdapter(mListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoading = new LoadingComponent(this);

        //ログインユーザ以外の場合は広告をweaveする。
        mShowAd = !(LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym));

        createButtonAnimations();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each load callback dismisses this indicator.
        mLoading.show();
    }

    @Override
    public void onDestroyView() {
        // Clears the injected view fields before the base class tears down.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * カレンダーボタンが押された時に呼ばれるコールバック
     */
    @OnClick(R.id.btn_calendar)
    public void showCalendarDialog() {
        CalendarDialogFragment.showCalendarDialog(getChildFragmentManager(), mUserIdSynonym);
    }

    protected abstract void createButtonAnimations();

    protected abstract void showFloatingButton();

    protected abstract void hideFloatingButton();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        final int scrollY = getScrollY(view, firstVisibleItem, mHeaderContentHeight);
        //ユーザプロフィールのスクロール
        if (scrollY <= mHeaderContentHeight) {
            mUserProfileContainer.setTranslationY(-scrollY);
        } else {
            mUserProfileContainer.setTranslationY(-mHeaderContentHeight);
        }
        //リフレッシュレイアウトの有効/無効
        if (scrollY <= 0) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            if (mSwipeRefreshLayout.isEnabled()) {
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
        //カレンダーボタン表示制御
        if (mHasCalendarButton) {
            // Uses the change since the previous scroll event to choose the button state.
            switch (ViewUtil.checkScrollState(scrollY - mScrollY)) {
                case ViewUtil.SCROLL_STATE_SHOW_BUTTON:
                    showFloatingButton();
                    break;
                case ViewUtil.SCROLL_STATE_HIDE_BUTTON:
                    hideFloatingButton();
                    break;
            }
        }
        EventBus.getDefault().post(UserPageScrollEvent.create(scrollY, mHeaderContentHeight));
        mScrollY = scrollY;

        //一定のスクロール位置に来た状態で新着が来ていたらリストを更新
        mFirstVisibleItem = firstVisibleItem;
        // Once the top row is visible again, the held-back insert is shown. The scroll moves down
        // by the new row's height, so the visible content does not jump.
        if (isDelayRefresh && mFirstVisibleItem == 0) {
            isDelayRefresh = false;

            mListAdapter.notifyDataSetChanged();
            int insY = measureRowHeight(0);
            mListView.setScrollY(mListView.getScrollY() + insY);
        }
    }

    @Override
    protected void loadInitialListData() {
        loadUserEntries(null);
    }

    @Override
    protected void loadAdditionalListData() {
        // 次ページが存在しない場合は追加ロードしない
        if (mSinceId == null) {
            return;
        }
        loadUserEntries(mSinceId);
    }

    /**
     * A null sinceId requests the first page, and the adapter is cleared on success.
     * startTransaction and endTransaction bracket every outcome.
     */
    private void loadUserEntries(final String sinceId) {
        startTransaction();
        EntryLogic.getInstance().getUserEntries(mUserIdSynonym, sinceId, new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
            @Override
            public void onSuccess(List<EntryAll> articles, String nextSinceId) {
                if (sinceId == null) {
                    mListAdapter.clear();
                }

                //広告をサポートする場合は広告を混ぜて表示
                if (mShowAd) {
                    //表示開始インデックスを取得
                    int offset = mListAdapter.getCount();

                    List<AdCompatible> source = new ArrayList<>();
                    //ListAdapterはAdCompatibleしか取れないためEntryAllからAdCompatibleへ一度変換。
                    source.addAll(articles);

                    AdLogic adLogic = AdLogic.getInstance(mAdLocation);
                    List<AdCompatible> weavedAdList = adLogic.weaveAdToList(source, offset);
                    mListAdapter.addAll(weavedAdList);
                } else {
                    //広告はサポートしない。
                    mListAdapter.addAll(articles);
                }

                //次回呼び出し用のsinceIdをフィールドに保存
                //次回のAPI呼び出しでnullのセットが可能なため呼び出し毎に更新
                mSinceId = nextSinceId;

                //一定のスクロール位置に来た状態で新着が来ていたらリストを更新
                if (isDelayRefresh) {
                    isDelayRefresh = false;

                    mListAdapter.notifyDataSetChanged();
                    int insY = measureRowHeight(0);
                    mListView.setScrollY(mListView.getScrollY() + insY);
                }
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                setLoadableDataEnd();
                // Re-enables the adapter notifications that pushRecentEntry may have turned off.
                mListAdapter.setNotifyOnChange(true);
                if (mListAdapter.isEmpty()) {
                    mListAdapter.showEmptyView(mEmptyView);
                }
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                // Only an HTTP BAD_REQUEST response swaps in the private view and hides the
                // calendar button; other failures just end the load.
                if (e != null) {
                    final RetrofitError error = (RetrofitError) e;
                    if (error.getResponse() != null && error.getResponse().getStatus() == StatusCode.BAD_REQUEST.get()) {
                        if (mPrivateComponent != null) {
                            mListAdapter.showEmptyView(mPrivateComponent.getView());
                        }
                        if (mCalendarButton != null) {
                            mCalendarButton.setVisibility(View.GONE);
                        }
                    }
                }
                endTransaction();
                mLoading.dismiss();

            }
        });
    }

    /**
     * Inflates a detached row at the given position and measures it at the list's exact width with
     * unbounded height, returning that height.
     */
    private int measureRowHeight(int position) {
        View row = mListAdapter.getView(position, null, mListView);
        row.measure(View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }

    @Override
    protected void stopRefreshing() {
        // Guarded because this can run after onDestroyView has nulled the views.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mProfileFragment != null) {
            //ユーザ情報を更新
            mProfileFragment.refresh();
        }
    }

    /**
     * Example with header height 300: at mScrollY 450 (150 past the header) the insert is held
     * back; at 300 it shows at once. The entry is inserted at position 0 in both cases.
     */
    public void pushRecentEntry(EntryAll article) {
        //一定のスクロール位置より上にスクロールされている時はリスト最上部への挿入を遅延する
        if (mScrollY - mHeaderContentHeight > 0) {
            isDelayRefresh = true;
            mListAdapter.setNotifyOnChange(false);
        }
        mListAdapter.insert(article, 0);
    }

    /**
     * Applies follow changes made on other pages to this page's private component, if it exists.
     */
    public void onEvent(FollowStatusChangedEvent event) {
        //他のページでのフォロー状態の変化をユーザページにも反映
        if (mPrivateComponent != null) {
            mPrivateComponent.refreshFollowStatus(event.isFollowed(), event.isRequested());
        }
    }
}
