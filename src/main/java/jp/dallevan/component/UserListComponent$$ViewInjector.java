/*
 * Binds the four row views of a UserListComponent. inject looks up each required view by its
 * resource ID in the given source, casts it to the field's type and stores it on the target. reset
 * clears the same four fields. The quoted field name in each call only labels the error raised
 * when a view is missing or has the wrong type.
 */
package jp.dallevan.component;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class UserListComponent$$ViewInjector<T extends UserListComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_row_thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.user_row_thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.user_row_name, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.user_row_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.user_row_sub_text, "field 'description'");
    target.description = finder.castView(view, R.id.user_row_sub_text, "field 'description'");
    view = finder.findRequiredView(source, R.id.button_follow, "field 'followButton'");
    target.followButton = finder.castView(view, R.id.button_follow, "field 'followButton'");
  }

  /**
   * Call this once the views are no longer needed, so the target drops its references; inject can
   * bind them again later.
   */
  @Override public void reset(T target) {
    target.thumbnail = null;
    target.nickName = null;
    target.description = null;
    target.followButton = null;
  }
}
