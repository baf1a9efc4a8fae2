/*
 * Binds the toolbar and marquee title views of an ActionBarActivity by resource ID for
 * ButterKnife, and clears both fields on reset. findRequiredView fails when the layout lacks
 * either ID, so every layout injected into these activities must contain both.
 */
package jp.dallevan.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class ActionBarActivity$$ViewInjector<T extends ActionBarActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.marquee_title, "field 'mMarqueeTitle'");
    target.mMarqueeTitle = finder.castView(view, R.id.marquee_title, "field 'mMarqueeTitle'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mMarqueeTitle = null;
  }
}
