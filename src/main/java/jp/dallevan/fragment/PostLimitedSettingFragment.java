/*
 * Lets the user choose who can see a post (public, followers or only me) through a radio group,
 * and hands the choice back to the hosting activity. newInstance puts the private-mode flag and
 * the starting status into the arguments; onCreate reads them, and onCreateView checks the
 * matching button and hides the followers option in private mode. The positive button and the back
 * key both read the checked button into mLimitedPostStatus and then hide the fragment. Only the
 * button path passes the status to a PostEntryActivity or UpdateEntryActivity host.
 * setLimitedPostSettings lets the host refill the same instance with new values.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.dallevan.R;
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.activity.UpdateEntryActivity;
import jp.dallevan.constant.ApiConst;
import jp.dallevan.utils.TrackingLogUtil;

public class PostLimitedSettingFragment extends Fragment {
    private static final String TAG = PostLimitedSettingFragment.class.getSimpleName();

    private static final String INTENT_IS_PRIVATE_MODE = "INTENT_IS_PRIVATE_MODE";
    private static final String INTENT_LIMITED_POST_STATUS = "INTENT_LIMITED_POST_STATUS";

    @InjectView(R.id.limit_setting_group)
    RadioGroup mSettingGroup;
    @InjectView(R.id.limit_setting_public)
    RadioButton mLimitPublic;
    @InjectView(R.id.limit_setting_follower)
    RadioButton mLimitFollower;
    @InjectView(R.id.limit_setting_only_me)
    RadioButton mLimitOnlyMe;

    /**
     * Set from the arguments in onCreate; decides only whether the followers option is hidden when
     * the view is built.
     */
    private boolean mIsPrivateMode;
    /**
     * One of the ApiConst.ENTRY_PRIVACY_TYPE_ values; it starts as the caller's value and is
     * overwritten by the checked button each time the fragment closes.
     */
    private int mLimitedPostStatus;

    public static PostLimitedSettingFragment newInstance(boolean isPrivateMode, int limitedPostStatus) {
        PostLimitedSettingFragment fragment = new PostLimitedSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_IS_PRIVATE_MODE, isPrivateMode);
        bundle.putInt(INTENT_LIMITED_POST_STATUS, limitedPostStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsPrivateMode = bundle.getBoolean(INTENT_IS_PRIVATE_MODE, false);
            // A missing key falls back to the normal type, which shows as the public button.
            mLimitedPostStatus = bundle.getInt(INTENT_LIMITED_POST_STATUS, ApiConst.ENTRY_PRIVACY_TYPE_NORMAL);
        } else {
            mIsPrivateMode = false;
            mLimitedPostStatus = ApiConst.ENTRY_PRIVACY_TYPE_NORMAL;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_limited_setting, container, false);
        ButterKnife.inject(this, view);

        if (mIsPrivateMode) {
            mLimitFollower.setVisibility(View.GONE);
        }

        updatePostLimitedSettingBtn();

        // The root view must be focusable in touch mode to receive key events, otherwise the
        // back-key listener below would never fire.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsume = false;
                // Both the down and the up event of back are consumed so the activity does not
                // also handle the key, but the fragment closes only on up, so one press closes it
                // once and without saving the choice.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        closeFragment(false);
                    }
                    isConsume = true;
                }
                return isConsume;
            }
        });

        return view;
    }

    /**
     * Needs the injected views, so it only works after onCreateView. Any status other than only-me
     * or followers, including normal or an unknown value, checks public; checking one button makes
     * the RadioGroup uncheck the others.
     */
    private void updatePostLimitedSettingBtn() {
        switch (mLimitedPostStatus) {
            case ApiConst.ENTRY_PRIVACY_TYPE_ONLY_ME:
                mLimitOnlyMe.setChecked(true);
                break;
            case ApiConst.ENTRY_PRIVACY_TYPE_FOLLOWERS:
                mLimitFollower.setChecked(true);
                break;
            default:
                mLimitPublic.setChecked(true);
                break;
        }
    }

    @OnClick(R.id.btn_positive)
    protected void btnPositiveClick() {
        closeFragment(true);
    }

    private void closeFragment(boolean isUpdateLimitedPostStatus) {
        FragmentActivity parentActivity = getActivity();
        // Without a live activity there is nothing to report to or hide from, so the close is
        // skipped entirely, tracking included.
        if (parentActivity == null || parentActivity.isFinishing()) {
            return;
        }

        TrackingLogUtil.postDekaTracking(getActivity().getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));

        // The group returns -1 when no button is checked, which falls to default and keeps the
        // previous status.
        int radioButtonId = mSettingGroup.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.limit_setting_only_me:
                mLimitedPostStatus = ApiConst.ENTRY_PRIVACY_TYPE_ONLY_ME;
                break;
            case R.id.limit_setting_follower:
                mLimitedPostStatus = ApiConst.ENTRY_PRIVACY_TYPE_FOLLOWERS;
                break;
            case R.id.limit_setting_public:
                mLimitedPostStatus = ApiConst.ENTRY_PRIVACY_TYPE_NORMAL;
                break;
            default:
                break;
        }

        if (isUpdateLimitedPostStatus) {
            // The class is compared exactly, so a subclass of either activity matches neither
            // branch and gets no update.
            if (parentActivity.getClass().equals(PostEntryActivity.class)) {
                ((PostEntryActivity) parentActivity).updatePostLimitedSettingStatus(mLimitedPostStatus);
            } else if (parentActivity.getClass().equals(UpdateEntryActivity.class)) {
                ((UpdateEntryActivity) parentActivity).updatePostLimitedSettingStatus(mLimitedPostStatus);
            }
        }

        // The fragment is hidden, not removed, so the same instance stays in the manager and can
        // be shown again after setLimitedPostSettings.
        parentActivity.getSupportFragmentManager()
                .beginTransaction()
                .hide(this)
                .commit();
    }

    /**
     * Refreshes the checked button from limitedPostStatus. The followers button's visibility is
     * set only in onCreateView, so a new isPrivateMode value here does not change it.
     */
    public void setLimitedPostSettings(boolean isPrivateMode, int limitedPostStatus) {
        mIsPrivateMode = isPrivateMode;
        mLimitedPostStatus = limitedPostStatus;
        updatePostLimitedSettingBtn();
    }
}
