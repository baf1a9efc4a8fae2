/*
 * Binds RecommendTagComponent's title and its three tag slots into the component's fields; each
 * slot is made of a frame, an image and a name. Each list is built in slot order 1, 2, 3, so index
 * 0 in every list refers to the same slot.
 */
package jp.dallevan.component;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class RecommendTagComponent$$ViewInjector<T extends RecommendTagComponent> implements ButterKnife.Injector<T> {
  @Override
public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_block_title, "field 'mTagBlockTitle'");
    target.mTagBlockTitle = finder.castView(view, R.id.tag_block_title, "field 'mTagBlockTitle'");
    // Every slot view is required: a missing id fails with the description naming the list field,
    // and the cast assumes the declared widget type.
    target.mTagWrappers = ButterKnife.Finder.listOf(
      new FrameLayout[] { 
        (FrameLayout) finder.findRequiredView(source, R.id.tag_frame_1, "field 'mTagWrappers'"),
        (FrameLayout) finder.findRequiredView(source, R.id.tag_frame_2, "field 'mTagWrappers'"),
        (FrameLayout) finder.findRequiredView(source, R.id.tag_frame_3, "field 'mTagWrappers'")
       }
    );
    target.mTagImages = ButterKnife.Finder.listOf(
      new ImageView[] { 
        (ImageView) finder.findRequiredView(source, R.id.tag_image_1, "field 'mTagImages'"),
        (ImageView) finder.findRequiredView(source, R.id.tag_image_2, "field 'mTagImages'"),
        (ImageView) finder.findRequiredView(source, R.id.tag_image_3, "field 'mTagImages'")
       }
    );
    target.mTagNames = ButterKnife.Finder.listOf(
      new TextView[] { 
        (TextView) finder.findRequiredView(source, R.id.tag_name_1, "field 'mTagNames'"),
        (TextView) finder.findRequiredView(source, R.id.tag_name_2, "field 'mTagNames'"),
        (TextView) finder.findRequiredView(source, R.id.tag_name_3, "field 'mTagNames'")
       }
    );
  }

  @Override
public void reset(T target) {
    // Clears the title and the three lists; the views and any click listeners set on the frames
    // stay.
    target.mTagBlockTitle = null;
    target.mTagWrappers = null;
    target.mTagImages = null;
    target.mTagNames = null;
  }
}
