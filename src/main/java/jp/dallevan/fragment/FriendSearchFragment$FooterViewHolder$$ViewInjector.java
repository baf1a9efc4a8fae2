/*
 * Wires the footer's more button so that a tap calls showOfficialUserList on the footer holder.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class FriendSearchFragment$FooterViewHolder$$ViewInjector<T extends jp.dallevan.fragment.FriendSearchFragment.FooterViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_list_more, "method 'showOfficialUserList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showOfficialUserList();
        }
      });
  }

  /**
   * Nothing to clear, since no view is kept in a field.
   */
  @Override public void reset(T target) {
  }
}
