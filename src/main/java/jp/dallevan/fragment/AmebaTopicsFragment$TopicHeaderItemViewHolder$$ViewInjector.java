/*
 * Binds one large header cell: inject fills the image, title, provider and post-time fields from
 * the inflated list_item_topic_large view, and reset nulls all four. findRequiredView throws when
 * an id is absent, and castView throws when the found view does not match the field's type; in
 * both cases the quoted text names the field in the message.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class AmebaTopicsFragment$TopicHeaderItemViewHolder$$ViewInjector<T extends jp.dallevan.fragment.AmebaTopicsFragment.TopicHeaderItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_image, "field 'topicImage'");
    target.topicImage = finder.castView(view, R.id.topic_image, "field 'topicImage'");
    view = finder.findRequiredView(source, R.id.topic_title, "field 'topicTitle'");
    target.topicTitle = finder.castView(view, R.id.topic_title, "field 'topicTitle'");
    view = finder.findRequiredView(source, R.id.topic_provider, "field 'topicProvider'");
    target.topicProvider = finder.castView(view, R.id.topic_provider, "field 'topicProvider'");
    view = finder.findRequiredView(source, R.id.topic_post_time, "field 'topicPostTime'");
    target.topicPostTime = finder.castView(view, R.id.topic_post_time, "field 'topicPostTime'");
  }

  @Override public void reset(T target) {
    target.topicImage = null;
    target.topicTitle = null;
    target.topicProvider = null;
    target.topicPostTime = null;
  }
}
