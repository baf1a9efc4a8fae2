/*
 * Hosts two child fragments, a friend feed and a list of recent entries, in one container and lets
 * a spinner choose which one is shown by hiding the other. The children are created once in
 * onActivityCreated and looked up by tag after that, so the tags friend_feed and recent_entry tie
 * the spinner handler, the event handlers and tracking together. While resumed it listens on the
 * default EventBus. Scroll events from the shown child are relayed as MainTabScrollEvent with this
 * tab's index and also slide the spinner bar in or out. A tap on the current tab scrolls the shown
 * child up, and new posts and notifications are passed to the friend feed.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.adapter.SpinnerAdapter;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.event.FeedScrollEvent;
import jp.dallevan.event.MainTabCurrentItemClickEvent;
import jp.dallevan.event.MainTabScrollEvent;
import jp.dallevan.event.NotificationCheckEvent;
import jp.dallevan.event.PostEntryEvent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.ViewUtil;

/**
 * フレンドフィードと最新の投稿を切り替えるためのフラグメント<br/>
 * 「friend_feed」あるいは「recent_entry」のTagを持つFragmentを子Fragmentとして表示します。
 */
public class FeedSwitchFragment extends BaseFragment {
    /**
     * Key for the tab index in the arguments bundle; because onCreate reads it back from there,
     * the index survives recreation of the fragment.
     */
    private static final String ARG_POSITION = "position";

    /** フレンドフィード表示するためのFragment */
    private FriendFeedFragment mFriendFeedFragment;
    /** 最新の投稿を表示するためのFragment */
    private RecentEntryFragment mRecentEntryFragment;

    /**
     * Index of this fragment among the main tabs, attached to every MainTabScrollEvent this
     * fragment posts.
     */
    private int mPosition;

    /**
     * Container holding the spinner; this is the view that slides in and out as the content
     * scrolls.
     */
    @InjectView(R.id.feed_switch_container) RelativeLayout mSwitchContainer;
    @InjectView(R.id.feed_switch_spinner) Spinner mSpinner;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static FeedSwitchFragment newInstance(int position) {
        FeedSwitchFragment fragment = new FeedSwitchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the fragment to come from newInstance, since getArguments() is null otherwise.
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_switch, container, false);
        ButterKnife.inject(this, view);

        // The order of the two adds fixes the positions handled below: 0 is the friend feed and 1
        // the recent entries.
        final SpinnerAdapter<String> adapter = new SpinnerAdapter<>(getActivity());
        adapter.add(getString(R.string.feed_title_friends));
        adapter.add(getString(R.string.feed_title_new));
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        // Acts only when the chosen child is hidden, so selecting the entry
                        // already shown neither commits a transaction nor sends a page view; the
                        // hide and show calls use the fields that onActivityCreated fills.
                        if( getChildFragmentManager().findFragmentByTag("friend_feed").isHidden() ){
                            getChildFragmentManager().beginTransaction()
                                    .hide(mRecentEntryFragment)
                                    .show(mFriendFeedFragment)
                                    .commit();

                            sendFeedPageView();
                        }
                        break;
                    case 1:
                        if( getChildFragmentManager().findFragmentByTag("recent_entry").isHidden() ){
                            getChildFragmentManager().beginTransaction()
                                    .hide(mFriendFeedFragment)
                                    .show(mRecentEntryFragment)
                                    .commit();

                            sendRecentPageView();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the child fragment manager restores the children under their tags, so
        // they are reused instead of being added a second time.
        mFriendFeedFragment = (FriendFeedFragment) getChildFragmentManager().findFragmentByTag("friend_feed");
        mRecentEntryFragment = (RecentEntryFragment) getChildFragmentManager().findFragmentByTag("recent_entry");
        if( mFriendFeedFragment != null && mRecentEntryFragment != null ){
            return;
        }
        mFriendFeedFragment = FriendFeedFragment.newInstance();
        mRecentEntryFragment = RecentEntryFragment.newInstance();
        // First creation: both children go into the same container and the recent one is hidden,
        // so the friend feed is shown first, matching spinner position 0.
        getChildFragmentManager().beginTransaction()
                .add(R.id.feed_container, mFriendFeedFragment, "friend_feed")
                .add(R.id.feed_container, mRecentEntryFragment, "recent_entry")
                .hide(mRecentEntryFragment)
                .commit();
    }

    @Override
    public void onDestroyView() {
        // Sets the injected views to null; they are bound again only by the next onCreateView.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events reach the onEvent methods only between onResume and onPause, which is when the
        // injected views are in place.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * タブ内のFragmentのコンテンツスクロールイベント<br/>
     * 表示中の子FragmentのスクロールをMainTabScrollEventとして中継する
     * @param event コンテンツが縦スクロールしたことを表すイベント
     */
    public void onEvent(FeedScrollEvent event){
        // The event's tag names the child that scrolled; only the shown child's scroll is passed
        // on, stamped with mPosition, so a hidden child cannot move the tab bar.
        if( !getChildFragmentManager().findFragmentByTag(event.getTag()).isHidden() ){
            EventBus.getDefault().post(MainTabScrollEvent.create(
                    event.getScrollY(),
                    event.getDeltaY(),
                    mPosition));
        }

        // スクロール方向に応じてスピナーを表示・非表示にし、上端付近に戻った時にも表示する
        switch( ViewUtil.checkScrollState(event.getDeltaY()) ){
            case ViewUtil.SCROLL_STATE_SHOW_BUTTON:
                showSpinner();
                break;
            case ViewUtil.SCROLL_STATE_HIDE_BUTTON:
                hideSpinner();
                break;
        }

        // Checked after the direction switch, so near the top (for example scrollY 30 with a 48 px
        // container) a container that is already GONE is brought back.
        if( event.getScrollY() <= mSwitchContainer.getHeight() ){
            if( mSwitchContainer.getVisibility() == View.GONE ){
                showSpinner();
            }
        }
    }

    private void showSpinner(){
        // Visibility changes only when the animation ends, so the getAnimation() check keeps a
        // second slide from starting while one is still running.
        if( mSwitchContainer.getVisibility() != View.VISIBLE &&
                mSwitchContainer.getAnimation() == null ){

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    mSwitchContainer.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            mSwitchContainer.startAnimation(anim);
        }
    }

    private void hideSpinner(){
        // Counterpart of showSpinner: it does nothing when the container is already GONE or is
        // animating, and the container becomes GONE only at the end of top_out.
        if( mSwitchContainer.getVisibility() != View.GONE &&
                mSwitchContainer.getAnimation() == null ){

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    mSwitchContainer.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            mSwitchContainer.startAnimation(anim);
        }
    }

    /**
     * 現在表示しているタブがクリックされた
     * @param event
     */
    public void onEvent(MainTabCurrentItemClickEvent event){
        if( event.getPosition() == MainActivity.POSITION_FEED ){
            // Scrolls whichever child is shown to the top, then shows the switch container at
            // once, without the slide animation.
            if( getChildFragmentManager().findFragmentByTag("recent_entry").isHidden() ){
                mFriendFeedFragment.scrollTop();
            } else {
                mRecentEntryFragment.scrollTop();
            }
            mSwitchContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 記事作成されたので、最新1件を見つけてトップまで持ってくる
     * @param event
     */
    public void onEvent(PostEntryEvent event){
        // Fetches the user's own entries ("me") and hands the first entry of the returned list to
        // the friend feed; the not-found and failure cases leave the feed unchanged.
        EntryLogic.getInstance().getUserEntries("me", false, null, 1, new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
            @Override
            public void onSuccess(List<EntryAll> entries, String next) {
                mFriendFeedFragment.pushRecentEntry(entries.get(0));
            }

            @Override
            public void onDataNotFound() { }

            @Override
            public void onFailure(Exception ex) { }
        });
    }

    public void onEvent(NotificationCheckEvent event){
        // Reacts only to feed-type checks that report unread items, and the notice goes to the
        // friend feed whichever child is shown.
        if( NotificationCheckEvent.CHECK_TYPE_FEED == event.getCheckType() &&
                event.hasUnRead() ){
            mFriendFeedFragment.showNoticeRecentEntry();
        }
    }

    public void sendMainTabPageViewTracking(){
        // isVisible is also false when the child is not added or not attached, and in that case
        // the recent-entry page view is sent.
        if( getChildFragmentManager().findFragmentByTag("friend_feed").isVisible() ){
            sendFeedPageView();
        } else {
            sendRecentPageView();
        }
    }

    private void sendFeedPageView(){
        TrackingLogic.getInstance().sendPageView("display_feed");
    }
    private void sendRecentPageView(){
        TrackingLogic.getInstance().sendPageView("display_recent_entry");
    }
}
