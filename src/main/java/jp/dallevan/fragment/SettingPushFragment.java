/*
 * Shows and changes the logged-in user's four push notification settings: comment, nice, follow
 * and post entry. After activity creation it fetches the user and checks each box from its flag.
 * Each tap sends the new state of that box to UserLogic and flips the box back if the request
 * fails. A separate entry opens UserPushListActivity.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.dallevan.R;
import jp.dallevan.activity.UserPushListActivity;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;

import timber.log.Timber;

public class SettingPushFragment extends BaseFragment{

    @InjectView(R.id.cb_push_comment) CheckBox mCommentSetting;
    @InjectView(R.id.cb_push_nice) CheckBox mNiceSetting;
    @InjectView(R.id.cb_push_follow) CheckBox mFollowSetting;
    @InjectView(R.id.cb_push_update) CheckBox mUpdateSetting;

    public static SettingPushFragment newInstance() {
        return new SettingPushFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_setting_push, container, false);
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetch completes through a callback that may arrive after the views are reset.
        getPushSetting();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    private void getPushSetting() {
        // プッシュ通知の設定を取得
        LoginUserLogic.getInstance().getUser(true, new ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(UserDetail user, boolean isCash) {
                // A null field means onDestroyView already ran, so the result is dropped; the four
                // fields are bound together, so checking one covers all.
                if (mCommentSetting != null) {
                    // プッシュ通知の設定を表示
                    mCommentSetting.setChecked(user.isCommentPushFlag());
                    mNiceSetting.setChecked(user.isNicePushFlag());
                    mFollowSetting.setChecked(user.isFollowPushFlag());
                    mUpdateSetting.setChecked(user.isPostEntryPushFlag());
                }
            }

            @Override
            public void onFailure(Exception error) {
                // プッシュ通知の設定が取得できなかった時は何もしない
            }

            @Override
            public void onDataNotFound() {
                // プッシュ通知の設定が取得できなかった時は何もしない
            }
        });
    }

    @OnClick({
            R.id.cb_push_comment, R.id.cb_push_nice,
            R.id.cb_push_follow, R.id.cb_push_update
    })
    public void updatePushStatus(final CheckBox checkBox) {

        // A CheckBox toggles itself before its click listener runs, so this is the state just
        // chosen: tapping an unchecked box gives true.
        final boolean checked = checkBox.isChecked();
        Timber.d("checked: " + checked);

        // One listener serves whichever setter runs below; it captures this box and its new state.
        final ApiLogic.Callbacks.OnActionListener<Boolean> listener = new ApiLogic.Callbacks.OnActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // do nothing.
            }

            @Override
            public void onFailure(Exception error) {
                // 反映に失敗したらチェックボックスの設定を元に戻す
                checkBox.setChecked(!checked);
            }
        };
        // The id picks which setting is sent; the listener is the same for all four.
        switch (checkBox.getId()) {
            case R.id.cb_push_comment:
                UserLogic.getInstance().setCommentPush(checked, listener);
                break;
            case R.id.cb_push_nice:
                UserLogic.getInstance().setNicePush(checked, listener);
                break;
            case R.id.cb_push_follow:
                UserLogic.getInstance().setFollowPush(checked, listener);
                break;
            case R.id.cb_push_update:
                UserLogic.getInstance().setPostEntryPush(checked, listener);
                break;
        }
    }

    @OnClick(R.id.setting_push_user_list)
    public void showPushUserList() {
        // Opens UserPushListActivity from the hosting activity.
        UserPushListActivity.start(getActivity());
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_setting_service_push");
    }
}
