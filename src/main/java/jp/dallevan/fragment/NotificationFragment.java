/*
 * The notification tab of MainActivity. It loads notifications page by page and sorts each one
 * into a per-group adapter. Every notification, plus woven-in ads, also goes into an "all"
 * adapter. A spinner picks which of the five adapters the list shows, sets the page-view tracking
 * option, and shows an empty-state message when that adapter is empty. Scrolling posts
 * MainTabScrollEvent and slides the spinner bar in or out. The fragment registers with the
 * activity so onNewItemAvailable can trigger a reload. oneTimeBlockReload lets one such call after
 * an unread first page post a check event instead of reloading. EventBus delivery is active only
 * between onResume and onPause.
 */
package jp.dallevan.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.adapter.NotificationListAdapter;
import jp.dallevan.adapter.SpinnerAdapter;
import jp.dallevan.api.response.Notification;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.event.MainTabCurrentItemClickEvent;
import jp.dallevan.event.MainTabScrollEvent;
import jp.dallevan.event.NotificationCheckEvent;
import jp.dallevan.logic.AdLogic;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.NotificationLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.ViewUtil;
import jp.dallevan.view.DesignedSwipeRefreshLayout;

/**
 * お知らせ画面
 */
public class NotificationFragment extends BaseListFragment implements MainActivity.ItemLoadable {

    private static final String ARG_POSITION = "position";

    @InjectView(R.id.notification_spinner_wrapper) RelativeLayout mSwitchContainer;
    @InjectView(R.id.notification_spinner) Spinner mSpinner;
    @InjectView(R.id.common_list) ListView mListView;
    @InjectView(R.id.swipe_refresh) DesignedSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.notification_empty_content) LinearLayout mNotificationEmptyContent;
    @InjectView(R.id.empty_message_01) TextView mEmptyMessage01;
    @InjectView(R.id.empty_message_02) TextView mEmptyMessage02;

    private View mContentView;

    private int mPosition;
    /**
     * This is the previous scroll offset; onScroll subtracts it from the new offset to get the
     * scroll delta.
     */
    private int mScrollY;
    private String mSinceId;

    /**
     * mAllAdapter holds every notification plus ad rows. Each of the other four holds only its own
     * group and no ads. All five are filled by addNotifications and emptied together by
     * clearNotifications.
     */
    private NotificationListAdapter<AdCompatible> mAllAdapter;
    private NotificationListAdapter<AdCompatible> mNiceAdapter;
    private NotificationListAdapter<AdCompatible> mCommentAdapter;
    private NotificationListAdapter<AdCompatible> mFollowAdapter;
    private NotificationListAdapter<AdCompatible> mCampaignAdapter;

    /**
     * ローディング表示
     */
    private LoadingComponent mLoading;

    /**
     * This is set when a first page, loaded without a pull-to-refresh, has an unread newest
     * notification. The next onNewItemAvailable call consumes it and skips the reload.
     */
    private boolean oneTimeBlockReload;

    /**
     * The first onItemSelected call only sets this flag. A Spinner reports its initial selection
     * on layout, so no page view is sent until the user actually changes the selection.
     */
    private boolean mTrackingEnabled = false;
    /**
     * This is null for the "all" entry and the group name otherwise; it is sent with every page
     * view.
     */
    private String mTrackingOption;

    /**
     * オブジェクトの新規作成を行う
     *
     * @param position 本Fragmentのタブ位置
     * @return 本FragmentのオBジェクト
     */
    public static NotificationFragment newInstance(final int position) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built with newInstance, or getArguments() is null here.
        mPosition = getArguments().getInt(ARG_POSITION);
        mTrackingOption = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container
            , final Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_notification, container, false);
        ButterKnife.inject(this, mContentView);

        // The header row reserves space at the top of the list. Its measured height also becomes
        // the refresh indicator's top offset.
        final View headerSpacer = inflater.inflate(R.layout.list_header_spinner_spacer, null);
        mListView.addHeaderView(headerSpacer);
        // The height is known only after layout, so the offset is set on the first global layout.
        // The listener then removes itself so the offset is not reapplied on every layout. Before
        // Jelly Bean only removeGlobalOnLayoutListener exists.
        headerSpacer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mSwipeRefreshLayout.setProgressViewTopOffset(headerSpacer.getHeight());

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            headerSpacer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            headerSpacer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        mListView.setOnScrollListener(this);
        // createAdapters also installs mAllAdapter, so the list has an adapter before the spinner
        // reports its first selection.
        createAdapters();

        mLoading = new LoadingComponent(this);

        SpinnerAdapter<String> adapter = new SpinnerAdapter<String>(getActivity());
        // The order of the noti_group entries must match the cases 0 to 4 below. Any other
        // position leaves the previous adapter and tracking option in place.
        adapter.addAll(getActivity().getResources().getStringArray(R.array.noti_group));
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long l) {
                switch (position) {
                    case 0:
                        mListView.setAdapter(mAllAdapter);
                        mTrackingOption = null;
                        break;

                    case 1:
                        mListView.setAdapter(mNiceAdapter);
                        mTrackingOption = "nice";
                        break;

                    case 2:
                        mListView.setAdapter(mCommentAdapter);
                        mTrackingOption = "comment";
                        break;

                    case 3:
                        mListView.setAdapter(mFollowAdapter);
                        mTrackingOption = "follow";
                        break;

                    case 4:
                        mListView.setAdapter(mCampaignAdapter);
                        mTrackingOption = "campaign";
                        break;
                }

                if (mTrackingEnabled) {
                    sendMainTabPageViewTracking();
                } else {
                    mTrackingEnabled = true;
                }

                // The list has a header, so getAdapter() returns the header-wrapping adapter,
                // whose isEmpty reports on the wrapped group adapter. The message is shown only
                // when no load is running.
                if (!isTransactionStarted() && mListView.getAdapter().isEmpty()) {
                    // Empty Messages
                    mNotificationEmptyContent.setVisibility(View.VISIBLE);
                    // Positions 0 to 3 show both generic lines. Campaign hides the first line and
                    // puts its own text in the second.
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            mEmptyMessage01.setVisibility(View.VISIBLE);
                            mEmptyMessage01.setText(getString(R.string.empty_message_notification_01));
                            mEmptyMessage02.setText(getString(R.string.empty_message_notification_02));
                            break;

                        case 4:
                            mEmptyMessage01.setVisibility(View.GONE);
                            mEmptyMessage02.setText(getString(R.string.empty_message_notification_campaign));
                            break;
                    }
                } else {
                    mNotificationEmptyContent.setVisibility(View.GONE);
                }
            }


            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);

        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The indicator stays up until a loadNotificationList callback dismisses it. The cast
        // requires the host activity to be a MainActivity.
        mLoading.show();
        ((MainActivity) getActivity()).setNotificationLoadable(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means onEvent runs only while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // After reset the bound views are null, which is why onNewItemAvailable and stopRefreshing
        // check mSwipeRefreshLayout.
        ButterKnife.reset(this);
        super.onDestroyView();
    }


    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem
            , final int visibleItemCount, final int totalItemCount) {
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        final int scrollY = getScrollY(absListView, firstVisibleItem, 0);
        final int deltaY = scrollY - mScrollY;

        // 2: 本Fragmentのタブ位置
        EventBus.getDefault().post(MainTabScrollEvent.create(scrollY, (scrollY - mScrollY)
                , MainActivity.POSITION_NOTIFICATION));

        mScrollY = scrollY;

        // checkScrollState turns the delta into show, hide or neither. Neither leaves the bar as
        // it is.
        switch (ViewUtil.checkScrollState(deltaY)) {
            case ViewUtil.SCROLL_STATE_SHOW_BUTTON:
                showSpinner();
                break;

            case ViewUtil.SCROLL_STATE_HIDE_BUTTON:
                hideSpinner();
                break;

            default:
                break;
        }

        // Within the bar's height of the top, a hidden bar is brought back whatever the delta was.
        if ((scrollY <= mSwitchContainer.getHeight()) && (mSwitchContainer.getVisibility() == View.GONE)) {
            showSpinner();
        }
    }

    private void showSpinner() {
        // The check skips the animation when the bar is already visible or an animation is
        // attached. Visibility changes only when the animation ends, so repeated scroll events
        // during the slide do not restart it.
        if ((mSwitchContainer.getVisibility() == View.VISIBLE) || (mSwitchContainer.getAnimation() != null)) {
            return;
        }

        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                mSwitchContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        mSwitchContainer.startAnimation(anim);
    }

    private void hideSpinner() {
        // This mirrors showSpinner: a bar that is already gone or still animating is left alone.
        if ((mSwitchContainer.getVisibility() == View.GONE) || (mSwitchContainer.getAnimation() != null)) {
            return;
        }

        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                mSwitchContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        mSwitchContainer.startAnimation(anim);
    }

    @Override
    protected void loadInitialListData() {
        loadNotificationList(null);
    }

    @Override
    protected void loadAdditionalListData() {
        // 次ページが存在しない場合は追加ロードしない
        if (mSinceId == null) {
            return;
        }
        loadNotificationList(mSinceId);
    }

    @Override
    public void onNewItemAvailable() {
        // The activity may call after the view is destroyed; in that case nothing happens.
        if (mSwipeRefreshLayout != null) {
            // One call after the flag is set posts a check event with arguments (false, true) and
            // clears the flag, instead of reloading.
            if (oneTimeBlockReload) {
                EventBus.getDefault().post(NotificationCheckEvent.create(NotificationCheckEvent.CHECK_TYPE_NOTIFICATION, false, true));
                oneTimeBlockReload = false;
            } else {
                // The indicator is shown before reloadList. onSuccess then sees isRefreshing() and
                // posts the refresh variant of the check event.
                mSwipeRefreshLayout.setRefreshing(true);
                reloadList();
            }
        }
    }

    /**
     * お知らせデータ表示処理
     *
     * @param sinceId 次データ取得情報
     */
    private void loadNotificationList(final String sinceId) {
        startTransaction();

        NotificationLogic.getInstance().getNotifications("me", sinceId
                , new ApiLogic.Callbacks.OnGetListListener<Notification>() {
            @Override
            public void onSuccess(final List<Notification> notifi, final String nextSinceId) {
                // A first page clears all five adapters. During a pull-to-refresh it posts a check
                // event with (false, true). Otherwise, if the newest notification is unread, it
                // sets oneTimeBlockReload and posts (true, true).
                if (sinceId == null) {
                    clearNotifications();
                    if ((mSwipeRefreshLayout != null) && mSwipeRefreshLayout.isRefreshing()) {
                        EventBus.getDefault().post(
                                NotificationCheckEvent.create(NotificationCheckEvent.CHECK_TYPE_NOTIFICATION, false, true)
                        );

                    } else if (!notifi.get(0).isReadFlag()) {
                        oneTimeBlockReload = true;

                        EventBus.getDefault().post(
                                NotificationCheckEvent.create(NotificationCheckEvent.CHECK_TYPE_NOTIFICATION, true, true)
                        );
                    }
                }

                addNotifications(notifi);
                // A null nextSinceId makes loadAdditionalListData stop paging.
                mSinceId = nextSinceId;

                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                // Only the no-data branch marks the end of the data. Failure leaves the rows and
                // the cursor for a later retry.
                setLoadableDataEnd();
                endTransaction();
                mLoading.dismiss();
            }

            @Override
            public void onFailure(final Exception e) {
                endTransaction();
                mLoading.dismiss();
            }
        });
    }

    @Override
    protected void stopRefreshing() {
        if ((mSwipeRefreshLayout != null) && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * グループ別アダプター生成処理
     */
    private void createAdapters() {
        // The "all" adapter gets null where the group adapters get their group name.
        mAllAdapter = new NotificationListAdapter<AdCompatible>(getActivity()
                , new ArrayList<AdCompatible>(), null);
        mListView.setAdapter(mAllAdapter);

        mNiceAdapter = new NotificationListAdapter<AdCompatible>(getActivity()
                , new ArrayList<AdCompatible>(), "nice");

        mCommentAdapter = new NotificationListAdapter<AdCompatible>(getActivity()
                , new ArrayList<AdCompatible>(), "comment");

        mFollowAdapter = new NotificationListAdapter<AdCompatible>(getActivity()
                , new ArrayList<AdCompatible>(), "follow");

        mCampaignAdapter = new NotificationListAdapter<AdCompatible>(getActivity()
                , new ArrayList<AdCompatible>(), "campaign");
    }

    /**
     * Each notification goes to the adapter whose group string matches its own. A notification
     * whose group matches none appears only in the "all" list.
     */
    private void addNotifications(final List<Notification> notifications) {
        for (final Notification notification : notifications) {
            if (notification.getGroup().equals(Notification.Group.NICE.getValue())) {
                mNiceAdapter.add(notification);
            } else if (notification.getGroup().equals(Notification.Group.COMMENT.getValue())) {
                mCommentAdapter.add(notification);
            } else if (notification.getGroup().equals(Notification.Group.FOLLOW.getValue())) {
                mFollowAdapter.add(notification);
            } else if (notification.getGroup().equals(Notification.Group.CAMPAIGN.getValue())) {
                mCampaignAdapter.add(notification);
            }
        }

        // The offset is the row count already in the "all" adapter, ad rows included, so weaving
        // continues from there. The first page gets 0; after a page of 20 notifications plus 2
        // ads, the next page gets 22.
        int offset = mAllAdapter.getCount();
        List<AdCompatible> list = new ArrayList<AdCompatible>();
        list.addAll(notifications);
        List<AdCompatible> weavedAdList = AdLogic.getInstance("noti").weaveAdToList(list, offset);
        mAllAdapter.addAll(weavedAdList);
    }

    /**
     * All five adapters are cleared together, so no group tab keeps rows the "all" tab has
     * dropped.
     */
    private void clearNotifications() {
        mAllAdapter.clear();
        mNiceAdapter.clear();
        mCommentAdapter.clear();
        mFollowAdapter.clear();
        mCampaignAdapter.clear();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(MainTabCurrentItemClickEvent event) {
        // Tapping this tab again jumps to the top and shows the bar at once, without the slide
        // animation.
        if (MainActivity.POSITION_NOTIFICATION == event.getPosition()) {
            mListView.setSelection(0);
            mSwitchContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is called on spinner changes after the first and on every refresh, and it always
     * carries the current group option.
     */
    public void sendMainTabPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_notification", mTrackingOption);
    }

    @Override
    protected void sendRefreshTracking() {
        // A refresh sends both the refresh event and a page view for the current spinner entry.
        TrackingLogic.getInstance().send("refresh", "notification");
        sendMainTabPageViewTracking();
    }

}
