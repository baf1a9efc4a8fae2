/*
 * Binds BaseOfficialComponent's title, body and more-button fields to views found by id under
 * source, and routes clicks on the more button to clickMoreButton; reset clears the three fields.
 * findRequiredView fails when an id is absent, naming the field in its message.
 */
package jp.dallevan.component;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class BaseOfficialComponent$$ViewInjector<T extends BaseOfficialComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.official_content_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.official_content_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.official_content_body, "field 'mBody'");
    target.mBody = finder.castView(view, R.id.official_content_body, "field 'mBody'");
    view = finder.findRequiredView(source, R.id.official_content_more, "field 'mMoreButton' and method 'clickMoreButton'");
    target.mMoreButton = view;
    // The debouncing listener collapses quick repeated taps, so a double tap does not call
    // clickMoreButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickMoreButton();
      }
    });
  }

  @Override public void reset(T target) {
    target.mTitle = null;
    target.mBody = null;
    target.mMoreButton = null;
  }
}
