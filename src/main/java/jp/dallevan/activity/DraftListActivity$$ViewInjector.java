/*
 * Binds DraftListActivity's draft ListView and its empty-state TextView by resource id, after the
 * parent class binds its own views. reset nulls both fields. findRequiredView reports the quoted
 * field name when a view is missing.
 */
package jp.dallevan.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class DraftListActivity$$ViewInjector<T extends DraftListActivity> extends ActionBarActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.draft_list, "field 'mDraftList'");
    target.mDraftList = finder.castView(view, R.id.draft_list, "field 'mDraftList'");
    view = finder.findRequiredView(source, R.id.draft_list_no_text, "field 'mNodata'");
    target.mNodata = finder.castView(view, R.id.draft_list_no_text, "field 'mNodata'");
  }

  @Override public void reset(T target) {
    // The superclass is reset first, in the same order that inject uses.
    super.reset(target);

    target.mDraftList = null;
    target.mNodata = null;
  }
}
