/*
 * Binds the common list view into the SNS friend fragment's mListView field, and nulls it on
 * reset, which the fragment calls from onDestroyView.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class FriendSearchSnsFragment$$ViewInjector<T extends jp.dallevan.fragment.FriendSearchSnsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.common_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
