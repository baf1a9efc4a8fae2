/*
 * Binds FindTagFragment's refresh layout, search field, scroll view and four tag block containers
 * from the layout, and sets all seven fields back to null on reset.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class FindTagFragment$$ViewInjector<T extends jp.dallevan.fragment.FindTagFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tag_popular_block, "field 'mPopularBlock'");
    // The block fields are typed as plain View, so the found view is assigned directly without
    // castView.
    target.mPopularBlock = view;
    view = finder.findRequiredView(source, R.id.tag_history_block, "field 'mHistoryBlock'");
    target.mHistoryBlock = view;
    view = finder.findRequiredView(source, R.id.tag_recommend_block, "field 'mRecommendBlock'");
    target.mRecommendBlock = view;
    view = finder.findRequiredView(source, R.id.tag_ranking_block, "field 'mRankingBlock'");
    target.mRankingBlock = view;
    view = finder.findRequiredView(source, R.id.tag_scroll, "field 'mScrollView'");
    // castView converts to the field's type, here the observable scroll view, and fails with the
    // quoted description if the view in the layout is of another class.
    target.mScrollView = finder.castView(view, R.id.tag_scroll, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.tag_search, "field 'mTagSearch'");
    target.mTagSearch = finder.castView(view, R.id.tag_search, "field 'mTagSearch'");
  }

  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mPopularBlock = null;
    target.mHistoryBlock = null;
    target.mRecommendBlock = null;
    target.mRankingBlock = null;
    target.mScrollView = null;
    target.mTagSearch = null;
  }
}
