/*
 * Fills one user row. The constructor binds the row's views through ButterKnife. Each setUser call
 * then writes the user's name and bio, loads the thumbnail, and points taps on the name and
 * thumbnail at that user's page. It also shows or hides the follow button depending on whether the
 * user is the logged-in one. The same instance can be rebound to another user by calling setUser
 * again.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jp.dallevan.R;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.response.User;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.model.image.ImageLoader;

/**
 * User情報を表示するComponent
 * <p/>
 * {@link User} をリスト表示する
 */
public class UserListComponent {
    @InjectView(R.id.user_row_thumbnail)ImageView thumbnail;
    @InjectView(R.id.user_row_name)TextView nickName;
    @InjectView(R.id.user_row_sub_text)TextView description;
    @InjectView(R.id.button_follow)ImageButton followButton;

    private Context            mContext;
    private int                mUserThumbnailSize;
    private UserFollowButtonComponent mFollowButtonComponent;

    public UserListComponent(Context context, View view, int thumbnailSize) {
        mContext = context;
        // Must run before setUser, which dereferences the injected view fields; they stay null
        // until this call.
        ButterKnife.inject(this, view);
        mUserThumbnailSize = thumbnailSize;
    }

    public void setUser(final User user) {
        nickName.setText(user.getNickName());
        description.setText(user.getBio());
        ImageLoader.getInstance().load(mContext, user.getThumbnailPhotoUrl(), mUserThumbnailSize, this.thumbnail, R.drawable.ic_no_photo_user);

        View.OnClickListener userPageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the constructor's context to be an Activity; any other Context
                // fails here with a ClassCastException when the view is tapped, not at
                // construction.
                UserPageActivity.start((Activity)mContext, user.getUserId());
            }
        };

        nickName.setOnClickListener(userPageListener); // ユーザーページに飛ぶ
        thumbnail.setOnClickListener(userPageListener); // ユーザーページに飛ぶ

        // フォローボタンの表示
        if (LoginUserLogic.getInstance().isDallevanLoginUser(user.getUserId())) {
            // ログインユーザー自身を表示時は非表示
            followButton.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set in both branches because a reused row may still be invisible from
            // an earlier user.
            followButton.setVisibility(View.VISIBLE);
            // Created on first use and afterwards only retargeted through setUser, so repeated
            // calls keep one follow component per row.
            if (mFollowButtonComponent == null) {
                mFollowButtonComponent = new UserFollowButtonComponent(this.followButton);
            }
            mFollowButtonComponent.setUser(user);
        }
    }
}
