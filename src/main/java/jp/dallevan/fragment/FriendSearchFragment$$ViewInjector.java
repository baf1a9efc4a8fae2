/*
 * Binds the common list view into the entry fragment's mListView field, and reset sets it back to
 * null, which the fragment's ranking callback checks before touching the adapter.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class FriendSearchFragment$$ViewInjector<T extends jp.dallevan.fragment.FriendSearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.common_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
