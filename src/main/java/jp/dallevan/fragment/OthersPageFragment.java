/*
 * Shows another user's page on top of UserPageFragment. The user is chosen by a string argument,
 * either a numeric ID or the marker "staff". onCreate fills in inherited settings: the calendar
 * button, the empty and private views, and the ad location. onCreateView sets up the shared layout
 * and attaches a profile child fragment. The calendar floating button fades in and out through the
 * base class's show and hide hooks. The fragment stays registered on EventBus only between
 * onResume and onPause.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import jp.dallevan.R;
import jp.dallevan.component.EmptyComponent;
import jp.dallevan.component.PrivateComponent;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.utils.AnimationUtil;

public class OthersPageFragment extends UserPageFragment
{
    private static final String ARG_USER_ID  = "user_id";

    private Animation mFadeInCalendar;
    private Animation mFadeOutCalendar;

    public static OthersPageFragment newInstance(long userId) {
        OthersPageFragment fragment = new OthersPageFragment();
        Bundle args = new Bundle();
        // The ID is stored as text so the same key can hold either a numeric ID or the staff
        // marker.
        args.putString(ARG_USER_ID, Long.toString(userId));
        fragment.setArguments(args);
        return fragment;
    }

    public static OthersPageFragment newInstanceAsDallevanStaff() {
        OthersPageFragment fragment = new OthersPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, "staff");
        fragment.setArguments(args);
        return fragment;
    }

    public OthersPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The argument is always set by either factory method; a fragment built with the bare
        // constructor has no arguments.
        mUserIdSynonym = getArguments().getString(ARG_USER_ID);
        // Inherited settings for this page; the base class's code reads them.
        mHasCalendarButton = true;

        mEmptyView        = new EmptyComponent(getActivity())
                                .setIcon(R.drawable.ic_empty)
                                .setMessage(getString(R.string.empty_message_entry))
                                .getView();
        mPrivateComponent = new PrivateComponent(getActivity());

        mAdLocation = "user_page";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_page, container, false);
        ButterKnife.inject(this, view);

        View listHeaderPlaceholder = inflater.inflate(R.layout.list_placeholder_user_page_header, null, false);
        setUpView(view, listHeaderPlaceholder);

        // Setup Profile Header
        OthersPageProfileFragment existing = (OthersPageProfileFragment) getChildFragmentManager()
                .findFragmentById(R.id.mypage_user_profile_container);
        mProfileFragment = existing != null ? existing : OthersPageProfileFragment.newInstance(mUserIdSynonym);
        // The refresh layout is set on both a new and a reused profile fragment.
        mProfileFragment.setSwipeRefreshLayout(mSwipeRefreshLayout);
        if (existing == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.mypage_user_profile_container, mProfileFragment)
                    .commit();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so events are received only while the
        // page is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Both animations target the calendar button, which must already be injected when this runs.
     */
    @Override
    protected void createButtonAnimations() {
        mFadeInCalendar  = AnimationUtil.createShowFloatingAnimation(getActivity(), mCalendarButton);
        mFadeOutCalendar = AnimationUtil.createHideFloatingAnimation(getActivity(), mCalendarButton);
    }

    @Override
    protected void showFloatingButton() {
        showCalendarButton();
    }

    @Override
    protected void hideFloatingButton() {
        hideCalendarButton();
    }

    private void showCalendarButton() {
        // Fades in only when no animation is running and the button is not yet visible. Repeated
        // scroll-driven calls therefore do not restart the animation midway.
        if(mCalendarButton.getAnimation() == null && mCalendarButton.getVisibility() != View.VISIBLE) {
            mCalendarButton.startAnimation(mFadeInCalendar);
        }
    }

    private void hideCalendarButton() {
        // The same guard for hiding: no restart while animating, and nothing to do once the button
        // is gone.
        if(mCalendarButton.getAnimation() == null && mCalendarButton.getVisibility() != View.GONE) {
            mCalendarButton.startAnimation(mFadeOutCalendar);
        }
    }



    @Override
    protected void sendPageViewTracking() {
        // No page view is sent while the calendar dialog is showing over the page.
        if(!CalendarDialogFragment.isShowing(getChildFragmentManager())) {
            TrackingLogic.getInstance().sendPageView("display_otherspage_entry");
        }
    }

    @Override
    protected void sendRefreshTracking() {
        // Only a refresh event is sent here, with no page view.
        TrackingLogic.getInstance().send("refresh", "otherspage_entry");
    }
}
