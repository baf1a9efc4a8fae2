/*
 * Binds the text-editing screen's views into its fields and sends their clicks to its handler
 * methods. inject first lets the parent class bind its own views. It then looks up each view by
 * id, casts it into the matching field and, for clickable views, attaches a listener that forwards
 * to the target. reset clears the same fields after the parent's reset.
 */
package jp.dallevan.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class PostEditTextActivity$$ViewInjector<T extends jp.dallevan.activity.PostEditTextActivity> extends jp.dallevan.activity.ActionBarActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails with an error that quotes this description string when the id is
        // absent from the source, so the layout must contain every id used here.
        view = finder.findRequiredView(source, R.id.post_edit_text_edittext, "field 'mEditText' and method 'onClickEditText'");
        target.mEditText = finder.castView(view, R.id.post_edit_text_edittext, "field 'mEditText'");
        // The debouncing listener ignores further clicks until it re-enables itself on the main
        // thread, so a fast double tap reaches the handler once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClickEditText(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.post_edit_text_char_count, "field 'mCharCount'");
        target.mCharCount = finder.castView(view, R.id.post_edit_text_char_count, "field 'mCharCount'");
        view = finder.findRequiredView(source, R.id.post_edit_text_btn_layout, "field 'mBottomLayout'");
        target.mBottomLayout = finder.castView(view, R.id.post_edit_text_btn_layout, "field 'mBottomLayout'");
        view = finder.findRequiredView(source, R.id.post_edittext_close_btn, "field 'mCloseButton' and method 'onClickClose'");
        target.mCloseButton = finder.castView(view, R.id.post_edittext_close_btn, "field 'mCloseButton'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClickClose(p0);
                }
            });
        // The confirm view gets only a click handler and no field, which is why reset has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.post_ok, "method 'postOkClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.postOkClick();
                }
            });
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.mEditText = null;
        target.mCharCount = null;
        target.mBottomLayout = null;
        target.mCloseButton = null;
    }
}
