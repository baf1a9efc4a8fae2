/*
 * Binds the calendar dialog's month label and pager to the fragment's fields, and links the next
 * and previous buttons to its month navigation methods. Each view is looked up by id from the
 * given source, and a missing id fails at once instead of leaving a null field.
 */
package jp.dallevan.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

// Generated code from Butter Knife. Do not modify!
public class CalendarDialogFragment$$ViewInjector<T extends CalendarDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_month, "field 'mMonth'");
    target.mMonth = finder.castView(view, R.id.calendar_month, "field 'mMonth'");
    view = finder.findRequiredView(source, R.id.calendar_contain, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.calendar_contain, "field 'mPager'");
    // Both button handlers go through Butter Knife's DebouncingOnClickListener, which drops rapid
    // repeated taps before they reach the fragment.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'showNextMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showNextMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_prev, "method 'showPrevMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showPrevMonth();
        }
      });
  }

  /**
   * Clears only the two fields; the click listeners stay on the button views.
   */
  @Override public void reset(T target) {
    target.mMonth = null;
    target.mPager = null;
  }
}
