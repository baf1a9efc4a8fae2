/*
 * Inflates the view shown for a private user page and manages its follow-request button. The
 * constructor inflates the layout and binds the button. Taps post a FollowStatusChangeRequestEvent
 * on the default EventBus for whichever subscriber handles the request, and refreshFollowStatus
 * restyles the button from the current follow state.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import jp.dallevan.R;
import jp.dallevan.event.FollowStatusChangeRequestEvent;

/**
 * 非公開ユーザーページを表示するコンポーネント
 *
 */
public class PrivateComponent {
    @InjectView(R.id.btn_follow)
    Button mBtnFollow;

    /**
     * Inflated without a parent; callers attach it through getView.
     */
    View mContent;

    public PrivateComponent(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        mContent = inflater.inflate(R.layout.list_item_private, null, false);
        ButterKnife.inject(this, mContent);
    }

    public View getView() {
        return mContent;
    }

    @OnClick(R.id.btn_follow)
    protected void btnFollowClick(View v) {
        // Nothing changes on the button here; its look changes only when refreshFollowStatus is
        // called again.
        EventBus.getDefault().post(new FollowStatusChangeRequestEvent());
    }

    /**
     * フォローステータスに従って、ボタンの見た目を変える
     *
     * @param isFollowed  フォロー中か否か
     * @param isRequested 申請中か否か
     */
    public void refreshFollowStatus(boolean isFollowed, boolean isRequested) {
        // Three outcomes: already followed hides the button; not followed but requested shows the
        // accent requested style; neither shows the plain request style.
        if (isFollowed == false) {
            mBtnFollow.setVisibility(View.VISIBLE);
            if (isRequested == true) {
                mBtnFollow.setBackgroundResource(R.drawable.btn_bg_positive_rect);
                mBtnFollow.setTextColor(mBtnFollow.getResources().getColor(R.color.text_accent));
                mBtnFollow.setText(mBtnFollow.getResources().getString(R.string.private_mode_button_follow_requested));
            } else {
                mBtnFollow.setBackgroundResource(R.drawable.btn_bg_positive);
                mBtnFollow.setTextColor(mBtnFollow.getResources().getColor(R.color.text_on_image));
                mBtnFollow.setText(mBtnFollow.getResources().getString(R.string.private_mode_button_follow_request));
            }
        } else {
            mBtnFollow.setVisibility(View.GONE);
        }
    }
}
