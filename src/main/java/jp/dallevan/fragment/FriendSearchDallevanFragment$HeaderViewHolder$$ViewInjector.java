/*
 * Looks up the search box and the official section header in the header layout and stores them on
 * the header holder. reset nulls both fields so the holder drops the views.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class FriendSearchDallevanFragment$HeaderViewHolder$$ViewInjector<T extends jp.dallevan.fragment.FriendSearchDallevanFragment.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_search, "field 'friendSearch'");
    target.friendSearch = finder.<EditText>castView(view, R.id.friend_search, "field 'friendSearch'");
    // Both lookups are required, so a header layout missing either id stops inject with an error
    // naming that field.
    view = finder.findRequiredView(source, R.id.official_section_header, "field 'officialHeader'");
    target.officialHeader = finder.<TextView>castView(view, R.id.official_section_header, "field 'officialHeader'");
  }

  @Override public void reset(T target) {
    target.friendSearch = null;
    target.officialHeader = null;
  }
}
