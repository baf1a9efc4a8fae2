/*
 * Binds the two views of a calendar cell without entries onto a NoEntryViewHolder, which has no
 * photo. inject fills only date and newIcon from the source, and reset nulls those two fields.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class CalendarGridAdapter$NoEntryViewHolder$$ViewInjector<T extends CalendarGridAdapter.NoEntryViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_cell_date, "field 'date'");
    target.date = finder.castView(view, R.id.calendar_cell_date, "field 'date'");
    // These ids must stay in step with NoEntryViewHolder's InjectView annotations and with the
    // no-entry cell layout.
    view = finder.findRequiredView(source, R.id.calendar_cell_new, "field 'newIcon'");
    target.newIcon = finder.castView(view, R.id.calendar_cell_new, "field 'newIcon'");
  }

  @Override public void reset(T target) {
    target.date = null;
    target.newIcon = null;
  }
}
