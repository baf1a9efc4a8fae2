/*
 * Shows the signed-in user's profile header inside my page. It loads the user through
 * LoginUserLogic, installs a pager adapter built from the result, loads the cover photo and
 * requests content counts for "me". In main-page mode the inline settings button is shown;
 * otherwise the fragment adds an options menu with a settings item and sets the toolbar title to
 * the user's nickname. Returning from settings with RESULT_OK reloads both the profile and the
 * counts.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.dallevan.R;
import jp.dallevan.activity.ActionBarActivity;
import jp.dallevan.activity.SettingActivity;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.model.image.ImageLoader;

public class MyPageProfileFragment extends UserPageProfileFragment {

    private static final String ARG_IS_MAIN_PAGE = "is_main_page";

    /**
     * Passed to SettingActivity and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_SETTING = 1;
    /**
     * True when embedded as a main-screen tab; set from the argument in onCreate.
     */
    private boolean mIsMainPage;

    public static  MyPageProfileFragment newInstance(boolean isMainPage) {
        MyPageProfileFragment fragment = new MyPageProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_MAIN_PAGE, isMainPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsMainPage = getArguments().getBoolean(ARG_IS_MAIN_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass inflates and binds the views, so mSettingBtn is usable after this call.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (mIsMainPage) {
            mSettingBtn.setVisibility(View.VISIBLE);
        } else {
            // Outside main-page mode the menu provides settings in place of the inline button.
            setHasOptionsMenu(true);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, because the callbacks use getActivity() for image loading
        // and the toolbar. The false argument requests fresh data, not the cached user.
        getUserProfile(false);
        getUserContentsCount("me");
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the my_page menu, whose action_settings item is handled below.
        getActivity().getMenuInflater().inflate(R.menu.my_page, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        // The settings item is consumed here; any other item falls through to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            showSettingPage();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @OnClick(R.id.mypage_follow)
    public void showFollowList() {
        showFollowUserList("me");
    }

    @OnClick(R.id.mypage_follower)
    public void showFollowerList() {
        showFollowerList("me");
    }

    @OnClick(R.id.mypage_follow_tag)
    public void showFollowTagList() {
        showFollowTagList("me");
    }

    @OnClick(R.id.btn_setting)
    public void showSettingPage() {
        // Started for a result so that onActivityResult can refresh when settings return OK.
        SettingActivity.startForResult(this, REQUEST_CODE_SETTING);
    }

    /**
     * isCache true takes LoginUserLogic's cached user; false fetches it again.
     */
    protected void getUserProfile(boolean isCache) {
        ApiLogic.Callbacks.OnGetUserListener callback =
                new ApiLogic.Callbacks.OnGetUserListener() {

                    @Override
                    public void onSuccess(UserDetail user, boolean immediate) {
                        // A response that arrives while mViewPager is null is dropped before any
                        // field changes.
                        if (mViewPager == null) {
                            return;
                        }

                        MyPageProfileFragment.this.mUser = user;
                        // Each load builds a new adapter, so the pager reflects the user just
                        // fetched.
                        MyPageProfileFragment.this.mPagerAdapter = new UserProfilePagerAdapter(user);
                        MyPageProfileFragment.this.mViewPager.setAdapter(mPagerAdapter);

                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.loadPublicImage(getActivity(), user.getCoverPhotoUrl(), mUserCover);

                        // The cast requires the host to be an ActionBarActivity whenever the
                        // fragment is not in main-page mode.
                        if (!mIsMainPage) {
                            ((ActionBarActivity) getActivity())
                                    .setToolbarTitle(mUser.getNickName());
                        }
                    }

                    @Override
                    public void onDataNotFound() {

                    }

                    @Override
                    public void onFailure(Exception error) {

                    }
                };

        // The flag is inverted before the call: refresh calls getUserProfile(false), which becomes
        // getUser(true, callback).
        LoginUserLogic.getInstance().getUser(!isCache, callback);
    }

    @Override
    public void refresh() {
        getUserProfile(false);
        getUserContentsCount("me");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for REQUEST_CODE_SETTING triggers a refresh; any other result goes to
        // the superclass.
        if (REQUEST_CODE_SETTING == requestCode && Activity.RESULT_OK == resultCode) {
            refresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
