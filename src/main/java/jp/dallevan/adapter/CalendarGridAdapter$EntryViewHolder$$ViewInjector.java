/*
 * Binds the three views of a calendar cell that has entries onto an EntryViewHolder. inject looks
 * up each id under the source as a required view and casts it into the matching field, and reset
 * sets those fields back to null.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class CalendarGridAdapter$EntryViewHolder$$ViewInjector<T extends CalendarGridAdapter.EntryViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The description names the target field, so the error raised when this id is missing from the
    // layout points at that field.
    view = finder.findRequiredView(source, R.id.calendar_cell_date, "field 'date'");
    target.date = finder.castView(view, R.id.calendar_cell_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.calendar_cell_photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.calendar_cell_photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.calendar_cell_new, "field 'newIcon'");
    target.newIcon = finder.castView(view, R.id.calendar_cell_new, "field 'newIcon'");
  }

  @Override public void reset(T target) {
    target.date = null;
    target.photo = null;
    target.newIcon = null;
  }
}
