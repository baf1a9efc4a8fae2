/*
 * Binds the four header frames as one list. listOf keeps the argument order, so topicFrames.get(i)
 * is the frame with id topics_header_item_(i+1), which setUpHeader relies on when it places topic
 * i. A missing frame id makes inject throw, and reset nulls the list.
 */
package jp.dallevan.fragment;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class AmebaTopicsFragment$TopicHeaderViewHolder$$ViewInjector<T extends jp.dallevan.fragment.AmebaTopicsFragment.TopicHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.topicFrames = ButterKnife.Finder.listOf(
        finder.<FrameLayout>findRequiredView(source, R.id.topics_header_item_1, "field 'topicFrames'"),
        finder.<FrameLayout>findRequiredView(source, R.id.topics_header_item_2, "field 'topicFrames'"),
        finder.<FrameLayout>findRequiredView(source, R.id.topics_header_item_3, "field 'topicFrames'"),
        finder.<FrameLayout>findRequiredView(source, R.id.topics_header_item_4, "field 'topicFrames'"));
  }

  @Override public void reset(T target) {
    target.topicFrames = null;
  }
}
