/*
 * inject puts the common_list view into mListView, throwing if it is missing or not a ListView;
 * reset nulls the field, which the fragment's load callback checks to skip a destroyed view.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class AmebaTopicsFragment$$ViewInjector<T extends jp.dallevan.fragment.AmebaTopicsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.common_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
