/*
 * Binds the tag row's rank, name, follower count, info text, follow button, image container and
 * three image views to the target's fields. It also routes follow-button clicks to switchFollow,
 * and it clears every bound field on reset.
 */
package jp.dallevan.component;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class TagComponent$$ViewInjector<T extends jp.dallevan.component.TagComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails if its id is missing from the source, with the quoted text
    // naming the field in the error; castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.tag_rank, "field 'mRank'");
    target.mRank = finder.castView(view, R.id.tag_rank, "field 'mRank'");
    view = finder.findRequiredView(source, R.id.tag_name, "field 'mTagName'");
    target.mTagName = finder.castView(view, R.id.tag_name, "field 'mTagName'");
    view = finder.findRequiredView(source, R.id.tag_follower_count, "field 'mFollowerCount'");
    target.mFollowerCount = finder.castView(view, R.id.tag_follower_count, "field 'mFollowerCount'");
    view = finder.findRequiredView(source, R.id.tag_information, "field 'mTagInformation'");
    target.mTagInformation = finder.castView(view, R.id.tag_information, "field 'mTagInformation'");
    view = finder.findRequiredView(source, R.id.button_follow, "field 'mFollowButton' and method 'switchFollow'");
    target.mFollowButton = finder.castView(view, R.id.button_follow, "field 'mFollowButton'");
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a quick
    // double tap triggers switchFollow once; the tapped view is passed on as its argument.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.switchFollow(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tag_images_container, "field 'mTagImageContainer'");
    target.mTagImageContainer = finder.castView(view, R.id.tag_images_container, "field 'mTagImageContainer'");
    view = finder.findRequiredView(source, R.id.tag_image_1, "field 'mTagImage1'");
    target.mTagImage1 = finder.castView(view, R.id.tag_image_1, "field 'mTagImage1'");
    view = finder.findRequiredView(source, R.id.tag_image_2, "field 'mTagImage2'");
    target.mTagImage2 = finder.castView(view, R.id.tag_image_2, "field 'mTagImage2'");
    view = finder.findRequiredView(source, R.id.tag_image_3, "field 'mTagImage3'");
    target.mTagImage3 = finder.castView(view, R.id.tag_image_3, "field 'mTagImage3'");
  }

  /**
   * After reset the target holds no view references, and any of its methods that touch these
   * fields would then meet null.
   */
  @Override public void reset(T target) {
    target.mRank = null;
    target.mTagName = null;
    target.mFollowerCount = null;
    target.mTagInformation = null;
    target.mFollowButton = null;
    target.mTagImageContainer = null;
    target.mTagImage1 = null;
    target.mTagImage2 = null;
    target.mTagImage3 = null;
  }
}
