/*
 * Binds OfficialFragment's view fields to views found by resource ID in a given source, and clears
 * them again. inject looks up each required view, casts it to the field's type and assigns it; the
 * two banner images are collected into one list. reset sets every one of those fields back to
 * null, after which the fragment's code must not touch them.
 */
package jp.dallevan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.view.ObservableScrollView;

public class OfficialFragment$$ViewInjector<T extends jp.dallevan.fragment.OfficialFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up and then cast in two steps. The quoted string only names the field in
   * the error Butter Knife raises when the view is missing or has the wrong type. Fields are
   * assigned one after another, so a failure partway leaves the earlier fields already set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.official_banner_flipper, "field 'mBannerFlipper'");
    target.mBannerFlipper = (ViewFlipper) finder.castView(view, R.id.official_banner_flipper, "field 'mBannerFlipper'");
    view = (View) finder.findRequiredView(source, R.id.official_ranking_container, "field 'mRankingContainer'");
    target.mRankingContainer = (FrameLayout) finder.castView(view, R.id.official_ranking_container, "field 'mRankingContainer'");
    view = (View) finder.findRequiredView(source, R.id.official_collection_container, "field 'mCurationContainer'");
    target.mCurationContainer = (FrameLayout) finder.castView(view, R.id.official_collection_container, "field 'mCurationContainer'");
    view = (View) finder.findRequiredView(source, R.id.official_talent_list_container, "field 'mTalentListContainer'");
    target.mTalentListContainer = (FrameLayout) finder.castView(view, R.id.official_talent_list_container, "field 'mTalentListContainer'");
    view = (View) finder.findRequiredView(source, R.id.official_scroll, "field 'mScrollView'");
    target.mScrollView = (ObservableScrollView) finder.castView(view, R.id.official_scroll, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    // The list keeps ID order, so index 0 is image_1 and index 1 is image_2; OfficialFragment
    // relies on these two indices.
    target.mBannerImages = ButterKnife.Finder.listOf(new ImageView[]{
        (ImageView) finder.findRequiredView(source, R.id.official_banner_image_1, "field 'mBannerImages'"), 
        (ImageView) finder.findRequiredView(source, R.id.official_banner_image_2, "field 'mBannerImages'")
    });
  }

  /**
   * OfficialFragment calls this from onDestroyView, and its late API callbacks test mBannerFlipper
   * for null because of it.
   */
  @Override public void reset(T target) {
    target.mBannerFlipper = null;
    target.mRankingContainer = null;
    target.mCurationContainer = null;
    target.mTalentListContainer = null;
    target.mScrollView = null;
    target.mSwipeRefreshLayout = null;
    target.mBannerImages = null;
  }
}
