/*
 * Runs the four-tab main screen: a ViewPager driven by a sliding tab strip, floating post and
 * calendar buttons, and one-time tutorial overlays keyed to the login user. onCreate binds views,
 * installs a pager adapter that stores each tab fragment it creates in a field, prepares the
 * button animations, and adds a layout listener that hides the post button when the soft keyboard
 * appears. Page selection and tab scroll events move the floating buttons through showEntryButton,
 * hideEntryButton and hideCalendarButton, which do nothing while either button is animating.
 * Notification check events set tab badges and an unread flag, which is passed to the registered
 * ItemLoadable when the notification tab is opened. Page views are tracked on creation, on resume
 * and on each tab change.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.Timer;
import java.util.TimerTask;

import jp.dallevan.R;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.event.MainTabScrollEvent;
import jp.dallevan.event.NotificationCheckEvent;
import jp.dallevan.fragment.CalendarDialogFragment;
import jp.dallevan.fragment.FeedSwitchFragment;
import jp.dallevan.fragment.FindSwitchFragment;
import jp.dallevan.fragment.MyPageFragment;
import jp.dallevan.fragment.NotificationFragment;
import jp.dallevan.fragment.TutorialSwipeFragment;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.manager.NotificationCheckManager;
import jp.dallevan.model.ViewUtil;
import jp.dallevan.utils.RecorderUtil;
import jp.dallevan.view.SlidingTabLayout;

import timber.log.Timber;

public class MainActivity extends DallevanActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra key holding the tab to open; createIntent writes it, and in this class only
     * onCreate reads it.
     */
    private static final String ARG_CURRENT_POSITION = "current_position";

    /**
     * Tab indices, which must match the order of TITLES and TAB_IMAGE_RES_IDS in PagerAdapter and
     * the cases in getItem and both tracking methods.
     */
    public static final int POSITION_FEED = 0;
    public static final int POSITION_FIND = 1;
    public static final int POSITION_NOTIFICATION = 2;
    public static final int POSITION_MY_PAGE = 3;

    /**
     * Gap between the visible frame's bottom and the screen height that counts as the keyboard
     * being open; at density 3.0 this is 300px.
     */
    private static final int KEYBOARD_DETECT_BOTTOM_THRESHOLD_DP = 100;

    private PagerAdapter mPagerAdapter;
    @InjectView(R.id.main_pager) ViewPager mViewPager;
    @InjectView(R.id.main_tabs) SlidingTabLayout mTab;

    @InjectView(R.id.btn_tweet) ImageButton mEntryButton;
    @InjectView(R.id.btn_calendar) ImageButton mCalendarButton;

    @InjectView(R.id.main_container) View mRootView;

    @InjectView((R.id.tutorial_entry_post)) LinearLayout mTutorialEntryPost;

    private boolean mFeedHasNewItem;
    /**
     * Set from notification check events and cleared once it has been passed to
     * mNotificationLoadable on selecting the notification tab.
     */
    private boolean mNotificationHasNewItem;

    /**
     * Window after a first back press during which a second back press finishes the activity.
     */
    private static final int INTERVAL_ENABLE_APPLICATION_END = 3000;    // 3 sec
    /**
     * Volatile because the Timer thread clears it while the UI thread reads it in onBackPressed.
     */
    private volatile boolean hasBackKeyTimer = false;

    /**
     * Can be null; onPageSelected checks it before calling. A later setNotificationLoadable call
     * replaces it.
     */
    private ItemLoadable mNotificationLoadable;

    private NotificationCheckEvent mNotificationPostEvent;

    /**
     * Each animation is built once in createButtonAnimations. Their listeners switch button
     * visibility at start and end, and the show/hide methods check getAnimation() so that two
     * fades never overlap.
     */
    private Animation mFadeInFloatingButtons;
    private Animation mFadeOutFloatingButtons;
    private Animation mFadeOutSingleFloatingButton;
    private Animation mFadeOutCalendarButton;

    /**
     * True while the post tutorial has not been recorded, so fades show and hide the tutorial
     * bubble together with the post button.
     */
    private boolean isVisibleTutorialEntryPost;

    // 各タブに表示されているフラグメント
    FeedSwitchFragment mFeedSwitchFragment;
    /**
     * These four fields are set only in PagerAdapter.getItem. FragmentPagerAdapter calls getItem
     * only when no fragment exists yet for that position, so a field stays null until then, and
     * the tracking code checks for null.
     */
    NotificationFragment mNotificationFragment;
    FindSwitchFragment mFindSwitchFragment;
    MyPageFragment mMyPageFragment;


    /**
     * 通知情報取得インターフェースを設定
     */
    public void setNotificationLoadable(ItemLoadable loadable) {
        mNotificationLoadable = loadable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        ButterKnife.inject(this);

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mPagerAdapter);
        // 横にスワイプしても各ページは全てキャッシュさせておく
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());

        // The activity is registered as page-change listener on the tab strip, not on the pager
        // itself, and onPageSelected is reached through that listener.
        mTab.setViewPager(mViewPager);
        mTab.setOnPageChangeListener(this);

        // フローティングボタンのアニメーションを事前に作成しておく
        createButtonAnimations();

        // ソフトキーボード表示を検知したら投稿ボタンを隠すリスナを生成
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // Kept as a field so each layout pass reuses one Rect instead of allocating a
                    // new one.
                    Rect rect = new Rect();

                    // 画面全体の高さ
                    float  screenHeight = (float)getResources().getDisplayMetrics().heightPixels;
                    // Screen height and threshold are read once, when the listener is created, not
                    // on every layout pass.
                    float thresholdInPixel = (float)KEYBOARD_DETECT_BOTTOM_THRESHOLD_DP * getResources().getDisplayMetrics().density;


                    @Override
                    public void onGlobalLayout() {
                        // Example: on a 1920px screen the keyboard lifts the visible bottom to
                        // 1100, so the margin is 820, which is over 300, and both views are
                        // hidden. This listener only hides them; they come back through
                        // showEntryButton, because it fades in whenever the post button is GONE.
                        mRootView.getWindowVisibleDisplayFrame(rect);
                        float bottomMargin = Math.abs(rect.bottom - screenHeight);
                        if (bottomMargin > thresholdInPixel) {
                            mEntryButton.setVisibility(View.GONE);
                            mTutorialEntryPost.setVisibility(View.GONE);
                        }

                    }
                });


        // 表示すべきページがIntentのExtraで指定されていれば、該当のページを表示
        int initialPosition = getIntent().getIntExtra(ARG_CURRENT_POSITION, POSITION_FEED);
        // Any position outside 0–3 matches no case in sendInitialPageViewTracking, so no initial
        // page view is sent for it.
        mViewPager.setCurrentItem(initialPosition);
        // Sends a fixed page-view name per tab directly, rather than relaying through the tab
        // fragments as sendPageViewTracking does.
        sendInitialPageViewTracking(initialPosition);

        // まだTutorialSwipe未実施の場合、チュートリアルページを表示
        if (!RecorderUtil.load(this, LoginUserLogic.getInstance().getLoginUserId()).get("TUTORIAL_SWIPE").didRecorded()) {
            // Recorded before the tutorial is shown, so for this login user it appears only on the
            // first launch.
            RecorderUtil.load(this, LoginUserLogic.getInstance().getLoginUserId()).get("TUTORIAL_SWIPE").record();
            TutorialSwipeFragment tutorialFragment = TutorialSwipeFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Added over android.R.id.content so the tutorial covers the whole activity content,
            // tabs included.
            fragmentTransaction.add(android.R.id.content, tutorialFragment);
            fragmentTransaction.commit();
        }

        // チュートリアルポスト未実施の場合、投稿ボタンにチュートリアル表示
        if (!RecorderUtil.load(this, LoginUserLogic.getInstance().getLoginUserId()).get("TUTORIAL_POST").didRecorded()) {
            // The post tutorial is not recorded here; postEntry records it on the first tap of the
            // post button.
            mTutorialEntryPost.setVisibility(View.VISIBLE);
            isVisibleTutorialEntryPost = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkAppVersion();
        // Started here and stopped in onPause, so notification checks run only between resume and
        // pause.
        NotificationCheckManager.getInstance().start();

        // ユーザアイコンの表示をリフレッシュ
        LoginUserLogic.getInstance().getUser(false, new ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(UserDetail user, boolean immediate) {
                Timber.d("Refresh user thumbnail on MainTab : " + user.getThumbnailPhotoUrl() + ", " + user.getThumbnailPhotoType());
                mTab.setUserThumbnail(user.getThumbnailPhotoUrl(), user.getThumbnailPhotoType());
                mTab.refreshUserThumbnail();
            }

            @Override
            public void onDataNotFound() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });

        // アプリへ復帰時もタブ画面を開いたトラッキングを送る
        sendPageViewTracking(mViewPager.getCurrentItem());
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, which mirrors the start after super.onResume.
        NotificationCheckManager.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // First press shows a toast and arms a timer that clears the flag after
        // INTERVAL_ENABLE_APPLICATION_END ms; a second press before that calls finish.
        if (!hasBackKeyTimer) {
            hasBackKeyTimer = true;
            Toast.makeText(this, getString(R.string.label_application_end), Toast.LENGTH_SHORT).show();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hasBackKeyTimer = false;
                    // Cancelling the Timer from inside its only task ends the Timer's thread once
                    // this run returns.
                    timer.cancel();
                }
            }, INTERVAL_ENABLE_APPLICATION_END);
        } else {
            finish();
        }
    }

    @OnClick(R.id.btn_tweet)
    public void postEntry() {
        // The first tap clears the flag and records TUTORIAL_POST, so the bubble is gone now and
        // on later launches.
        if (isVisibleTutorialEntryPost) {
            isVisibleTutorialEntryPost = false;
            RecorderUtil.load(this, LoginUserLogic.getInstance().getLoginUserId()).get("TUTORIAL_POST").record();
            mTutorialEntryPost.setVisibility(View.GONE);
        }
        Intent intent = new Intent(this, PostEntryActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_calendar)
    public void openCalendar() {
        CalendarDialogFragment.showCalendarDialog(getSupportFragmentManager(), "me");
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // 選択されたタブに応じてフローティングボタンの表示を切り替える
        if (i == POSITION_NOTIFICATION) {
            hideEntryButton();

        } else if (i == POSITION_MY_PAGE) {
            showEntryButton();

        } else {
            hideCalendarButton();
        }

        // 通知ページが選択された場合、未読の新着フラグを下げる
        if (mNotificationHasNewItem && i == POSITION_NOTIFICATION && mNotificationLoadable != null) {
            mNotificationLoadable.onNewItemAvailable();
            mNotificationHasNewItem = false;
        }

        // タブ切替時にSoftInputを閉じる
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS closes a keyboard the user opened implicitly, but not one that was
        // forced open.
        imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // ページ画面トラッキング
        sendPageViewTracking(i);

    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * TITLES.length sets the page count, so TAB_IMAGE_RES_IDS must have the same length and
         * order.
         */
        private final String[] TITLES = {"フィード", "みつける", "通知", "MyDallevan"};
        private final int[] TAB_IMAGE_RES_IDS =
                {R.drawable.ic_main_tab_home, R.drawable.ic_main_tab_find,
                        R.drawable.ic_main_tab_notice, R.drawable.ic_main_tab_myself};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each case also stores the new fragment in the activity field that
            // sendPageViewTracking uses.
            switch (position) {
                case POSITION_FEED:
                    mFeedSwitchFragment = FeedSwitchFragment.newInstance(position);
                    return mFeedSwitchFragment;

                case POSITION_FIND:
                    mFindSwitchFragment = FindSwitchFragment.newInstance(position);
                    return mFindSwitchFragment;

                case POSITION_MY_PAGE:
                    mMyPageFragment = MyPageFragment.newInstance(position);
                    return mMyPageFragment;

                case POSITION_NOTIFICATION:
                    mNotificationFragment = NotificationFragment.newInstance(position);
                    return mNotificationFragment;
            }

            // Shouldn't happen.
            throw new IllegalArgumentException("Illegal position requested.");
        }

        @Override
        public int getCount() {
            // Four pages; onCreate also uses this value as the offscreen page limit.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // There is no bounds check, so a position outside the array throws
            // ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }

        /**
         * タブページに対応するアイコン画像のリソースIDを返す
         */
        public int getTabImageResId(int position) {
            // Indexed the same way as TITLES.
            return TAB_IMAGE_RES_IDS[position];
        }
    }

    /**
     * Callback registered through setNotificationLoadable; onPageSelected calls onNewItemAvailable
     * when the notification tab is opened while unread items are flagged.
     */
    public interface ItemLoadable {
        public void onNewItemAvailable();
    }

    /**
     * Builds the chained fades. The fade-in shows the post button, and at its end, on My Page
     * only, starts the calendar fade-in. The two-button fade-out starts on the calendar, and at
     * its end starts the single fade-out on the post button and tutorial. Only the single
     * fade-out's end sets the views GONE.
     */
    private void createButtonAnimations() {
        // カレンダーボタンを単独で表示するアニメーションを作成
        final Animation fadeInCalendar = AnimationUtils.loadAnimation(this, R.anim.floating_button_in);
        // Kept local because only the fade-in's end listener starts it. The calendar is made
        // visible at start so the fade can be seen.
        fadeInCalendar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCalendarButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // ボタンをスライドインするアニメーションを定義
        mFadeInFloatingButtons = AnimationUtils.loadAnimation(this, R.anim.floating_button_in);
        mFadeInFloatingButtons.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set at start, since the post button was GONE before this fade.
                mEntryButton.setVisibility(View.VISIBLE);
                if (isVisibleTutorialEntryPost) {
                    mTutorialEntryPost.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // MyPageが表示されている場合、カレンダーボタンの表示アニメーションを開始
                if (isMyPageShowing()) {
                    // Checked at end, not at start, so the calendar follows the post button and
                    // does not fade in alongside it.
                    mCalendarButton.startAnimation(fadeInCalendar);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        // 投稿ボタンのみを非表示にするアニメーションを定義
        mFadeOutSingleFloatingButton = AnimationUtils.loadAnimation(this, R.anim.floating_button_out);
        mFadeOutSingleFloatingButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // This instance is used by the post-button fade.
                mCalendarButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The buttons become GONE only once the fade has finished.
                mCalendarButton.setVisibility(View.GONE);
                mEntryButton.setVisibility(View.GONE);
                if (isVisibleTutorialEntryPost) {
                    mTutorialEntryPost.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        // Used only by hideCalendarButton; it ends with just the calendar GONE.
        mFadeOutCalendarButton = AnimationUtils.loadAnimation(this, R.anim.floating_button_out);
        mFadeOutCalendarButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCalendarButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        // ボタンをスライドアウトするアニメーションを定義
        mFadeOutFloatingButtons = AnimationUtils.loadAnimation(this, R.anim.floating_button_out);
        mFadeOutFloatingButtons.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second step of the chain: the calendar has finished fading, so now the post
                // button and the tutorial fade out.
                mEntryButton.startAnimation(mFadeOutSingleFloatingButton);
                if (isVisibleTutorialEntryPost) {
                    mTutorialEntryPost.startAnimation(mFadeOutSingleFloatingButton);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // メインタブのScroll状態が変化
    public void onEvent(MainTabScrollEvent event) {
        // 通知画面以外のみ処理
        if (mViewPager.getCurrentItem() != POSITION_NOTIFICATION) {
            // 表示中のタブのみ有効
            if (mViewPager.getCurrentItem() == event.getPosition()) {
                // SHOW_BUTTON shows the buttons and HIDE_BUTTON hides them; STAY changes nothing.
                switch (ViewUtil.checkScrollState(event.getDeltaY())) {
                    // Reached only for events from the displayed tab, and never on the
                    // notification tab; checkScrollState classifies the event's deltaY.
                    case ViewUtil.SCROLL_STATE_SHOW_BUTTON:
                        showEntryButton();
                        break;

                    case ViewUtil.SCROLL_STATE_HIDE_BUTTON:
                        hideEntryButton();
                        break;
                }
            }
        }
    }


    /**
     * The badge changes only when isChangeTab is true, while the notification unread flag is
     * stored either way. Feed events store no flag.
     */
    public void onEvent(NotificationCheckEvent event) {
        Timber.d("check notification badge event called.");

        switch (event.getCheckType()) {
            case NotificationCheckEvent.CHECK_TYPE_NOTIFICATION:
                if (event.isChangeTab()) {
                    mTab.setNotificationBadge(POSITION_NOTIFICATION, event.hasUnRead());
                }
                // 通知情報更新時は新着フラグを保存しておく
                mNotificationHasNewItem = event.hasUnRead();
                break;

            case NotificationCheckEvent.CHECK_TYPE_FEED:
                if (event.isChangeTab()) {
                    mTab.setNotificationBadge(POSITION_FEED, event.hasUnRead());
                }
                break;

            // Other check types are ignored.
            default:
                break;
        }



    }

    /**
     * Does nothing while either button is animating or while the post button is already shown;
     * tutorial visibility follows the same fade.
     */
    private void showEntryButton() {
        if (mEntryButton.getAnimation() == null && mCalendarButton.getAnimation() == null) {
            if (mEntryButton.getVisibility() == View.GONE) {
                mEntryButton.startAnimation(mFadeInFloatingButtons);
                if (isVisibleTutorialEntryPost) {
                    mTutorialEntryPost.startAnimation(mFadeInFloatingButtons);
                }
            }
        }
    }

    /**
     * When the calendar is visible, the chained fade starts from the calendar; otherwise only the
     * post button and tutorial fade out.
     */
    private void hideEntryButton() {
        if (mEntryButton.getAnimation() == null && mCalendarButton.getAnimation() == null) {
            if (mEntryButton.getVisibility() != View.GONE) {
                if (mCalendarButton.getVisibility() == View.VISIBLE) {
                    mCalendarButton.startAnimation(mFadeOutFloatingButtons);
                } else {
                    mEntryButton.startAnimation(mFadeOutSingleFloatingButton);
                    if (isVisibleTutorialEntryPost) {
                        mTutorialEntryPost.startAnimation(mFadeOutSingleFloatingButton);
                    }
                }
            }
        }
    }

    /**
     * Called for the Feed and Find tabs; it fades out only the calendar.
     */
    private void hideCalendarButton() {
        // フローティングボタンが動作中、カレンダーボタンが動作中、カレンダーボタンが非表示中
        // の場合何もしない
        if (mEntryButton.getAnimation() != null || mCalendarButton.getAnimation() != null ||
                mCalendarButton.getVisibility() == View.GONE) {
            return;
        }
        // Hides only the calendar button; the post button stays.
        mCalendarButton.startAnimation(mFadeOutCalendarButton);
    }

    private boolean isMyPageShowing() {
        // Null-safe because it is read from an animation callback; true only on the My Page tab.
        return mViewPager != null && mViewPager.getCurrentItem() == POSITION_MY_PAGE;
    }

    public static void start(Activity activity) {
        // Opens on the Feed tab.
        activity.startActivity(createIntent(activity, POSITION_FEED));
    }

    public static void start(Activity activity, int currentPostion) {
        activity.startActivity(createIntent(activity, currentPostion));
    }

    public static void startAsUp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward and clears any activities
        // above it. No position extra is sent, so a new instance would open on Feed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        return createIntent(context, POSITION_FEED);
    }

    public static Intent createIntent(Context context,int currentPosition) {
        Intent intent = new Intent(context, MainActivity.class);
        // With SINGLE_TOP, an instance already on top is reused, and the position extra is read
        // only in onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(ARG_CURRENT_POSITION, currentPosition);
        return intent;
    }

    /**
     * ページ画面トラッキングを中継する
     * @param position 表示中のタブのポジション
     */
    private void sendPageViewTracking(int position) {
        // Relays to the fragment of the given tab and skips tabs whose fragment is still null.
        switch (position) {
            case POSITION_FEED:
                if (mFeedSwitchFragment != null) {
                    mFeedSwitchFragment.sendMainTabPageViewTracking();
                }
                break;

            case POSITION_FIND:
                if (mFindSwitchFragment != null) {
                    mFindSwitchFragment.sendMainTabPageViewTracking();
                }
                break;

            case POSITION_NOTIFICATION:
                if (mNotificationFragment != null) {
                    mNotificationFragment.sendMainTabPageViewTracking();
                }
                break;

            case POSITION_MY_PAGE:
                if (mMyPageFragment != null) {
                    mMyPageFragment.sendMainTabPageViewTracking();
                }
                break;
        }
    }

    /**
     * 画面生成時のトラッキングを送信する
     * @param position 初期表示時のタブのポジション
     */
    private void sendInitialPageViewTracking(int position) {
        // Positions without a case send nothing.
        switch (position) {
            case POSITION_FEED:
                TrackingLogic.getInstance().sendPageView("display_feed");
                break;

            case POSITION_FIND:
                TrackingLogic.getInstance().sendPageView("display_find_tag");
                break;

            case POSITION_NOTIFICATION:
                TrackingLogic.getInstance().sendPageView("display_notification");
                break;

            case POSITION_MY_PAGE:
                TrackingLogic.getInstance().sendPageView("display_mypage_entry");
                break;
        }
    }
}
