/*
 * Binds FeedSwitchFragment's switch container and spinner from the inflated layout when
 * ButterKnife injects it, and sets both fields back to null on reset.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class FeedSwitchFragment$$ViewInjector<T extends jp.dallevan.fragment.FeedSwitchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout, so both views must exist there.
    view = finder.findRequiredView(source, R.id.feed_switch_container, "field 'mSwitchContainer'");
    target.mSwitchContainer = finder.castView(view, R.id.feed_switch_container, "field 'mSwitchContainer'");
    view = finder.findRequiredView(source, R.id.feed_switch_spinner, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.feed_switch_spinner, "field 'mSpinner'");
  }

  @Override public void reset(T target) {
    target.mSwitchContainer = null;
    target.mSpinner = null;
  }
}
