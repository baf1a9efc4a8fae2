/*
 * Binds the license fragment's text view from the inflated layout into its mLicenseText field, and
 * sets that field back to null when the view is reset.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class LicenseFragment$$ViewInjector<T extends jp.dallevan.fragment.LicenseFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the layout has no text_license view.
    view = finder.findRequiredView(source, R.id.text_license, "field 'mLicenseText'");
    target.mLicenseText = finder.castView(view, R.id.text_license, "field 'mLicenseText'");
  }

  @Override public void reset(T target) {
    target.mLicenseText = null;
  }
}
