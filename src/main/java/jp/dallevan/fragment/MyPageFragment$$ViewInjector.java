/*
 * Binds my page's floating post button into mEntryButton and makes a click on it call postEntry,
 * after the user-page superclass binds its own views. reset clears the button field after the
 * superclass reset.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class MyPageFragment$$ViewInjector<T extends jp.dallevan.fragment.MyPageFragment> extends jp.dallevan.fragment.UserPageFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // A single lookup serves both the field and the click handler, because the same view id backs
    // both.
    view = finder.findRequiredView(source, R.id.btn_tweet, "field 'mEntryButton' and method 'postEntry'");
    target.mEntryButton = finder.castView(view, R.id.btn_tweet, "field 'mEntryButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.postEntry();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mEntryButton = null;
  }
}
