/*
 * Binds the view with id common_list into TalentListFragment.mListView on inject, reporting the
 * field name through the finder if the view is required but missing. On reset, the field is
 * cleared again.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class TalentListFragment$$ViewInjector<T extends jp.dallevan.fragment.TalentListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.common_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
