/*
 * Wires the login provider screen. After the superclass binds its own views, six clickable views
 * in the layout are looked up in turn. Each one gets a debouncing click listener that calls the
 * matching login method on the fragment. No fields are bound here, so reset only delegates to the
 * superclass.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class LoginProviderFragment$$ViewInjector<T extends jp.dallevan.fragment.LoginProviderFragment> extends jp.dallevan.fragment.AbstractSlideFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Superclass bindings run first, so inherited fields are set before these listeners are
    // attached.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails, naming the quoted method, if the layout lacks this id. The same
    // holds for every lookup below, so the layout must contain all six ids.
    view = finder.findRequiredView(source, R.id.btn_login_twitter, "method 'loginWithTwitter'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginWithTwitter();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login_facebook, "method 'loginWithFacebook'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginWithFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login_ameba, "method 'loginWithAmeba'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginWithAmeba();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login_google, "method 'loginWithGoogle'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginWithGoogle();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login_yahoo, "method 'loginWithYahoo'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loginWithYahoo();
        }
      });
    // The no-provider text is wired like the provider buttons but calls login(), which picks no
    // provider.
    view = finder.findRequiredView(source, R.id.text_has_no_provider, "method 'login'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.login();
        }
      });
  }

  /**
   * Click listeners are not removed here; only fields inherited from the superclass injector are
   * cleared.
   */
  @Override public void reset(T target) {
    super.reset(target);

  }
}
