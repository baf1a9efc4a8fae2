/*
 * Copies the five views of an action notification row into the same-named fields of an
 * ActionViewHolder. Each view is looked up by id as required and cast to its field's type. reset
 * nulls those same fields so the holder no longer holds the views.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class NotificationListAdapter$ActionViewHolder$$ViewInjector<T extends jp.dallevan.adapter.NotificationListAdapter.ActionViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noti_user_thumbnail, "field 'userThumbnail'");
    target.userThumbnail = finder.castView(view, R.id.noti_user_thumbnail, "field 'userThumbnail'");
    view = finder.findRequiredView(source, R.id.noti_entry_thumbnail, "field 'entryThumbnail'");
    target.entryThumbnail = finder.castView(view, R.id.noti_entry_thumbnail, "field 'entryThumbnail'");
    view = finder.findRequiredView(source, R.id.noti_message, "field 'message'");
    target.message = finder.castView(view, R.id.noti_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.noti_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.noti_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.noti_action, "field 'action'");
    target.action = finder.castView(view, R.id.noti_action, "field 'action'");
  }

  /**
   * Clears exactly the fields that inject fills, so any field added to inject needs a matching
   * null here.
   */
  @Override public void reset(T target) {
    target.userThumbnail = null;
    target.entryThumbnail = null;
    target.message = null;
    target.icon = null;
    target.action = null;
  }
}
