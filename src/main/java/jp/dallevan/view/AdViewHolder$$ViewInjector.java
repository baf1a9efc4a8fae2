/*
 * Fills an AdViewHolder's five view fields from a root view by resource id, and reset sets them
 * back to null.
 */
package jp.dallevan.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class AdViewHolder$$ViewInjector<T extends AdViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is missing, so a layout without
    // ad_content, ad_text or ad_photo fails here.
    view = finder.findRequiredView(source, R.id.ad_content, "field 'adContainer'");
    target.adContainer = (ViewGroup) finder.castView(view, R.id.ad_content, "field 'adContainer'");
    view = finder.findRequiredView(source, R.id.ad_text, "field 'adText'");
    target.adText = (TextView) finder.castView(view, R.id.ad_text, "field 'adText'");
    view = finder.findRequiredView(source, R.id.ad_photo, "field 'adPhoto'");
    target.adPhoto = (ImageView) finder.castView(view, R.id.ad_photo, "field 'adPhoto'");
    // ad_title and ad_thumbnail are optional lookups, so these fields may be null;
    // AdViewHolder.bind and clear check for that before using them.
    view = finder.findOptionalView(source, R.id.ad_title, null);
    target.adTitle = (TextView) finder.castView(view, R.id.ad_title, "field 'adTitle'");
    view = finder.findOptionalView(source, R.id.ad_thumbnail, null);
    target.adThumbnail = (ImageView) finder.castView(view, R.id.ad_thumbnail, "field 'adThumbnail'");
    }

    @Override public void reset(T target) {
    target.adContainer = null;
    target.adText = null;
    target.adPhoto = null;
    target.adTitle = null;
    target.adThumbnail = null;
    }
}
