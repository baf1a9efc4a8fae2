/*
 * Binds the post entry screen's seventeen views into fields of the target activity and forwards
 * clicks on ten of them to its handlers. After the parent class binds its own views, each id is
 * looked up in the source and cast into its field. When a handler is named, the view also gets a
 * debouncing listener that calls that handler. The clickable views are the post, photo-add,
 * photo-move and photo-filter buttons, the one-photo image, the text field, and the four posting
 * buttons at the end. reset runs the parent's reset first, then sets all seventeen fields to null.
 */
package jp.dallevan.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class PostEntryActivity$$ViewInjector<T extends jp.dallevan.activity.PostEntryActivity> extends jp.dallevan.activity.ActionBarActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent's bindings run first; this class adds only the entry screen's own views on
        // top of them.
        super.inject(finder, target, source);

        // One local variable is reused for every lookup. Each listener captures the final target
        // rather than this variable, so reassigning it later does not change what a listener
        // calls.
        View view;
        // The description names both the field and the handler. It appears in the error raised
        // when the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.post_button, "field 'mPostBtn' and method 'postButtonClick'");
        // castView converts the view to the field's declared type. A view of an incompatible class
        // makes it fail with the same description.
        target.mPostBtn = finder.castView(view, R.id.post_button, "field 'mPostBtn'");
        // The debouncing wrapper drops clicks that arrive before it re-enables itself on the main
        // thread, so a quick double tap calls the handler once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    // postButtonClick takes no argument, so the clicked view is dropped here.
                    // Every other handler in this class receives it.
                    target.postButtonClick();
                }
            });
        view = finder.findRequiredView(source, R.id.post_add_photo_btn, "field 'mPhotoAddBtn' and method 'btnPhotoAddClick'");
        target.mPhotoAddBtn = finder.castView(view, R.id.post_add_photo_btn, "field 'mPhotoAddBtn'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.btnPhotoAddClick(p0);
                }
            });
        // The photo base layout, pattern pager and one-photo layout only get fields, with no
        // listener attached.
        view = finder.findRequiredView(source, R.id.post_photo_base_layout, "field 'mPhotoBaseLayout'");
        target.mPhotoBaseLayout = finder.castView(view, R.id.post_photo_base_layout, "field 'mPhotoBaseLayout'");
        view = finder.findRequiredView(source, R.id.post_photo_pattern_layout, "field 'mPhotoPatternViewPager'");
        target.mPhotoPatternViewPager = finder.castView(view, R.id.post_photo_pattern_layout, "field 'mPhotoPatternViewPager'");
        view = finder.findRequiredView(source, R.id.post_photo_layout_one, "field 'mOnePhotoLayout'");
        target.mOnePhotoLayout = finder.castView(view, R.id.post_photo_layout_one, "field 'mOnePhotoLayout'");
        // The one-photo image is both a field and a click target, unlike the layout that contains
        // it.
        view = finder.findRequiredView(source, R.id.post_photo_layout_one_photo, "field 'mOnePhotoImage' and method 'btnPostPhotoOne'");
        target.mOnePhotoImage = finder.castView(view, R.id.post_photo_layout_one_photo, "field 'mOnePhotoImage'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.btnPostPhotoOne(p0);
                }
            });
        // The pager navigation layout is bound as a field only.
        view = finder.findRequiredView(source, R.id.post_photo_pager_navi, "field 'mPhotoPagerNaviLayout'");
        target.mPhotoPagerNaviLayout = finder.castView(view, R.id.post_photo_pager_navi, "field 'mPhotoPagerNaviLayout'");
        view = finder.findRequiredView(source, R.id.photo_move_btn, "field 'mPhotoMoveBtn' and method 'btnPhotoMoveClick'");
        target.mPhotoMoveBtn = finder.castView(view, R.id.photo_move_btn, "field 'mPhotoMoveBtn'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.btnPhotoMoveClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.photo_filter_btn, "field 'mPhotoFilterBtn' and method 'btnPhotoFilterClick'");
        target.mPhotoFilterBtn = finder.castView(view, R.id.photo_filter_btn, "field 'mPhotoFilterBtn'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.btnPhotoFilterClick(p0);
                }
            });
        // The three drag-and-drop views, meaning the background image, the layout and the dragged
        // image, are bound as fields only.
        view = finder.findRequiredView(source, R.id.post_entry_move_back_image, "field 'mPhotoDragAndDropBackgroundImage'");
        target.mPhotoDragAndDropBackgroundImage = finder.castView(view, R.id.post_entry_move_back_image, "field 'mPhotoDragAndDropBackgroundImage'");
        view = finder.findRequiredView(source, R.id.post_entry_move_layout, "field 'mPhotoDragAndDropLayout'");
        target.mPhotoDragAndDropLayout = finder.castView(view, R.id.post_entry_move_layout, "field 'mPhotoDragAndDropLayout'");
        view = finder.findRequiredView(source, R.id.post_photo_layout_drag_image, "field 'mDragImage'");
        target.mDragImage = finder.castView(view, R.id.post_photo_layout_drag_image, "field 'mDragImage'");
        // Clicks on the text field also reach editTextClick through the same debouncing wrapper.
        view = finder.findRequiredView(source, R.id.post_edittext, "field 'mEditText' and method 'editTextClick'");
        target.mEditText = finder.castView(view, R.id.post_edittext, "field 'mEditText'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.editTextClick(p0);
                }
            });
        // This button and the three after it follow the same pattern, each passing the clicked
        // view to its own handler.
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
        view = finder.findRequiredView(source, R.id.post_limited_entry_btn, "field 'mLimitedPostBtn' and method 'btnPostLimitedEntryClick'");
        target.mLimitedPostBtn = finder.castView(view, R.id.post_limited_entry_btn, "field 'mLimitedPostBtn'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.btnPostLimitedEntryClick(p0);
                }
            });
    }

    /**
     * reset nulls every field that inject assigned, in the same order, after the parent's reset.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.mPostBtn = null;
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
    }
}
