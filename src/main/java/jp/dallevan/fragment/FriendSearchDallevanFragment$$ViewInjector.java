/*
 * Binds the common list view into the search fragment's mListView field, and on reset clears it so
 * the fragment does not keep the view once its layout is gone.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class FriendSearchDallevanFragment$$ViewInjector<T extends jp.dallevan.fragment.FriendSearchDallevanFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.common_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
