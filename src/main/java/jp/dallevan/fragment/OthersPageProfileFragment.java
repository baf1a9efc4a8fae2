/*
 * Shows another user's profile, loaded by the ID given to newInstance, and lets the viewer follow,
 * send a follow request, block, subscribe to push updates or report that user. onCreate reads the
 * ID from the arguments, and onActivityCreated and refresh use it to fetch the profile and content
 * counts. The profile callback stores mUser, which every action method reads, so the actions
 * depend on a fetch having succeeded. Follow state travels over the EventBus: refreshFollowStatus
 * posts a FollowStatusChangedEvent that onEvent turns into the button's look, and the fragment is
 * registered only between onResume and onPause. Popups from the toolbar and from the follow button
 * both send their choices to onMenuItemClick.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import jp.dallevan.R;
import jp.dallevan.activity.ActionBarActivity;
import jp.dallevan.activity.SettingActivity;
import jp.dallevan.api.response.User;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.event.FollowStatusChangeRequestEvent;
import jp.dallevan.event.FollowStatusChangedEvent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.IntentLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.PushLogic;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.model.image.ImageLoader;

/**
 * 他のユーザーのプロフィールフラグメント
 */
public class OthersPageProfileFragment extends UserPageProfileFragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Bundle key under which newInstance stores the profile owner's ID and onCreate reads it back.
     */
    private static final String ARG_USER_ID = "user_id";

    /**
     * ID of the profile owner, set in onCreate and passed to the profile fetch, the content count
     * call and the follow, follower and tag list openers.
     */
    private String mUserIdSynonym;

    /**
     * インスタンスを生成します。
     *
     * @param userIdSynonym 表示するユーザーのID
     * @return {@link OthersPageProfileFragment OthersPageProfileFragment}
     */
    public static OthersPageProfileFragment newInstance(String userIdSynonym) {
        OthersPageProfileFragment fragment = new OthersPageProfileFragment();
        // The ID goes into the arguments bundle rather than a constructor parameter, so it
        // survives when the framework re-creates the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userIdSynonym);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments, getArguments() returns null
        // here.
        mUserIdSynonym = getArguments().getString(ARG_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Shows the follow button, whose look this fragment drives through the
        // FollowStatusChangedEvent handler and whose taps go to switchFollowState.
        mFollowBtn.setVisibility(View.VISIBLE);
        // Without this call onCreateOptionsMenu is not invoked, and the user_page menu with its
        // settings item never appears.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the profile fetch; its callback fills mUser, the pager and the toolbar title once
        // the result arrives.
        getUserProfile();
        getUserContentsCount(mUserIdSynonym);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while the fragment is resumed, so a follow-state event posted
        // while it is paused does not reach onEvent and does not update the button.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.user_page, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_settings) {
            // Until the profile has loaded there is no block state to pick a menu from, so the tap
            // is consumed and nothing is shown.
            if (mUser == null) {
                return true;
            }
            View anchor = getActivity().findViewById(item.getItemId());
            PopupMenu popup = new PopupMenu(getActivity(), anchor);
            popup.setOnMenuItemClickListener(this);
            // The report menu variant follows the block flag in mUser, which blockUser and
            // unBlockUser update after a successful call.
            if (mUser.isBlocked()) {
                popup.inflate(R.menu.sheets_user_report_user_blocked);
            } else {
                popup.inflate(R.menu.sheets_user_report_user);
            }
            popup.show();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view references before the parent tears the view down.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // One handler serves every popup this fragment shows, both the report menus and the follow
        // menus. Each known item starts one server action. Any other ID falls through and is still
        // reported as handled.
        switch (menuItem.getItemId()) {
            case R.id.follow_off:
                unFollow();
                break;

            case R.id.push_on:
                setUserUpdatePushOn();
                break;

            case R.id.push_off:
                setUserUpdatePushOff();
                break;

            case R.id.block_on:
                blockUser();
                break;

            case R.id.block_off:
                unBlockUser();
                break;

            case R.id.report_user:
                reportUser();
                break;
        }

        return true;
    }

    /**
     * フォローリスト一覧表示イベントを発火します。
     */
    @OnClick(R.id.mypage_follow)
    public void showFollowList() {
        // Delegates to the parent's list opener, passing the profile owner's ID.
        showFollowUserList(mUserIdSynonym);
    }

    /**
     * フォロワーリスト一覧表示イベントを発火します。
     */
    @OnClick(R.id.mypage_follower)
    public void showFollowerList() {
        showFollowerList(mUserIdSynonym);
    }

    /**
     * フォロー中のタグ一覧表示イベントを発火します。
     */
    @OnClick(R.id.mypage_follow_tag)
    public void showFollowTagList() {
        showFollowTagList(mUserIdSynonym);
    }

    /**
     * 設定画面表示イベントを発火します。
     */
    @OnClick(R.id.btn_setting)
    public void showSettingPage() {
        SettingActivity.start(getActivity());
    }

    @Override
    public void refresh() {
        getUserProfile();
        getUserContentsCount(mUserIdSynonym);
    }

    /**
     * リクエスト状態に応じた処理を実行します。（フォローする/キャンセルする/リクエスト）
     *
     * @param view フォローボタン
     */
    @OnClick(R.id.btn_follow)
    public void switchFollowState(View view) {
        // Taps before the profile has loaded do nothing.
        if (mUser != null) {
            User.FollowStatus followStatus = mUser.getFollowStatus();
            // Order of cases: already following opens a menu with unfollow and push choices; a
            // pending request is withdrawn; otherwise the user's follow-request flag picks
            // requestFollow or follow. Example: not followed, not requested, flag true leads to
            // requestFollow.
            if (followStatus.isFollowed()) {
                PopupMenu popup = new PopupMenu(getActivity(), view);
                popup.setOnMenuItemClickListener(this);
                // The push variant is chosen from mUser.isSubscribed, which setUserUpdatePushOn
                // and setUserUpdatePushOff keep current after each successful call.
                if (mUser.isSubscribed()) {
                    popup.inflate(R.menu.sheets_user_follow_push);
                } else {
                    popup.inflate(R.menu.sheets_user_follow_nopush);
                }

                popup.show();
            } else if (followStatus.isRequested()) {
                withdrawRequestFollow(); // リクエストキャンセル
            } else {
                if (mUser.isFollowrequestFlag()) {
                    requestFollow(); // リクエスト
                } else {
                    follow(); // フォローする
                }
            }
        }
    }

    public void onEvent(FollowStatusChangeRequestEvent event) {
        // Lets other components trigger the same logic as a tap on the follow button, which also
        // serves as the popup anchor.
        switchFollowState(mFollowBtn);
    }

    /**
     * ユーザープロフィールを取得します。
     */
    private void getUserProfile() {
        ApiLogic.Callbacks.OnGetUserListener listener = new ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(UserDetail user, boolean immediate) {
                // The callback can arrive after the fragment has left its activity; getActivity()
                // is then null, and the check skips every view update.
                ActionBarActivity activity = (ActionBarActivity) getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // Stores the user that all later actions read; a new pager adapter is built so
                    // the pages reflect this user.
                    mUser = user;
                    mPagerAdapter = new UserProfilePagerAdapter(user);
                    mViewPager.setAdapter(mPagerAdapter);
                    ImageLoader.getInstance().loadPublicImage(getActivity(),
                            user.getCoverPhotoUrl(), mUserCover);

                    // Posts the loaded follow state so the button updates through onEvent; this
                    // only works while the fragment is registered.
                    refreshFollowStatus();
                    activity.setToolbarTitle(mUser.getNickName());
                }
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onDataNotFound() {

            }
        };

        UserLogic.getInstance().getUser(mUserIdSynonym, listener);
    }

    public void onEvent(FollowStatusChangedEvent event) {
        // Followed takes priority over requested. When neither is true, only the selected state is
        // cleared and the image stays as last set.
        if (event.isFollowed()) {
            mFollowBtn.setImageResource(R.drawable.btn_follow_user);
            mFollowBtn.setSelected(true);
        } else if (event.isRequested()) {
            mFollowBtn.setImageResource(R.drawable.btn_follow_user_request);
            mFollowBtn.setSelected(true);
        } else {
            mFollowBtn.setSelected(false);
        }
    }

    private void refreshFollowStatus() {
        // Posting through the bus instead of calling onEvent directly means every other subscriber
        // to FollowStatusChangedEvent also sees the change.
        EventBus.getDefault().post(new FollowStatusChangedEvent(
                mUser.getFollowStatus().isFollowed(),
                mUser.getFollowStatus().isRequested()));
    }

    private void follow() {
        // Reads mUser at once, so it relies on the null check in switchFollowState. Local state
        // changes only after the server reports success.
        UserLogic.getInstance().followUser(mUser.getUserId(),
                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // mUser may have been reloaded or cleared while the call ran; the check
                        // guards the read, and the update goes to whatever user object is current.
                        if (mUser != null) {
                            mUser.getFollowStatus().setFollowed(true);
                            refreshFollowStatus();

                            // Right after following, a push-only menu offers the viewer update
                            // notifications for this user.
                            PopupMenu popup = new PopupMenu(getActivity(), mFollowBtn);
                            popup.setOnMenuItemClickListener(OthersPageProfileFragment.this);
                            popup.inflate(R.menu.sheets_user_follow_push_only);
                            popup.show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }
        );
    }


    private void unFollow() {
        // Reached only from a follow popup, which is shown only when mUser was non-null.
        UserLogic.getInstance().unFollowUser(mUser.getUserId(),
                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (mUser != null) {
                            mUser.getFollowStatus().setFollowed(false);
                            refreshFollowStatus();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }
        );
    }

    private void requestFollow() {
        UserLogic.getInstance().requestFollowUser(mUser.getUserId(),
                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (mUser != null) {
                            // Marks the request as pending, so the next tap goes to
                            // withdrawRequestFollow.
                            mUser.getFollowStatus().setRequested(true);
                            refreshFollowStatus();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }
        );
    }

    private void withdrawRequestFollow() {
        UserLogic.getInstance().withdrawRequestFollowUser(mUser.getUserId(),
                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (mUser != null) {
                            // Clearing the pending flag sends the next tap back to requestFollow
                            // or follow, depending on the user's follow-request flag.
                            mUser.getFollowStatus().setRequested(false);
                            refreshFollowStatus();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }
        );
    }

    private void setUserUpdatePushOn() {
        PushLogic.getInstance().setUserUpdatePushOn(mUser.getUserId(),
                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (mUser != null) {
                            // Only the local flag changes; it decides which follow menu variant
                            // switchFollowState opens next.
                            mUser.setSubscribed(true);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }
        );
    }

    private void setUserUpdatePushOff() {
        PushLogic.getInstance().setUserUpdatePushOff(mUser.getUserId(),
                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (mUser != null) {
                            mUser.setSubscribed(false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }
        );

    }

    private void blockUser() {
        UserLogic.getInstance().blockUser(mUser.getUserId(),
                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (mUser != null) {
                            // Updates the local block flag, which decides which report menu the
                            // settings item shows next.
                            mUser.setBlocked(true);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }
        );
    }

    private void unBlockUser() {
        UserLogic.getInstance().unBlockUser(mUser.getUserId(),
                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (mUser != null) {
                            mUser.setBlocked(false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }
        );
    }

    private void reportUser() {
        // Hands the logged-in user's ID and the reported user's ID to a report mail intent.
        IntentLogic.getInstance()
                .sendReportMail(getActivity(),
                        LoginUserLogic.getInstance().getLoginUserId(),
                        mUser.getUserId());
    }
}
