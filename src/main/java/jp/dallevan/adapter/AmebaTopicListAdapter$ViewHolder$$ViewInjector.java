/*
 * Binds the five views of a topic row to the fields of AmebaTopicListAdapter.ViewHolder and
 * unbinds them again. inject looks each view up by id in source and casts it to the field's type,
 * and reset sets the same five fields back to null.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class AmebaTopicListAdapter$ViewHolder$$ViewInjector<T extends AmebaTopicListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Butter Knife's findRequiredView fails with an error naming the quoted field when the id is
    // not found in source, so the row layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.topic_image, "field 'topicImage'");
    target.topicImage = finder.castView(view, R.id.topic_image, "field 'topicImage'");
    view = finder.findRequiredView(source, R.id.topic_title, "field 'topicTitle'");
    target.topicTitle = finder.castView(view, R.id.topic_title, "field 'topicTitle'");
    view = finder.findRequiredView(source, R.id.topic_provider, "field 'topicProvider'");
    target.topicProvider = finder.castView(view, R.id.topic_provider, "field 'topicProvider'");
    view = finder.findRequiredView(source, R.id.topic_post_time, "field 'topicPostTime'");
    target.topicPostTime = finder.castView(view, R.id.topic_post_time, "field 'topicPostTime'");
    view = finder.findRequiredView(source, R.id.topic_hot, "field 'topicHot'");
    target.topicHot = finder.castView(view, R.id.topic_hot, "field 'topicHot'");
  }

  @Override public void reset(T target) {
    target.topicImage = null;
    target.topicTitle = null;
    target.topicProvider = null;
    target.topicPostTime = null;
    target.topicHot = null;
  }
}
