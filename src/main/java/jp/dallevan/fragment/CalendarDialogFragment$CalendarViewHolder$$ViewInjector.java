/*
 * Binds the grid of one calendar page to a CalendarViewHolder. reset clears the grid so the pager
 * can drop the holder when its page view goes back into the recycle list.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import jp.dallevan.R;

// Generated code from Butter Knife. Do not modify!
public class CalendarDialogFragment$CalendarViewHolder$$ViewInjector<T extends CalendarDialogFragment.CalendarViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_grid, "field 'mCalendar'");
    target.mCalendar = finder.castView(view, R.id.calendar_grid, "field 'mCalendar'");
  }

  @Override public void reset(T target) {
    target.mCalendar = null;
  }
}
