/*
 * Binds the seventeen views of an entry card to the fields of BaseEntryListAdapter.EntryViewHolder
 * and unbinds them again. inject looks each view up by id in source, which the holder passes as
 * its content view, and casts it to the field's widget type. reset nulls exactly the same fields.
 * The two methods must stay in step with the holder's field list, because a field added on one
 * side only would stay unbound or keep its view after reset.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.view.WrapLayout;

public class BaseEntryListAdapter$EntryViewHolder$$ViewInjector<T extends BaseEntryListAdapter.EntryViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with a message naming the quoted field
   * when the id is absent. Every card layout given to the holder must therefore contain all
   * seventeen ids, including the follow-tag area and the share button.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.follow_tag_wrapper, "field 'followTagWrapper'");
    // The cast type has to match the field's declared type in EntryViewHolder, which is
    // LinearLayout for this field.
    target.followTagWrapper = (LinearLayout) finder.castView(view, R.id.follow_tag_wrapper, "field 'followTagWrapper'");
    view = finder.findRequiredView(source, R.id.follow_tag_content, "field 'followTagContent'");
    target.followTagContent = (WrapLayout) finder.castView(view, R.id.follow_tag_content, "field 'followTagContent'");
    view = finder.findRequiredView(source, R.id.card_content_thumbnail, "field 'thumbnail'");
    target.thumbnail = (ImageView) finder.castView(view, R.id.card_content_thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.card_content_photo_frame, "field 'photoFrame'");
    target.photoFrame = (FrameLayout) finder.castView(view, R.id.card_content_photo_frame, "field 'photoFrame'");
    view = finder.findRequiredView(source, R.id.card_content_photo, "field 'photo'");
    target.photo = (ImageView) finder.castView(view, R.id.card_content_photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.photo_progress, "field 'photoProgress'");
    target.photoProgress = (ProgressBar) finder.castView(view, R.id.photo_progress, "field 'photoProgress'");
    // The card_content_user_name view goes into nickName. The labels follow the field names, not
    // the ids, so renaming a field means changing both the label string and the assignment.
    view = finder.findRequiredView(source, R.id.card_content_user_name, "field 'nickName'");
    target.nickName = (TextView) finder.castView(view, R.id.card_content_user_name, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.card_content_privacy, "field 'privacy'");
    target.privacy = (ImageView) finder.castView(view, R.id.card_content_privacy, "field 'privacy'");
    view = finder.findRequiredView(source, R.id.card_content_post_time, "field 'postTime'");
    target.postTime = (TextView) finder.castView(view, R.id.card_content_post_time, "field 'postTime'");
    view = finder.findRequiredView(source, R.id.card_content_location, "field 'locationText'");
    target.locationText = (TextView) finder.castView(view, R.id.card_content_location, "field 'locationText'");
    view = finder.findRequiredView(source, R.id.card_content_text, "field 'entryText'");
    target.entryText = (TextView) finder.castView(view, R.id.card_content_text, "field 'entryText'");
    view = finder.findRequiredView(source, R.id.card_content_tag, "field 'tags'");
    // tags is typed as a plain ViewGroup, so any container can hold the tag views the adapter adds
    // to it.
    target.tags = (ViewGroup) finder.castView(view, R.id.card_content_tag, "field 'tags'");
    view = finder.findRequiredView(source, R.id.button_nice, "field 'niceButton'");
    target.niceButton = (ImageButton) finder.castView(view, R.id.button_nice, "field 'niceButton'");
    view = finder.findRequiredView(source, R.id.button_comment, "field 'commentButton'");
    target.commentButton = (ImageButton) finder.castView(view, R.id.button_comment, "field 'commentButton'");
    view = finder.findRequiredView(source, R.id.text_nice_count, "field 'niceCount'");
    target.niceCount = (TextView) finder.castView(view, R.id.text_nice_count, "field 'niceCount'");
    view = finder.findRequiredView(source, R.id.text_comment_count, "field 'commentCount'");
    target.commentCount = (TextView) finder.castView(view, R.id.text_comment_count, "field 'commentCount'");
    view = finder.findRequiredView(source, R.id.btn_sns_share, "field 'snsShareButton'");
    target.snsShareButton = (ImageButton) finder.castView(view, R.id.btn_sns_share, "field 'snsShareButton'");
  }

  /**
   * Nulls every field injected above so the holder no longer refers to the card's views; the views
   * themselves are not changed.
   */
  @Override public void reset(T target) {
    target.followTagWrapper = null;
    target.followTagContent = null;
    target.thumbnail = null;
    target.photoFrame = null;
    target.photo = null;
    target.photoProgress = null;
    target.nickName = null;
    target.privacy = null;
    target.postTime = null;
    target.locationText = null;
    target.entryText = null;
    target.tags = null;
    target.niceButton = null;
    target.commentButton = null;
    target.niceCount = null;
    target.commentCount = null;
    target.snsShareButton = null;
  }
}
