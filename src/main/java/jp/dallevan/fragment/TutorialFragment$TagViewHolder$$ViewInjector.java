/*
 * Binds a tag row's views into a TagViewHolder: the name, the follower count, the follow button,
 * the image container and a list of three image views. Reset nulls them all. Every lookup is
 * required, so inject fails if the row layout lacks any of these IDs.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class TutorialFragment$TagViewHolder$$ViewInjector<T extends jp.dallevan.fragment.TutorialFragment.TagViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_name, "field 'tagName'");
    target.tagName = finder.castView(view, R.id.tag_name, "field 'tagName'");
    view = finder.findRequiredView(source, R.id.tag_follower_count, "field 'follower'");
    target.follower = finder.castView(view, R.id.tag_follower_count, "field 'follower'");
    view = finder.findRequiredView(source, R.id.button_follow, "field 'followButton'");
    target.followButton = finder.castView(view, R.id.button_follow, "field 'followButton'");
    view = finder.findRequiredView(source, R.id.tag_images_container, "field 'tagImageContainer'");
    target.tagImageContainer = view;
    // The list keeps the order tag_image_1 to tag_image_3. createTagRow relies on this order when
    // it fills the images by index 0 to 2.
    target.tagImages = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.tag_image_1, "field 'tagImages'"), 
        finder.<ImageView>findRequiredView(source, R.id.tag_image_2, "field 'tagImages'"), 
        finder.<ImageView>findRequiredView(source, R.id.tag_image_3, "field 'tagImages'")
    );
  }

  @Override public void reset(T target) {
    target.tagName = null;
    target.follower = null;
    target.followButton = null;
    target.tagImageContainer = null;
    target.tagImages = null;
  }
}
