/*
 * Binds the ranking row's views into a RankingViewHolder and wires its two click handlers. inject
 * looks up each id in the source view, casts it to the holder field's type and stores it, and
 * reset clears those fields again. The holder's constructor calls inject before it fills the
 * views, so every field must be bound here first.
 */
package jp.dallevan.component;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class OfficialRankingComponent$RankingViewHolder$$ViewInjector<T extends OfficialRankingComponent.RankingViewHolder>
    implements ButterKnife.Injector<T> {
  @Override
public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error carrying the given description when the id is absent,
    // so every id listed here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.ranking_rank, "field 'rank'");
    target.rank = finder.castView(view, R.id.ranking_rank, "field 'rank'");
    view = finder.findRequiredView(source, R.id.user_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.user_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.follower_count, "field 'followerCount'");
    target.followerCount = finder.castView(view, R.id.follower_count, "field 'followerCount'");
    view = finder.findRequiredView(source, R.id.user_thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.user_thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.entry_text, "field 'entryText'");
    target.entryText = finder.castView(view, R.id.entry_text, "field 'entryText'");
    view = finder.findRequiredView(source, R.id.entry_photo, "field 'entryPhoto'");
    target.entryPhoto = finder.castView(view, R.id.entry_photo, "field 'entryPhoto'");
    view = finder.findRequiredView(source, R.id.follow_btn, "field 'followButton' and method 'changeFollowStatus'");
    target.followButton = finder.castView(view, R.id.follow_btn, "field 'followButton'");
    // The same view is both a field and a click target; the debouncing listener drops rapid repeat
    // taps before forwarding to changeFollowStatus.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.changeFollowStatus();
        }
      });
    // The wrapper is only a click target, so no field keeps it.
    view = finder.findRequiredView(source, R.id.wrapper, "method 'showUserPage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showUserPage();
        }
      });
  }

  @Override
public void reset(T target) {
    target.rank = null;
    target.nickname = null;
    target.followerCount = null;
    target.thumbnail = null;
    target.entryText = null;
    target.entryPhoto = null;
    target.followButton = null;
  }
}
