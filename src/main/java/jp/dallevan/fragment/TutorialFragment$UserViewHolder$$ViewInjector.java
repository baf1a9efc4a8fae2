/*
 * Binds a user row's views into a UserViewHolder: the thumbnail, the nickname, the bio text, the
 * follow button and four photo views. Reset nulls them all. Every lookup is required, so inject
 * fails if the row layout lacks any of these IDs.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class TutorialFragment$UserViewHolder$$ViewInjector<T extends jp.dallevan.fragment.TutorialFragment.UserViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_row_thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.user_row_thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.user_row_name, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.user_row_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.user_row_sub_text, "field 'description'");
    target.description = finder.castView(view, R.id.user_row_sub_text, "field 'description'");
    view = finder.findRequiredView(source, R.id.button_follow, "field 'followButton'");
    target.followButton = finder.castView(view, R.id.button_follow, "field 'followButton'");
    // The list holds user_photo_1 to user_photo_4 in that order. Its size of four caps how many
    // entry photos createUserRow draws, which matches the limit of 4 it requests.
    target.userPhotos = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.user_photo_1, "field 'userPhotos'"), 
        finder.<ImageView>findRequiredView(source, R.id.user_photo_2, "field 'userPhotos'"), 
        finder.<ImageView>findRequiredView(source, R.id.user_photo_3, "field 'userPhotos'"), 
        finder.<ImageView>findRequiredView(source, R.id.user_photo_4, "field 'userPhotos'")
    );
  }

  @Override public void reset(T target) {
    target.thumbnail = null;
    target.nickName = null;
    target.description = null;
    target.followButton = null;
    target.userPhotos = null;
  }
}
