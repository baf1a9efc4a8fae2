/*
 * Binds the date pager screen's views to a DateEntryContainerFragment target. Each required view
 * is looked up by id in source and cast into its field. The entry, next and previous buttons get
 * debounced click listeners that call the target's onEntryClicked, nextDay and prevDay.
 */
package jp.dallevan.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class DateEntryContainerFragment$$ViewInjector<T extends jp.dallevan.fragment.DateEntryContainerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_date, "field 'mCalendarDate'");
    target.mCalendarDate = finder.castView(view, R.id.calendar_date, "field 'mCalendarDate'");
    // btn_entry is both stored and wired to a method, so its description names both the field and
    // the method.
    view = finder.findRequiredView(source, R.id.btn_entry, "field 'mEntryButton' and method 'onEntryClicked'");
    target.mEntryButton = finder.castView(view, R.id.btn_entry, "field 'mEntryButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEntryClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.entry_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.entry_container, "field 'mContainer'");
    // btn_next and btn_prev are only wired to methods and never stored in fields, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'nextDay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.nextDay();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_prev, "method 'prevDay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.prevDay();
        }
      });
  }

  /**
   * Nulls the three stored views so the target holds no views after its view is torn down. The
   * click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.mCalendarDate = null;
    target.mEntryButton = null;
    target.mContainer = null;
  }
}
