/*
 * Wires both the close button and the swipe tutorial's main view to btnCloseClick, so a tap on
 * either removes the overlay. No fields are bound, so reset has nothing to clear. Each lookup is
 * required, so inject fails if either ID is missing.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class TutorialSwipeFragment$$ViewInjector<T extends jp.dallevan.fragment.TutorialSwipeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "method 'btnCloseClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btnCloseClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tutorial_main_view_swipe, "method 'btnCloseClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btnCloseClick();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
