/*
 * Fills the four FriendViewHolder fields from a row by id, each looked up as required and cast to
 * its field's type, and reset clears them. The adapter builds this holder for both the friend row
 * and the follow request row, so each of those layouts must contain all four ids.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class NotificationListAdapter$FriendViewHolder$$ViewInjector<T extends jp.dallevan.adapter.NotificationListAdapter.FriendViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noti_user_thumbnail, "field 'userThumbnail'");
    target.userThumbnail = finder.castView(view, R.id.noti_user_thumbnail, "field 'userThumbnail'");
    view = finder.findRequiredView(source, R.id.noti_friend_provider, "field 'providerIcon'");
    target.providerIcon = finder.castView(view, R.id.noti_friend_provider, "field 'providerIcon'");
    view = finder.findRequiredView(source, R.id.noti_message, "field 'message'");
    target.message = finder.castView(view, R.id.noti_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'followButton'");
    // followButton is declared as an ImageButton, so the view with id btn_follow is cast to that
    // type and must be one.
    target.followButton = finder.castView(view, R.id.btn_follow, "field 'followButton'");
  }

  @Override public void reset(T target) {
    target.userThumbnail = null;
    target.providerIcon = null;
    target.message = null;
    target.followButton = null;
  }
}
