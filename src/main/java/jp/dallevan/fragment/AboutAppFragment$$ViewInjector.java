/*
 * Binds AboutAppFragment to its inflated layout for ButterKnife. inject puts two TextViews into
 * the fragment's fields and attaches listeners that forward taps on six rows to the fragment's
 * handler methods; reset clears the two fields again. The quoted descriptions only name the member
 * in the exception that findRequiredView or castView throws when an id is missing or has the wrong
 * view type.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class AboutAppFragment$$ViewInjector<T extends jp.dallevan.fragment.AboutAppFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_version_value, "field 'mVersionValue'");
    target.mVersionValue = finder.castView(view, R.id.text_version_value, "field 'mVersionValue'");
    view = finder.findRequiredView(source, R.id.text_my_dallevan_url, "field 'mMyDallevanUrl'");
    target.mMyDallevanUrl = finder.castView(view, R.id.text_my_dallevan_url, "field 'mMyDallevanUrl'");
    // Each row gets a DebouncingOnClickListener, which drops a tap that arrives while a previous
    // click is still being handled, so a quick double tap fires the handler once.
    view = finder.findRequiredView(source, R.id.row_tos, "method 'showTermOfService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showTermOfService();
      }
    });
    view = finder.findRequiredView(source, R.id.row_faq, "method 'showFaq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showFaq();
      }
    });
    view = finder.findRequiredView(source, R.id.row_contact, "method 'showContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showContact();
      }
    });
    view = finder.findRequiredView(source, R.id.row_license, "method 'showLicense'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showLicense();
      }
    });
    view = finder.findRequiredView(source, R.id.row_copy_mysimplog, "method 'copyMyDallevanUrl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.copyMyDallevanUrl();
      }
    });
    view = finder.findRequiredView(source, R.id.row_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
  }

  /**
   * reset nulls only the two fields and leaves the row listeners in place, so code touching those
   * fields after onDestroyView sees null.
   */
  @Override public void reset(T target) {
    target.mVersionValue = null;
    target.mMyDallevanUrl = null;
  }
}
