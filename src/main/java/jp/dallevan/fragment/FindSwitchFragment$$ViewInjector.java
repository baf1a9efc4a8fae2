/*
 * Binds FindSwitchFragment's two switch buttons from the layout and wires their clicks to
 * showTagSearch and showOfficial; reset clears the two button fields but leaves the click
 * listeners on the views.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class FindSwitchFragment$$ViewInjector<T extends jp.dallevan.fragment.FindSwitchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing view is reported against
    // both bindings.
    view = finder.findRequiredView(source, R.id.btn_switch_tag, "field 'mTagButton' and method 'showTagSearch'");
    target.mTagButton = finder.castView(view, R.id.btn_switch_tag, "field 'mTagButton'");
    // DebouncingOnClickListener drops a click that arrives right after another debounced click, so
    // a quick double tap calls the handler only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showTagSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_switch_official, "field 'mOfficialButton' and method 'showOfficial'");
    target.mOfficialButton = finder.castView(view, R.id.btn_switch_official, "field 'mOfficialButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showOfficial();
        }
      });
  }

  @Override public void reset(T target) {
    target.mTagButton = null;
    target.mOfficialButton = null;
  }
}
