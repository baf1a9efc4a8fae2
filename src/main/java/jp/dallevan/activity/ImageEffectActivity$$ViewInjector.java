/*
 * Binds the views of ImageEffectActivity's layout to its fields and wires its click handlers,
 * after the parent class has bound its own views. inject looks up each required view by resource
 * ID, casts it to the field's type and stores it on the target. Four of those views also get click
 * listeners that call the matching activity method. reset nulls every field that inject set, so
 * the activity stops holding the views once they are no longer needed.
 */
package jp.dallevan.activity;

import android.view.View;

import jp.dallevan.R;

public class ImageEffectActivity$$ViewInjector<T extends jp.dallevan.activity.ImageEffectActivity> extends jp.dallevan.activity.ActionBarActivity$$ViewInjector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the views and handlers of the ActionBarActivity part of the target are bound
    // before this subclass adds its own.
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws if the layout has no view with this ID. The quoted text only names
    // the field in that error message.
    view = finder.findRequiredView(source, R.id.image_effect_scroll_layout, "field 'mImageScrollLayout'");
    // castView casts to the declared field type, here LinearLayout, and fails with a message that
    // names the field if the types don't match.
    target.mImageScrollLayout = finder.castView(view, R.id.image_effect_scroll_layout, "field 'mImageScrollLayout'");
    view = finder.findRequiredView(source, R.id.image_effect_save_image, "field 'mSaveButton' and method 'saveImage'");
    target.mSaveButton = finder.castView(view, R.id.image_effect_save_image, "field 'mSaveButton'");
    // A DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one fast
    // double tap cannot start saveImage twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.saveImage();
      }
    });
    view = finder.findRequiredView(source, R.id.image_effect_cancel_image, "field 'mCancelButton' and method 'cancelEffectImage'");
    target.mCancelButton = finder.castView(view, R.id.image_effect_cancel_image, "field 'mCancelButton'");
    // Calls cancelEffectImage, which sets RESULT_CANCELED and finishes the activity.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.cancelEffectImage();
      }
    });
    view = finder.findRequiredView(source, R.id.image_effect_all_set, "field 'mAllFilterButton' and method 'switchAllFilter'");
    target.mAllFilterButton = finder.castView(view, R.id.image_effect_all_set, "field 'mAllFilterButton'");
    // Each click flips all-photos mode through switchAllFilter. The button carries no state of its
    // own.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.switchAllFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.image_effect_fillter_visible_image, "field 'mFilterVisible' and method 'switchThumbnailVisible'");
    target.mFilterVisible = finder.castView(view, R.id.image_effect_fillter_visible_image, "field 'mFilterVisible'");
    // Calls switchThumbnailVisible, which slides the effect strip out of view or back in.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.switchThumbnailVisible();
      }
    });
    view = finder.findRequiredView(source, R.id.image_effect_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.image_effect_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.image_effect_pager_navi, "field 'mPagerNavi'");
    target.mPagerNavi = finder.castView(view, R.id.image_effect_pager_navi, "field 'mPagerNavi'");
    view = finder.findRequiredView(source, R.id.image_effect_photo_switch1, "field 'mPhotoSwitch1'");
    target.mPhotoSwitch1 = finder.castView(view, R.id.image_effect_photo_switch1, "field 'mPhotoSwitch1'");
    view = finder.findRequiredView(source, R.id.image_effect_photo_switch2, "field 'mPhotoSwitch2'");
    target.mPhotoSwitch2 = finder.castView(view, R.id.image_effect_photo_switch2, "field 'mPhotoSwitch2'");
    view = finder.findRequiredView(source, R.id.image_effect_photo_switch3, "field 'mPhotoSwitch3'");
    target.mPhotoSwitch3 = finder.castView(view, R.id.image_effect_photo_switch3, "field 'mPhotoSwitch3'");
    view = finder.findRequiredView(source, R.id.image_effect_progressbar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.image_effect_progressbar, "field 'mProgressbar'");
    view = finder.findRequiredView(source, R.id.image_effect_scrollview, "field 'mEffectScrollView'");
    target.mEffectScrollView = finder.castView(view, R.id.image_effect_scrollview, "field 'mEffectScrollView'");
  }

  @Override public void reset(T target) {
    // The parent's fields are cleared first, then this class's fields. This is the reverse of the
    // order inject uses.
    super.reset(target);

    target.mImageScrollLayout = null;
    target.mSaveButton = null;
    target.mCancelButton = null;
    target.mAllFilterButton = null;
    target.mFilterVisible = null;
    target.mViewPager = null;
    target.mPagerNavi = null;
    target.mPhotoSwitch1 = null;
    target.mPhotoSwitch2 = null;
    target.mPhotoSwitch3 = null;
    target.mProgressbar = null;
    target.mEffectScrollView = null;
  }
}
