/*
 * ButterKnife binder: inject puts the slide ImageView into mImageView, throwing if the id is
 * missing or not an ImageView, and reset sets the field back to null.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class AbstractSlideFragment$$ViewInjector<T extends jp.dallevan.fragment.AbstractSlideFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slide_image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.slide_image, "field 'mImageView'");
  }

  @Override public void reset(T target) {
    target.mImageView = null;
  }
}
