/*
 * Binds BaseWebFragment's refresh layout and WebView fields by id under source, and reset sets
 * both back to null. Both ids are required, so a layout lacking either makes inject fail.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class BaseWebFragment$$ViewInjector<T extends BaseWebFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
  }

  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mWebView = null;
  }
}
