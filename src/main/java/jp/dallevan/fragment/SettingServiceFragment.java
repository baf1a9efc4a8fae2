/*
 * Shows the user's service settings and sends each change to the server. When the activity is
 * created it loads the user and sets the Facebook and Twitter connect and share boxes, the Ameba
 * share box and the private mode box from the user's flags. A share box can be used only while its
 * service is connected, and the setXxxShareEnabled helpers keep that rule on every path. Each
 * toggle disables its box until the server answers and restores the previous state on failure.
 * Connecting opens a web view for a result, and onPause reloads the user to refresh stored
 * preferences.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.SettingPushActivity;
import jp.dallevan.activity.WebViewForSnsConnectActivity;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.utils.PreferenceUtil;

/**
 * サービス連携設定のフラグメントです。
 */
public class SettingServiceFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult uses to tell a finished Facebook auth (101) from a
     * Twitter one (102).
     */
    private static final int REQUEST_CODE_AUTH_FACEBOOK = 101;
    private static final int REQUEST_CODE_AUTH_TWITTER = 102;

    /**
     * Facebook連携チェックボックスです。
     */
    @InjectView(R.id.cb_connect_facebook)
    CompoundButton mFacebookConnect;

    /**
     * Facebook共有設定チェックボックスです。
     */
    @InjectView(R.id.cb_share_facebook)
    CompoundButton mFacebookShare;

    /**
     * Twitter連携チェックボックスです。
     */
    @InjectView(R.id.cb_connect_twitter)
    CompoundButton mTwitterConnect;

    /**
     * Twitter共有設定チェックボックスです。
     */
    @InjectView(R.id.cb_share_twitter)
    CompoundButton mTwitterShare;

    /**
     * Ameba共有設定チェックボックスです。
     */
    @InjectView(R.id.cb_share_ameba)
    CompoundButton mAmebaShare;

    /**
     * 非公開モードチェックボックスです。
     */
    @InjectView(R.id.cb_private_mode)
    CompoundButton mPrivateMode;

    /**
     * Facebook共有設定関連テキストです。
     */
    @InjectViews({R.id.text_share_facebook, R.id.text_share_facebook_sub})
    List<TextView> mFacebookShareTexts;

    /**
     * Twitter共有設定関連テキストです。
     */
    @InjectViews({R.id.text_share_twitter, R.id.text_share_twitter_sub})
    List<TextView> mTwitterShareTexts;

    /**
     * Ameba共有設定関連テキストです。
     */
    @InjectViews({R.id.text_share_ameba, R.id.text_share_ameba_sub})
    List<TextView> mAmebaShareTexts;

    public static SettingServiceFragment newInstance() {
        return new SettingServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_setting_service, container, false);
        // The fields and click handlers are valid only from here until ButterKnife.reset in
        // onDestroyView.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is already inflated and bound at this point, so the response can fill in the
        // checkboxes.
        getServiceSettingStatus();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Fetches the user again when leaving the screen so saved preferences match the settings
        // changed here; the activity check skips writing once the screen is closing.
        LoginUserLogic.getInstance().getUser(true,
                new ApiLogic.Callbacks.OnGetUserListener() {
                    @Override
                    public void onSuccess(UserDetail user, boolean cache) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        PreferenceUtil.reNewUserPrefData(getActivity(), user);
                    }

                    @Override
                    public void onDataNotFound() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Nulls the view fields before the view goes away; late server callbacks test those fields
        // for null to avoid touching detached views.
        ButterKnife.reset(this);

        super.onDestroyView();
    }

    /**
     * SNS連携のON/OFFが切り替わったときに実行するイベントです。
     *
     * @param button 切替対象のチェックボックス
     */
    @OnClick({R.id.cb_connect_facebook, R.id.cb_connect_twitter})
    public void switchSnsConnect(final CompoundButton button) {
        // A click has already toggled the box, so true means the user is turning the connection
        // on.
        boolean isChecked = button.isChecked();

        if (isChecked) {
            if (button.getId() == R.id.cb_connect_facebook) {
                Intent intent = WebViewForSnsConnectActivity.createFacebookConnectIntent(getActivity());
                // The box stays checked while the auth screen is open; onActivityResult later sets
                // it from the real outcome.
                startActivityForResult(intent, REQUEST_CODE_AUTH_FACEBOOK);
            } else if (button.getId() == R.id.cb_connect_twitter) {
                Intent intent = WebViewForSnsConnectActivity.createTwitterConnectIntent(getActivity());
                startActivityForResult(intent, REQUEST_CODE_AUTH_TWITTER);
            }
        } else {
            // Disabled during the request so a second tap cannot start a parallel disconnect.
            button.setEnabled(false);

            if (button.getId() == R.id.cb_connect_facebook) {
                UserLogic.getInstance().disconnectFacebook(new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        button.setEnabled(true);
                        // After a disconnect, sharing is switched off and locked as well, but only
                        // if the view still exists.
                        if (mFacebookShare != null) {
                            setFacebookShareEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        button.setEnabled(true);
                        // The disconnect failed, so the box goes back to checked; only the
                        // unchecked path reaches here, so true is the earlier state.
                        button.setChecked(true);
                    }
                });
            } else if (button.getId() == R.id.cb_connect_twitter) {
                UserLogic.getInstance().disconnectTwitter(new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        button.setEnabled(true);
                        if (mTwitterShare != null) {
                            setTwitterShareEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        button.setEnabled(true);
                        button.setChecked(true);
                    }
                });
            }
        }
    }

    /**
     * SNS投稿のON/OFFが切り替わったときに実行するイベントです。
     *
     * @param button 切替対象のチェックボックス
     */
    @OnClick({R.id.cb_share_facebook, R.id.cb_share_twitter, R.id.cb_share_ameba})
    public void switchSnsShare(final CompoundButton button) {
        // Taken after the click, so it is the new state sent to the server. Example: Twitter share
        // goes from on to off, so isChecked is false, setTwitterShare(false) is sent, and on
        // failure setChecked(true) restores the box.
        final boolean isChecked = button.isChecked();

        ApiLogic.Callbacks.OnActionListener<Boolean> callbacks = new ApiLogic.Callbacks.OnActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                button.setEnabled(true);
            }

            @Override
            public void onFailure(Exception e) {
                button.setEnabled(true);
                button.setChecked(!isChecked);
            }
        };

        // The box stays disabled until one of the callbacks above re-enables it, which blocks
        // repeat requests.
        button.setEnabled(false);
        switch (button.getId()) {
            case R.id.cb_share_facebook:
                UserLogic.getInstance().setFacebookShare(isChecked, callbacks);
                break;
            case R.id.cb_share_twitter:
                UserLogic.getInstance().setTwitterShare(isChecked, callbacks);
                break;
            case R.id.cb_share_ameba:
                UserLogic.getInstance().setAmebaShare(isChecked, callbacks);
                break;
        }
    }

    /**
     * 非公開モードのON/OFFが切り替わったときに実行するイベントです。
     *
     * @param button 切替対象のチェックボックス
     */
    @OnClick(R.id.cb_private_mode)
    public void switchPrivateMode(final CompoundButton button) {
        final boolean isChecked = button.isChecked();

        // Same pattern as the share toggles: the box is locked during the request and set back to
        // !isChecked on failure.
        button.setEnabled(false);
        UserLogic.getInstance().setPrivateMode(isChecked, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                button.setEnabled(true);
            }

            @Override
            public void onFailure(Exception e) {
                button.setEnabled(true);
                button.setChecked(!isChecked);
            }
        });
    }

    /**
     * 通知関連の設定画面へ遷移時に呼ばれます。
     */
    @OnClick(R.id.label_push)
    public void setPushNotification() {
        SettingPushActivity.start(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, a cancel included, counts as a failed connection.
        // Example: backing out of the Twitter screen gives request 102 with a failed result, so
        // the box is unchecked and Twitter sharing is disabled.
        boolean isSuccess = (resultCode == Activity.RESULT_OK);

        switch (requestCode) {
            case REQUEST_CODE_AUTH_FACEBOOK:
                mFacebookConnect.setChecked(isSuccess);
                setFacebookShareEnabled(isSuccess);
                break;
            case REQUEST_CODE_AUTH_TWITTER:
                mTwitterConnect.setChecked(isSuccess);
                setTwitterShareEnabled(isSuccess);
                break;
        }
    }

    /**
     * ユーザ情報を取得し、それを元に画面描画を行います。
     */
    private void getServiceSettingStatus() {
        LoginUserLogic.getInstance().getUser(true,
                new ApiLogic.Callbacks.OnGetUserListener() {
                    @Override
                    public void onSuccess(UserDetail user, boolean cache) {
                        // The fields are set and cleared together by ButterKnife, so this single
                        // null check tells whether the view is still alive before all of them are
                        // used.
                        if (mFacebookConnect != null) {
                            mFacebookConnect.setChecked(user.isFacebookConnectFlag());
                            mFacebookShare.setChecked(user.isFacebookPubFlag());
                            // The share box is checked from the share flag first, then disabled
                            // and unchecked if the service is not connected, so a stale share flag
                            // never shows as usable.
                            setFacebookShareEnabled(user.isFacebookConnectFlag());

                            mTwitterConnect.setChecked(user.isTwitterConnectFlag());
                            mTwitterShare.setChecked(user.isTwitterPubFlag());
                            setTwitterShareEnabled(user.isTwitterConnectFlag());

                            // Ameba has no connect box; its share option stays usable only when
                            // the user's connect data has an Ameba entry, and otherwise it is
                            // unchecked and disabled.
                            if (user.getConnect() != null
                                    && user.getConnect().getAmeba() != null) {
                                mAmebaShare.setChecked(user.isAmebaPubFlag());
                            } else {
                                setAmebaShareEnabled(false);
                            }

                            // The private mode box shows the user's follow request flag.
                            mPrivateMode.setChecked(user.isFollowrequestFlag());
                        }
                    }

                    @Override
                    public void onDataNotFound() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    /**
     * Facebookの共有を有効/無効に設定します。
     *
     * @param enabled 有効/無効
     */
    private void setFacebookShareEnabled(boolean enabled) {
        // Unchecks before disabling so a locked box never shows sharing as on. setChecked does not
        // fire the click listener, so no share request is sent from here.
        if (!enabled) {
            mFacebookShare.setChecked(false);
        }
        mFacebookShare.setEnabled(enabled);

        // The labels follow the box's enabled state so the whole row looks inactive together.
        for (TextView tv : mFacebookShareTexts) {
            tv.setEnabled(enabled);
        }
    }

    /**
     * Twitterの共有を有効/無効に設定します。
     *
     * @param enabled 有効/無効
     */
    private void setTwitterShareEnabled(boolean enabled) {
        // Same rule as the Facebook helper: the box is unchecked when disabled, and its two labels
        // follow its enabled state.
        if (!enabled) {
            mTwitterShare.setChecked(false);
        }
        mTwitterShare.setEnabled(enabled);

        for (TextView tv : mTwitterShareTexts) {
            tv.setEnabled(enabled);
        }
    }

    /**
     * Amebaの共有を有効/無効に設定します。
     *
     * @param enabled 有効/無効
     */
    private void setAmebaShareEnabled(boolean enabled) {
        // Called only from getServiceSettingStatus with false, when the user has no Ameba
        // connection.
        if (!enabled) {
            mAmebaShare.setChecked(false);
        }
        mAmebaShare.setEnabled(enabled);

        for (TextView tv : mAmebaShareTexts) {
            tv.setEnabled(enabled);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        // Sends the page view name for this screen to tracking.
        TrackingLogic.getInstance().sendPageView("display_setting_service");
    }
}
