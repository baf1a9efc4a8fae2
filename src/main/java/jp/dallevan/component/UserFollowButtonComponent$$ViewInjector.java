/*
 * Binds the follow button to the target's field and routes its clicks to switchFollow, with quick
 * repeated clicks dropped by the debouncing listener. It clears the field on reset.
 */
package jp.dallevan.component;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class UserFollowButtonComponent$$ViewInjector<T extends jp.dallevan.component.UserFollowButtonComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the button id is missing, naming both the field and the method in
    // the error.
    view = finder.findRequiredView(source, R.id.button_follow, "field 'mFollowButton' and method 'switchFollow'");
    target.mFollowButton = finder.castView(view, R.id.button_follow, "field 'mFollowButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.switchFollow();
        }
      });
  }

  @Override public void reset(T target) {
    target.mFollowButton = null;
  }
}
