/*
 * Binds the tag block's header and body views to the target's fields by looking up each id in the
 * source, and sets those fields back to null on reset.
 */
package jp.dallevan.component;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class TagBlockComponent$$ViewInjector<T extends jp.dallevan.component.TagBlockComponent> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that error; castView then casts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.tag_content_name, "field 'mTagContentName'");
    target.mTagContentName = finder.castView(view, R.id.tag_content_name, "field 'mTagContentName'");
    view = finder.findRequiredView(source, R.id.tag_content_supplement, "field 'mTagContentSupplement'");
    target.mTagContentSupplement = finder.castView(view, R.id.tag_content_supplement, "field 'mTagContentSupplement'");
    view = finder.findRequiredView(source, R.id.tag_content_body, "field 'mTagContentBody'");
    target.mTagContentBody = finder.castView(view, R.id.tag_content_body, "field 'mTagContentBody'");
  }

  @Override public void reset(T target) {
    target.mTagContentName = null;
    target.mTagContentSupplement = null;
    target.mTagContentBody = null;
  }
}
