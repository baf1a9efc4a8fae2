/*
 * Drives a user follow button: setUser shows the state of a given user, and a click sends the
 * matching follow, unfollow, follow-request or request-withdrawal call through UserLogic. The
 * button is disabled while a call runs. Each callback re-enables it and records the new state only
 * if the shown user still has the id the call was made for. setUser must run before any click,
 * since switchFollow reads mUser.
 */
package jp.dallevan.component;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.dallevan.R;
import jp.dallevan.api.response.User;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.UserLogic;

/**
 * ユーザフォローボタン
 */
public class UserFollowButtonComponent {

	@InjectView(R.id.button_follow)
	ImageButton mFollowButton;

	private User mUser;

	public UserFollowButtonComponent(View view) {
		ButterKnife.inject(this, view);
	}

	/**
	 * Re-enables the button, so switching users while a call is still running is safe for display:
	 * that call's callback then finds a different id and changes nothing.
	 */
	public void setUser(User user) {
		mUser = user;
		mFollowButton.setEnabled(true);

		// A followed user shows the follow image, selected. Otherwise, when isFollowrequestFlag()
		// is true, the request image is shown and is selected only while a request is pending. Any
		// other user gets an unselected follow image.
		if(mUser.getFollowStatus().isFollowed()){
			mFollowButton.setImageResource(R.drawable.btn_follow);
			mFollowButton.setSelected(true);
		}else if(mUser.isFollowrequestFlag()){
			mFollowButton.setImageResource(R.drawable.btn_follow_request);
			mFollowButton.setSelected(mUser.getFollowStatus().isRequested());
		}else{
			mFollowButton.setImageResource(R.drawable.btn_follow);
			mFollowButton.setSelected(false);
		}
	}

	@OnClick(R.id.button_follow)
	public void switchFollow() {
		final long requestUserId = mUser.getUserId();
		// The checks run in order: followed leads to unfollow, pending request to withdrawal,
		// isFollowrequestFlag() true to requestFollowUser, and anything else to followUser; the
		// first match wins.
		mFollowButton.setEnabled(false);
		if (mUser.getFollowStatus().isFollowed()) {
			UserLogic.getInstance().unFollowUser(requestUserId, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// 非同期処理中にユーザが開いたユーザが変更されていないかチェック
					if (requestUserId == mUser.getUserId()) {
						mFollowButton.setEnabled(true);
						mFollowButton.setSelected(false);
						mUser.getFollowStatus().setFollowed(false);
					}
				}

				@Override
				public void onFailure(Exception e) {
					// 非同期処理中にユーザが開いたユーザが変更されていないかチェック
					if (requestUserId == mUser.getUserId()) {
						// On failure only the button comes back; its selection and the stored
						// status keep their values from before the click.
						mFollowButton.setEnabled(true);
					}
				}
			});

		} else if(mUser.getFollowStatus().isRequested()){
			// リクエスト中の取り消し
			UserLogic.getInstance().withdrawRequestFollowUser(requestUserId, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// 非同期処理中にユーザが開いたユーザが変更されていないかチェック
					if (requestUserId == mUser.getUserId()) {
						mFollowButton.setEnabled(true);
						mFollowButton.setSelected(false);
						mUser.getFollowStatus().setRequested(false);
					}
				}

				@Override
				public void onFailure(Exception e) {
					// 非同期処理中にユーザが開いたユーザが変更されていないかチェック
					if (requestUserId == mUser.getUserId()) {
						mFollowButton.setEnabled(true);
					}
				}
			});

		}else if(mUser.isFollowrequestFlag()){
			// 未リクエスト、リクエスト要
			UserLogic.getInstance().requestFollowUser(requestUserId, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// 非同期処理中にユーザが開いたユーザが変更されていないかチェック
					if (requestUserId == mUser.getUserId()) {
						mFollowButton.setEnabled(true);
						mFollowButton.setSelected(true);
						mUser.getFollowStatus().setRequested(true);
					}
				}

				@Override
				public void onFailure(Exception e) {
					// 非同期処理中にユーザが開いたユーザが変更されていないかチェック
					if (requestUserId == mUser.getUserId()) {
						mFollowButton.setEnabled(true);
					}
				}
			});
		} else {
			// 未フォロー、未リクエスト
			UserLogic.getInstance().followUser(requestUserId, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// 非同期処理中にユーザが開いたユーザが変更されていないかチェック
					if (requestUserId == mUser.getUserId()) {
						mFollowButton.setEnabled(true);
						mFollowButton.setSelected(true);
						mUser.getFollowStatus().setFollowed(true);
					}
				}

				@Override
				public void onFailure(Exception e) {
					// 非同期処理中にユーザが開いたユーザが変更されていないかチェック
					if (requestUserId == mUser.getUserId()) {
						mFollowButton.setEnabled(true);
					}
				}
			});
		}

	}
}
