/*
 * Binds the views of the introduction layout to IntroductionActivity's fields and wires the start
 * button to its click handler. inject looks up each id with findRequiredView, so a layout that
 * lacks any of these ids fails at binding time instead of leaving a field null. reset clears every
 * bound field again so the activity holds no view references after it.
 */
package jp.dallevan.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class IntroductionActivity$$ViewInjector<T extends jp.dallevan.activity.IntroductionActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_container, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager_container, "field 'mViewPager'");
    // This one lookup serves both the mStartButton field and the click listener, which is why its
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.btn_start_dallevan, "field 'mStartButton' and method 'startDallevan'");
    target.mStartButton = finder.castView(view, R.id.btn_start_dallevan, "field 'mStartButton'");
    // The debouncing listener drops a repeated click fired in quick succession, so startDallevan is
    // not run twice for one tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          final android.view.View p0
        ) {
          target.startDallevan();
        }
      });
    view = finder.findRequiredView(source, R.id.paging_container, "field 'mPagingContainer'");
    target.mPagingContainer = finder.castView(view, R.id.paging_container, "field 'mPagingContainer'");
    view = finder.findRequiredView(source, R.id.loading_modal, "field 'mLoadingModal'");
    target.mLoadingModal = finder.castView(view, R.id.loading_modal, "field 'mLoadingModal'");
    // The five indicator icons are collected in fixed order, so index i in mPageIcons matches
    // pager position i, which the activity relies on when it highlights the current page.
    target.mPageIcons = ButterKnife.Finder.listOf(
        ((ImageView) finder.findRequiredView(source, R.id.ic_page_1, "field 'mPageIcons'")), 
        ((ImageView) finder.findRequiredView(source, R.id.ic_page_2, "field 'mPageIcons'")), 
        ((ImageView) finder.findRequiredView(source, R.id.ic_page_3, "field 'mPageIcons'")), 
        ((ImageView) finder.findRequiredView(source, R.id.ic_page_4, "field 'mPageIcons'")), 
        ((ImageView) finder.findRequiredView(source, R.id.ic_page_5, "field 'mPageIcons'"))
    );
  }

  /**
   * Only the fields are set to null; the listener set on the start button stays on that view.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mStartButton = null;
    target.mPagingContainer = null;
    target.mLoadingModal = null;
    target.mPageIcons = null;
  }
}
