/*
 * Binds the follow button of the private-page view into PrivateComponent and routes its taps,
 * debounced, to btnFollowClick with the tapped view.
 */
package jp.dallevan.component;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class PrivateComponent$$ViewInjector<T extends PrivateComponent> implements ButterKnife.Injector<T> {
  @Override
public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the given description if the layout lacks btn_follow.
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'mBtnFollow' and method 'btnFollowClick'");
    target.mBtnFollow = finder.castView(view, R.id.btn_follow, "field 'mBtnFollow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnFollowClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    // Clears only the field; the click listener stays on the button.
    target.mBtnFollow = null;
  }
}
