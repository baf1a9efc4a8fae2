/*
 * Binds the views of PostPhotoSelectActivity's layout to its fields and wires its click handlers,
 * after the parent injector has bound the ActionBarActivity part. inject looks up each required
 * view by resource id, casts it to the field's declared type and stores it. The three
 * selected-photo frames and the OK button also get debounced listeners that call back into the
 * activity. reset runs the parent's reset first and then sets each field bound here back to null.
 */
package jp.dallevan.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class PostPhotoSelectActivity$$ViewInjector<T extends jp.dallevan.activity.PostPhotoSelectActivity> extends jp.dallevan.activity.ActionBarActivity$$ViewInjector<T> {
  /**
   * The parent is injected first so the base class's views exist before this class's.
   * findRequiredView fails when an id is missing from source, and the quoted text names the field
   * or method in that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The single view variable is reused for every lookup, and castView converts it to the type of
    // the field being assigned.
    view = finder.findRequiredView(source, R.id.post_photo_select_image_list, "field 'mPhotoListView'");
    target.mPhotoListView = finder.castView(view, R.id.post_photo_select_image_list, "field 'mPhotoListView'");
    view = finder.findRequiredView(source, R.id.post_photo_select_album_list, "field 'mAlbumListview'");
    target.mAlbumListview = finder.castView(view, R.id.post_photo_select_album_list, "field 'mAlbumListview'");
    view = finder.findRequiredView(source, R.id.select_album_name, "field 'mSelectAlbumName'");
    target.mSelectAlbumName = finder.castView(view, R.id.select_album_name, "field 'mSelectAlbumName'");
    view = finder.findRequiredView(source, R.id.post_photo_select_bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = finder.castView(view, R.id.post_photo_select_bottom_bar, "field 'mBottomBar'");
    // This frame is both a field and a click target, so its description names both. The listener
    // is attached to this same view before the variable is reused for the next lookup.
    view = finder.findRequiredView(source, R.id.post_photo_select_image_layout1, "field 'mSelectImageLayout1' and method 'postPhotoSelectClick'");
    target.mSelectImageLayout1 = finder.castView(view, R.id.post_photo_select_image_layout1, "field 'mSelectImageLayout1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener filters rapid repeated clicks, and doClick then forwards the
        // tapped view unchanged.
        @Override public void doClick(
          View p0
        ) {
          // The tapped frame is passed on so the activity can read the photo id stored in its tag.
          target.postPhotoSelectClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.post_photo_select_image_layout2, "field 'mSelectImageLayout2' and method 'postPhotoSelectClick'");
    target.mSelectImageLayout2 = finder.castView(view, R.id.post_photo_select_image_layout2, "field 'mSelectImageLayout2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.postPhotoSelectClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.post_photo_select_image_layout3, "field 'mSelectImageLayout3' and method 'postPhotoSelectClick'");
    target.mSelectImageLayout3 = finder.castView(view, R.id.post_photo_select_image_layout3, "field 'mSelectImageLayout3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.postPhotoSelectClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.post_photo_select_image1, "field 'mSelectImage1'");
    target.mSelectImage1 = finder.castView(view, R.id.post_photo_select_image1, "field 'mSelectImage1'");
    view = finder.findRequiredView(source, R.id.post_photo_select_image2, "field 'mSelectImage2'");
    target.mSelectImage2 = finder.castView(view, R.id.post_photo_select_image2, "field 'mSelectImage2'");
    view = finder.findRequiredView(source, R.id.post_photo_select_image3, "field 'mSelectImage3'");
    target.mSelectImage3 = finder.castView(view, R.id.post_photo_select_image3, "field 'mSelectImage3'");
    view = finder.findRequiredView(source, R.id.post_photo_select_no_data_msg, "field 'mNoneDataText'");
    target.mNoneDataText = finder.castView(view, R.id.post_photo_select_no_data_msg, "field 'mNoneDataText'");
    view = finder.findRequiredView(source, R.id.post_photo_select_shadow, "field 'mShadow'");
    target.mShadow = finder.castView(view, R.id.post_photo_select_shadow, "field 'mShadow'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.progressbar, "field 'mProgressbar'");
    // The OK button has only a method binding, so it is looked up but never stored in a field, and
    // reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.post_ok, "method 'postOkClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.postOkClick();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mPhotoListView = null;
    target.mAlbumListview = null;
    target.mSelectAlbumName = null;
    target.mBottomBar = null;
    target.mSelectImageLayout1 = null;
    target.mSelectImageLayout2 = null;
    target.mSelectImageLayout3 = null;
    target.mSelectImage1 = null;
    target.mSelectImage2 = null;
    target.mSelectImage3 = null;
    target.mNoneDataText = null;
    target.mShadow = null;
    target.mProgressbar = null;
  }
}
