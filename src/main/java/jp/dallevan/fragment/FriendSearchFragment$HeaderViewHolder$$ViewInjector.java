/*
 * Wires the header's three buttons to the holder's Dallevan, Facebook and Twitter search methods.
 * Each goes through a debouncing click listener, so rapid repeat taps run the method once.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class FriendSearchFragment$HeaderViewHolder$$ViewInjector<T extends jp.dallevan.fragment.FriendSearchFragment.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is required; a header layout lacking one stops inject with an error naming the
    // method.
    view = finder.findRequiredView(source, R.id.friend_search_dallevan, "method 'searchDallevanFriend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.searchDallevanFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.friend_search_facebook, "method 'searchFacebookFriend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.searchFacebookFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.friend_search_twitter, "method 'searchTwitterFriend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.searchTwitterFriend();
        }
      });
  }

  /**
   * reset is empty because only listeners are set and no view is held in a field.
   */
  @Override public void reset(T target) {
  }
}
