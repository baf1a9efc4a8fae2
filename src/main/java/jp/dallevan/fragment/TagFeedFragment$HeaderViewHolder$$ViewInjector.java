/*
 * Binds the header holder's five views from the header layout and routes its follow and post
 * buttons to the holder's own click methods. The holder's constructor triggers this through
 * ButterKnife.inject. reset nulls the same five fields.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class TagFeedFragment$HeaderViewHolder$$ViewInjector<T extends jp.dallevan.fragment.TagFeedFragment.HeaderViewHolder>
  implements ButterKnife.Injector<T> {

  /**
   * Each lookup throws if the header layout lacks the id, so the holder never ends up with a null
   * view; the quoted strings only label that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source
  ) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_name, "field 'tagName'");
    target.tagName = finder.castView(view, R.id.tag_name, "field 'tagName'");
    view = finder.findRequiredView(source, R.id.tag_follower_count, "field 'followerCount'");
    target.followerCount = finder.castView(view, R.id.tag_follower_count, "field 'followerCount'");
    view = finder.findRequiredView(source, R.id.tag_cover_photo, "field 'coverPhoto'");
    target.coverPhoto = finder.castView(view, R.id.tag_cover_photo, "field 'coverPhoto'");
    // The follow button is both stored and given a debounced listener, so quick repeated taps
    // reach onFollowClicked once.
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'followButton' and method 'onFollowClicked'");
    target.followButton = finder.castView(view, R.id.btn_follow, "field 'followButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFollowClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_post, "field 'postButton' and method 'onPostClicked'");
    target.postButton = finder.castView(view, R.id.btn_post, "field 'postButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPostClicked();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in inject remain attached to the
   * buttons.
   */
  @Override public void reset(T target) {
    target.tagName = null;
    target.followerCount = null;
    target.coverPhoto = null;
    target.followButton = null;
    target.postButton = null;
  }
}
