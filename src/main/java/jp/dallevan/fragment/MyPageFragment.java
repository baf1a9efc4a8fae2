/*
 * Shows the signed-in user's entry list, either as a standalone page or as a tab of the main
 * screen, on top of the shared user page list behavior. A non-negative position argument selects
 * tab mode: the floating calendar and post buttons are hidden, list scroll events are passed on as
 * main tab scroll events, and page views are tracked through sendMainTabPageViewTracking. A
 * negative position, the default, keeps the calendar button and tracks through
 * sendPageViewTracking. While resumed, the fragment handles scroll, tab reselect and new-entry
 * events from the default EventBus. It also owns a child profile fragment that shares its swipe
 * refresh layout.
 */
package jp.dallevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.event.MainTabCurrentItemClickEvent;
import jp.dallevan.event.MainTabScrollEvent;
import jp.dallevan.event.PostEntryEvent;
import jp.dallevan.event.UserPageScrollEvent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.utils.AnimationUtil;

public class MyPageFragment extends UserPageFragment {

    private static final String ARG_POSITION = "position";

    @InjectView(R.id.btn_tweet)
    ImageButton mEntryButton;

    private Animation mFadeInFloatingButtons;
    private Animation mFadeOutFloatingButtons;

    /**
     * Tab index in the main screen, or -1 for the standalone page; read from the arguments in
     * onCreate.
     */
    private int mPosition;

    /**
     * The last scrollY passed on, used to compute the delta for the next scroll event.
     */
    private int mScrollY;

    public static MyPageFragment newInstance() {
        // -1 selects standalone mode.
        return newInstance(-1);
    }

    public static MyPageFragment newInstance(int position) {
        MyPageFragment fragment = new MyPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both factories set arguments, so for instances made through them getArguments() is
        // non-null.
        mPosition = getArguments().getInt(ARG_POSITION);

        // These inherited fields configure the superclass: whose entries to load, the view shown
        // for an empty list, the ad placement name, and whether the calendar button is used, which
        // is true only in standalone mode.
        mUserIdSynonym = "me";
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_empty_mypage_entry, null);
        mAdLocation = "my_page";
        mHasCalendarButton = mPosition < 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_my_page, container, false);
        ButterKnife.inject(this, contentView);

        View listHeaderPlaceholder = inflater.inflate(R.layout.list_placeholder_user_page_header,
                null, false);

        setUpView(contentView, listHeaderPlaceholder);

        // When the fragment is re-created, the child manager may already hold a restored profile
        // fragment; reusing it keeps a second copy out of the container.
        MyPageProfileFragment existing = (MyPageProfileFragment) getChildFragmentManager()
                .findFragmentById(R.id.mypage_user_profile_container);
        // The profile fragment is created in main-page mode exactly when this fragment is in tab
        // mode.
        mProfileFragment = existing != null ? existing : MyPageProfileFragment.newInstance(mPosition >= 0);
        // Set on every view creation, including for a reused child, because setUpView has just
        // built a new layout.
        mProfileFragment.setSwipeRefreshLayout(mSwipeRefreshLayout);

        if (mPosition >= 0) {
            mCalendarButton.setVisibility(View.GONE);
            mEntryButton.setVisibility(View.GONE);
        }

        // The transaction runs only for a newly created profile fragment.
        if (existing == null) {
            getChildFragmentManager().beginTransaction().add(R.id.mypage_user_profile_container,
                    mProfileFragment).commit();
        }

        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to each child, so that MyPageProfileFragment can refresh after the
        // settings screen returns OK.
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        // The early return covers a child manager that has no fragment list.
        if (fragments == null) {
            return;
        }

        for (Fragment fragment : fragments) {
            // Null entries in the list are skipped.
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Register in onResume and unregister in onPause, so the onEvent methods below receive
        // events only while the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEvent(final UserPageScrollEvent event) {
        if (mPosition >= 0) {
            // Example: with mScrollY at 100 and a new scrollY of 160, the posted delta is 60 along
            // with the tab position, and mScrollY becomes 160. In standalone mode scroll events
            // are ignored.
            EventBus.getDefault().post(MainTabScrollEvent.create(
                    event.getScrollY(),
                    event.getScrollY() - mScrollY,
                    mPosition));
            mScrollY = event.getScrollY();
        }
    }

    public void onEvent(final MainTabCurrentItemClickEvent event) {
        // 3 is the my page tab
        if (MainActivity.POSITION_MY_PAGE == event.getPosition()) {
            // Reselecting the my page tab scrolls the list back to its first row.
            mListView.setSelection(0);
        }
    }

    public void onEvent(final PostEntryEvent event) {
        // After a post, user entries for "me" are fetched and the first entry returned is pushed
        // into the list, which shows the new post without a full reload. Not-found and failure
        // results are ignored.
        EntryLogic.getInstance().getUserEntries("me", false, null, 1,
                new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
            @Override
            public void onSuccess(List<EntryAll> list, String nextSinceId) {
                pushRecentEntry(list.get(0));
            }

            @Override
            public void onDataNotFound() {

            }

            @Override
            public void onFailure(Exception error) {

            }
        });
    }

    @OnClick(R.id.btn_tweet)
    public void postEntry() {
        Intent intent = new Intent(getActivity(), PostEntryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void createButtonAnimations() {
        // Both animations get both buttons. The show animation is started on mEntryButton and the
        // hide animation on mCalendarButton in the methods below.
        mFadeInFloatingButtons =
                AnimationUtil.createShowFloatingAnimation(getActivity(), mEntryButton, mCalendarButton);

        mFadeOutFloatingButtons =
                AnimationUtil.createHideFloatingAnimation(getActivity(), mCalendarButton, mEntryButton);
    }

    @Override
    protected void showFloatingButton() {
        showFloatingButtons();
    }

    @Override
    protected void hideFloatingButton() {
        hideFloatingButtons();
    }

    private void showFloatingButtons() {
        // Showing starts only when neither button is animating and the calendar button is gone, so
        // a running animation is never restarted and buttons already shown are left alone.
        if (mEntryButton.getAnimation() == null &&
                mCalendarButton.getAnimation() == null &&
                mCalendarButton.getVisibility() == View.GONE) {

            mEntryButton.startAnimation(mFadeInFloatingButtons);
        }
    }

    private void hideFloatingButtons() {
        // The reverse check: hiding starts only when neither button is animating and the entry
        // button is still visible.
        if (mEntryButton.getAnimation() == null &&
                mCalendarButton.getAnimation() == null &&
                mEntryButton.getVisibility() != View.GONE) {

            mCalendarButton.startAnimation(mFadeOutFloatingButtons);
        }
    }

    /**
     * The tab-mode counterpart of sendPageViewTracking; the position checks make exactly one of
     * the two send for a given mode. Neither sends while the calendar dialog is showing.
     */
    public void sendMainTabPageViewTracking() {
        if (mPosition >= 0 && !CalendarDialogFragment.isShowing(getChildFragmentManager())) {
            TrackingLogic.getInstance().sendPageView("display_mypage_entry");
        }
    }

    @Override
    protected void sendPageViewTracking() {
        if (mPosition < 0 && !CalendarDialogFragment.isShowing(getChildFragmentManager())) {
            TrackingLogic.getInstance().sendPageView("display_mypage_entry");
        }
    }

    @Override
    protected void sendRefreshTracking() {
        TrackingLogic.getInstance().send("refresh", "mypage_entry");
        // After a refresh the page view is recorded again, but only in tab mode, because the
        // called method checks the position.
        sendMainTabPageViewTracking();
    }
}
