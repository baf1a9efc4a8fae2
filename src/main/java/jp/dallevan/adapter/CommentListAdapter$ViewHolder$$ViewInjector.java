/*
 * Binds the nine views of a comment row onto CommentListAdapter.ViewHolder. inject looks up each
 * id under the source as a required view and casts it into the matching field, and reset nulls all
 * nine fields. Each cast must fit the declared field type; for example, btn_reply and btn_trash
 * must be ImageButtons in the layout.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class CommentListAdapter$ViewHolder$$ViewInjector<T extends CommentListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A missing id raises an error that names the field given in the description string, so the
    // layout and the holder have to be changed together.
    view = finder.findRequiredView(source, R.id.user_thumbnail, "field 'userThumbnail'");
    target.userThumbnail = finder.castView(view, R.id.user_thumbnail, "field 'userThumbnail'");
    view = finder.findRequiredView(source, R.id.user_nickname, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.user_nickname, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
    view = finder.findRequiredView(source, R.id.comment_post_time, "field 'postTime'");
    target.postTime = finder.castView(view, R.id.comment_post_time, "field 'postTime'");
    view = finder.findRequiredView(source, R.id.nice_count, "field 'niceCount'");
    target.niceCount = finder.castView(view, R.id.nice_count, "field 'niceCount'");
    // The reply and trash views are assigned to ImageButton fields, so replacing them with another
    // view type in the layout makes the cast fail.
    view = finder.findRequiredView(source, R.id.btn_reply, "field 'replyButton'");
    target.replyButton = finder.castView(view, R.id.btn_reply, "field 'replyButton'");
    view = finder.findRequiredView(source, R.id.text_nice_action, "field 'niceAction'");
    target.niceAction = finder.castView(view, R.id.text_nice_action, "field 'niceAction'");
    view = finder.findRequiredView(source, R.id.ic_nice, "field 'niceIcon'");
    target.niceIcon = finder.castView(view, R.id.ic_nice, "field 'niceIcon'");
    view = finder.findRequiredView(source, R.id.btn_trash, "field 'trashButton'");
    target.trashButton = finder.castView(view, R.id.btn_trash, "field 'trashButton'");
  }

  /**
   * Clears every reference, so the holder no longer points at the row's views after reset.
   */
  @Override public void reset(T target) {
    target.userThumbnail = null;
    target.nickName = null;
    target.commentText = null;
    target.postTime = null;
    target.niceCount = null;
    target.replyButton = null;
    target.niceAction = null;
    target.niceIcon = null;
    target.trashButton = null;
  }
}
