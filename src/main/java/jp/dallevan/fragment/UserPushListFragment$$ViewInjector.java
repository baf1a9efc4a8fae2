/*
 * Binds the common list layout's ListView into UserPushListFragment.mListView, throwing if the id
 * is missing or is not a ListView. reset nulls the field; the fragment's onDestroyView triggers it
 * through ButterKnife.reset.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class UserPushListFragment$$ViewInjector<T extends jp.dallevan.fragment.UserPushListFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.common_list, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.common_list, "field 'mListView'");
    }

    @Override public void reset(T target) {
        target.mListView = null;
    }
}
