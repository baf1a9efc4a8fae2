/*
 * Binds the five views of a curation row onto CurationListAdapter.ViewHolder. inject looks up each
 * id under the source as a required view and casts it into the matching field, and reset nulls all
 * five fields.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class CurationListAdapter$ViewHolder$$ViewInjector<T extends CurationListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The cast targets a RelativeLayout field, so curation_container must be a RelativeLayout in
    // the layout.
    view = finder.findRequiredView(source, R.id.curation_container, "field 'curationContainer'");
    target.curationContainer = finder.castView(view, R.id.curation_container, "field 'curationContainer'");
    view = finder.findRequiredView(source, R.id.curation_title, "field 'title'");
    target.title = finder.castView(view, R.id.curation_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.curation_pv, "field 'pv'");
    target.pv = finder.castView(view, R.id.curation_pv, "field 'pv'");
    view = finder.findRequiredView(source, R.id.curation_date, "field 'postDate'");
    target.postDate = finder.castView(view, R.id.curation_date, "field 'postDate'");
    // A missing id raises an error naming the field from the description string.
    view = finder.findRequiredView(source, R.id.curation_thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.curation_thumbnail, "field 'thumbnail'");
  }

  /**
   * Clears every reference, so the holder stops pointing at the row's views.
   */
  @Override public void reset(T target) {
    target.curationContainer = null;
    target.title = null;
    target.pv = null;
    target.postDate = null;
    target.thumbnail = null;
  }
}
