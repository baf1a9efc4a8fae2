/*
 * Binds the views of one list_item_user_push row to the matching UserPushListAdapter.ViewHolder
 * fields, and unbinds them again. inject runs when the holder is built, through
 * ButterKnife.inject, and reset clears the same four fields.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class UserPushListAdapter$ViewHolder$$ViewInjector<T extends UserPushListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout missing one of these ids fails here; the quoted
        // text names that field in the error.
        view = (View) finder.findRequiredView(source, R.id.user_row_thumbnail, "field 'thumbnail'");
        target.thumbnail = finder.castView(view, R.id.user_row_thumbnail, "field 'thumbnail'");
        view = (View) finder.findRequiredView(source, R.id.user_row_name, "field 'nickName'");
        target.nickName = finder.castView(view, R.id.user_row_name, "field 'nickName'");
        view = (View) finder.findRequiredView(source, R.id.user_row_sub_text, "field 'description'");
        target.description = finder.castView(view, R.id.user_row_sub_text, "field 'description'");
        view = (View) finder.findRequiredView(source, R.id.btn_push, "field 'pushButton'");
        target.pushButton = finder.castView(view, R.id.btn_push, "field 'pushButton'");
    }

    /**
     * Clears only the references; the views themselves are left untouched.
     */
    @Override public void reset(T target) {
        target.thumbnail = null;
        target.nickName = null;
        target.description = null;
        target.pushButton = null;
    }
}
