/*
 * Binds the cover page's thumbnail image and nickname text from the given view into a
 * CoverViewHolder, and nulls both fields in reset. If either id is missing from the inflated cover
 * layout, inject throws instead of leaving that field null.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class UserPageProfileFragment$CoverViewHolder$$ViewInjector<T extends jp.dallevan.fragment.UserPageProfileFragment.CoverViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.user_thumbnail, "field 'userThumbnail'");
        target.userThumbnail = (ImageView) finder.castView(view, R.id.user_thumbnail, "field 'userThumbnail'");
        view = (View) finder.findRequiredView(source, R.id.user_nickname, "field 'userNickName'");
        target.userNickName = (TextView) finder.castView(view, R.id.user_nickname, "field 'userNickName'");
    }

    @Override public void reset(T target) {
        target.userThumbnail = null;
        target.userNickName = null;
    }
}
