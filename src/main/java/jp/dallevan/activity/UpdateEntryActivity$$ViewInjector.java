/*
 * Binds the views of the UpdateEntryActivity layout to the activity's fields and connects their
 * clicks to its handler methods. inject first lets the parent injector bind its own views. Then,
 * for each id, it looks the view up, casts it to the field's type and stores it on the target, and
 * where a handler exists it attaches a click listener that calls it. reset clears those same
 * fields after the parent clears its own. inject must run before any of these fields is read, and
 * after reset every field listed there is null.
 */
package jp.dallevan.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class UpdateEntryActivity$$ViewInjector<T extends UpdateEntryActivity> extends ActionBarActivity$$ViewInjector<T> {
  /**
   * source is the root that the Finder searches. Each findRequiredView call fails with the given
   * description if the id is absent from it, so every id below must exist in the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the parent's fields are bound before this class's views.
    super.inject(finder, target, source);

    // One local is reused for every lookup; it only carries each found view from the lookup to the
    // cast and the listener steps.
    View view;
    // The description names both the field and the click method, so an error for a missing view
    // tells which binding failed.
    view = finder.findRequiredView(source, R.id.post_add_photo_btn, "field 'mPhotoAddBtn' and method 'btnAddPhotoClick'");
    target.mPhotoAddBtn = finder.castView(view, R.id.post_add_photo_btn, "field 'mPhotoAddBtn'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap calls btnAddPhotoClick once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnAddPhotoClick();
        }
      });
    // These layout views are bound to fields only and get no click handler.
    view = finder.findRequiredView(source, R.id.post_photo_base_layout, "field 'mPhotoBaseLayout'");
    target.mPhotoBaseLayout = finder.castView(view, R.id.post_photo_base_layout, "field 'mPhotoBaseLayout'");
    view = finder.findRequiredView(source, R.id.post_photo_pattern_layout, "field 'mPhotoPatternViewPager'");
    target.mPhotoPatternViewPager = finder.castView(view, R.id.post_photo_pattern_layout, "field 'mPhotoPatternViewPager'");
    view = finder.findRequiredView(source, R.id.post_photo_layout_one, "field 'mOnePhotoLayout'");
    target.mOnePhotoLayout = finder.castView(view, R.id.post_photo_layout_one, "field 'mOnePhotoLayout'");
    view = finder.findRequiredView(source, R.id.post_photo_layout_one_photo, "field 'mOnePhotoImage' and method 'postPhotoLayoutOneClick'");
    target.mOnePhotoImage = finder.castView(view, R.id.post_photo_layout_one_photo, "field 'mOnePhotoImage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.postPhotoLayoutOneClick();
        }
      });
    view = finder.findRequiredView(source, R.id.post_photo_pager_navi, "field 'mPhotoPagerNaviLayout'");
    target.mPhotoPagerNaviLayout = finder.castView(view, R.id.post_photo_pager_navi, "field 'mPhotoPagerNaviLayout'");
    view = finder.findRequiredView(source, R.id.photo_move_btn, "field 'mPhotoMoveBtn' and method 'photoMoveClick'");
    target.mPhotoMoveBtn = finder.castView(view, R.id.photo_move_btn, "field 'mPhotoMoveBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.photoMoveClick();
        }
      });
    view = finder.findRequiredView(source, R.id.photo_filter_btn, "field 'mPhotoFilterBtn' and method 'photoFilterClick'");
    target.mPhotoFilterBtn = finder.castView(view, R.id.photo_filter_btn, "field 'mPhotoFilterBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.photoFilterClick();
        }
      });
    // The drag-and-drop background image calls the same btnAddPhotoClick handler as the add-photo
    // button, so tapping the empty drop area also starts adding a photo.
    view = finder.findRequiredView(source, R.id.post_entry_move_back_image, "field 'mPhotoDragAndDropBackgroundImage' and method 'btnAddPhotoClick'");
    target.mPhotoDragAndDropBackgroundImage = finder.castView(view, R.id.post_entry_move_back_image, "field 'mPhotoDragAndDropBackgroundImage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnAddPhotoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.post_entry_move_layout, "field 'mPhotoDragAndDropLayout'");
    target.mPhotoDragAndDropLayout = finder.castView(view, R.id.post_entry_move_layout, "field 'mPhotoDragAndDropLayout'");
    view = finder.findRequiredView(source, R.id.post_photo_layout_drag_image, "field 'mDragImage'");
    target.mDragImage = finder.castView(view, R.id.post_photo_layout_drag_image, "field 'mDragImage'");
    view = finder.findRequiredView(source, R.id.post_edittext, "field 'mEditText' and method 'postEditTextClick'");
    target.mEditText = finder.castView(view, R.id.post_edittext, "field 'mEditText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.postEditTextClick();
        }
      });
    // The three sharing buttons pass the tapped view p0 to their handlers, while every other
    // handler here takes no argument.
    view = finder.findRequiredView(source, R.id.post_twitter_btn, "field 'mTwitterBtn' and method 'btnPostTwitterClick'");
    target.mTwitterBtn = finder.castView(view, R.id.post_twitter_btn, "field 'mTwitterBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnPostTwitterClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.post_facebook_btn, "field 'mFacebookBtn' and method 'btnPostFacebookClick'");
    target.mFacebookBtn = finder.castView(view, R.id.post_facebook_btn, "field 'mFacebookBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnPostFacebookClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.post_ameba_btn, "field 'mAmebaBtn' and method 'btnPostAmebaClick'");
    target.mAmebaBtn = finder.castView(view, R.id.post_ameba_btn, "field 'mAmebaBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnPostAmebaClick(p0);
        }
      });
    // The handler name must match the method declared on the activity exactly, as it is called
    // directly here.
    view = finder.findRequiredView(source, R.id.post_limited_entry_btn, "field 'mLimitedPostBtn' and method 'postLImitedEntry'");
    target.mLimitedPostBtn = finder.castView(view, R.id.post_limited_entry_btn, "field 'mLimitedPostBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.postLImitedEntry();
        }
      });
    view = finder.findRequiredView(source, R.id.post_button, "field 'mPostBtn' and method 'postButtonClick'");
    target.mPostBtn = finder.castView(view, R.id.post_button, "field 'mPostBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.postButtonClick();
        }
      });
  }

  /**
   * Calls the parent's reset first, then nulls each field that inject set, so the activity keeps
   * no reference to these views after unbinding. Any field added to inject has to be cleared here
   * as well.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mPhotoAddBtn = null;
    target.mPhotoBaseLayout = null;
    target.mPhotoPatternViewPager = null;
    target.mOnePhotoLayout = null;
    target.mOnePhotoImage = null;
    target.mPhotoPagerNaviLayout = null;
    target.mPhotoMoveBtn = null;
    target.mPhotoFilterBtn = null;
    target.mPhotoDragAndDropBackgroundImage = null;
    target.mPhotoDragAndDropLayout = null;
    target.mDragImage = null;
    target.mEditText = null;
    target.mTwitterBtn = null;
    target.mFacebookBtn = null;
    target.mAmebaBtn = null;
    target.mLimitedPostBtn = null;
    target.mPostBtn = null;
  }
}
