/*
 * Binds the post-entry editing screen's views to a PostEntryEditTextActivity. inject first lets
 * the parent injector bind its own views. It then looks up each required view by resource id,
 * casts it to the field's declared type and stores it on the target. It also attaches a click
 * handler for the post button that calls postOkClick. reset runs the parent reset and then nulls
 * the same thirteen fields, so inject must run before any of them is read and reset undoes it.
 */
package jp.dallevan.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;
import jp.dallevan.view.CustomImageButton;
import jp.dallevan.view.SmoothScrollEditText;

/**
 * Extending the parent injector keeps the base activity's bindings in the same inject and reset
 * call chain.
 */
public class PostEntryEditTextActivity$$ViewInjector<T extends PostEntryEditTextActivity> extends ActionBarActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Parent bindings are done before this screen's own views, so both sets are ready when
        // inject returns.
        super.inject(finder, target, source);

        View view;
        // Each lookup carries a description naming the field. ButterKnife uses it in the error it
        // throws when the id is missing from the layout or castView finds the wrong view type.
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_edittext, "field 'mEditText'");
        target.mEditText = (SmoothScrollEditText) finder.castView(view, R.id.post_entry_edit_text_edittext, "field 'mEditText'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_geo_layout, "field 'mGeoLayout'");
        target.mGeoLayout = (RelativeLayout) finder.castView(view, R.id.post_entry_edit_text_geo_layout, "field 'mGeoLayout'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_cancel_btn, "field 'mCancelButton'");
        target.mCancelButton = (CustomImageButton) finder.castView(view, R.id.post_entry_edit_text_cancel_btn, "field 'mCancelButton'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_geo_text, "field 'mGeoText'");
        target.mGeoText = (TextView) finder.castView(view, R.id.post_entry_edit_text_geo_text, "field 'mGeoText'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_btn_layout, "field 'mBottomLayout'");
        target.mBottomLayout = (RelativeLayout) finder.castView(view, R.id.post_entry_edit_text_btn_layout, "field 'mBottomLayout'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_close_btn, "field 'mCloseButton'");
        target.mCloseButton = (CustomImageButton) finder.castView(view, R.id.post_entry_edit_text_close_btn, "field 'mCloseButton'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_geo_btn, "field 'mGeoButton'");
        target.mGeoButton = (CustomImageButton) finder.castView(view, R.id.post_entry_edit_text_geo_btn, "field 'mGeoButton'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_stamp_btn, "field 'mStampButton'");
        target.mStampButton = (CustomImageButton) finder.castView(view, R.id.post_entry_edit_text_stamp_btn, "field 'mStampButton'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_stamp_layout, "field 'mStampLayout'");
        target.mStampLayout = (ViewGroup) finder.castView(view, R.id.post_entry_edit_text_stamp_layout, "field 'mStampLayout'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_tag_btn, "field 'mTagButton'");
        target.mTagButton = (CustomImageButton) finder.castView(view, R.id.post_entry_edit_text_tag_btn, "field 'mTagButton'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_tag_base_layout, "field 'mTagListBaseLayout'");
        target.mTagListBaseLayout = (RelativeLayout) finder.castView(view, R.id.post_entry_edit_text_tag_base_layout, "field 'mTagListBaseLayout'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_tag_close_btn, "field 'mTagCloseButton'");
        target.mTagCloseButton = (CustomImageButton) finder.castView(view, R.id.post_entry_edit_text_tag_close_btn, "field 'mTagCloseButton'");
        view = finder.findRequiredView(source, R.id.post_entry_edit_text_tag_content_layout, "field 'mTagListContentLayout'");
        target.mTagListContentLayout = (LinearLayout) finder.castView(view, R.id.post_entry_edit_text_tag_content_layout, "field 'mTagListContentLayout'");
        // post_ok gets no field, only a listener, so reset has nothing of it to clear.
        view = finder.findRequiredView(source, R.id.post_ok, "method 'postOkClick'");
        // The debouncing listener ignores clicks that come in quick succession, so a double tap
        // does not run postOkClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.postOkClick();
            }
        });
    }

    /**
     * Nulling the fields drops the activity's references to views it no longer owns, and the
     * parent reset clears the parent's fields first.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.mEditText = null;
        target.mGeoLayout = null;
        target.mCancelButton = null;
        target.mGeoText = null;
        target.mBottomLayout = null;
        target.mCloseButton = null;
        target.mGeoButton = null;
        target.mStampButton = null;
        target.mStampLayout = null;
        target.mTagButton = null;
        target.mTagListBaseLayout = null;
        target.mTagCloseButton = null;
        target.mTagListContentLayout = null;
    }
}
