/*
 * Binds the common list view of the settings layout into a SettingFragment's mListView, and reset
 * sets that field back to null.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class SettingFragment$$ViewInjector<T extends SettingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.common_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
