/*
 * Binds the recommendation container, its title and the user and tag sections into
 * RecommendComponent; reset clears these four fields again.
 */
package jp.dallevan.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class RecommendComponent$$ViewInjector<T extends RecommendComponent> implements ButterKnife.Injector<T> {
  @Override
public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the given description if its id is missing, so the view passed to
    // RecommendComponent must contain all four ids.
    view = finder.findRequiredView(source, R.id.recommend_container, "field 'mRecommendContainer'");
    target.mRecommendContainer = finder.castView(view, R.id.recommend_container, "field 'mRecommendContainer'");
    view = finder.findRequiredView(source, R.id.recommend_title, "field 'mRecommendTitle'");
    target.mRecommendTitle = finder.castView(view, R.id.recommend_title, "field 'mRecommendTitle'");
    view = finder.findRequiredView(source, R.id.recommend_user, "field 'mRecommendUsers'");
    target.mRecommendUsers = finder.castView(view, R.id.recommend_user, "field 'mRecommendUsers'");
    view = finder.findRequiredView(source, R.id.recommend_tag, "field 'mRecommendTags'");
    target.mRecommendTags = finder.castView(view, R.id.recommend_tag, "field 'mRecommendTags'");
  }

  @Override
public void reset(T target) {
    // reset only nulls the fields; the views themselves and their visibility are left as they
    // were.
    target.mRecommendContainer = null;
    target.mRecommendTitle = null;
    target.mRecommendUsers = null;
    target.mRecommendTags = null;
  }
}
