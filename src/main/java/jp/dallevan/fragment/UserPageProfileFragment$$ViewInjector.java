/*
 * Binds the views of UserPageProfileFragment's profile layout into the fragment's fields and
 * clears them again. inject looks up each id in source through the finder, casts the view to the
 * field's type and assigns it, and gathers the two paging icons into one list. reset nulls every
 * field that inject set, which drops the fragment's references to that view tree.
 */
package jp.dallevan.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class UserPageProfileFragment$$ViewInjector<T extends jp.dallevan.fragment.UserPageProfileFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the quoted field description in its message when the id is
        // absent from source, and castView does the same when the view has another type. So a
        // layout that lacks any of these ids stops the injection instead of leaving a field null.
        view = (View) finder.findRequiredView(source, R.id.mypage_cover_pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(view, R.id.mypage_cover_pager, "field 'mViewPager'");
        view = (View) finder.findRequiredView(source, R.id.mypage_follow_count, "field 'mFollowCount'");
        target.mFollowCount = (TextView) finder.castView(view, R.id.mypage_follow_count, "field 'mFollowCount'");
        view = (View) finder.findRequiredView(source, R.id.mypage_follower_count, "field 'mFollowerCount'");
        target.mFollowerCount = (TextView) finder.castView(view, R.id.mypage_follower_count, "field 'mFollowerCount'");
        view = (View) finder.findRequiredView(source, R.id.mypage_follow_tag_count, "field 'mFollowTagCount'");
        target.mFollowTagCount = (TextView) finder.castView(view, R.id.mypage_follow_tag_count, "field 'mFollowTagCount'");
        view = (View) finder.findRequiredView(source, R.id.mypage_cover_image, "field 'mUserCover'");
        target.mUserCover = (ImageView) finder.castView(view, R.id.mypage_cover_image, "field 'mUserCover'");
        view = (View) finder.findRequiredView(source, R.id.btn_setting, "field 'mSettingBtn'");
        target.mSettingBtn = (ImageButton) finder.castView(view, R.id.btn_setting, "field 'mSettingBtn'");
        view = (View) finder.findRequiredView(source, R.id.btn_follow, "field 'mFollowBtn'");
        target.mFollowBtn = (ImageButton) finder.castView(view, R.id.btn_follow, "field 'mFollowBtn'");
        // setPagingIcon relies on this order: index 0 is the cover icon and index 1 the social
        // icon, matching pager positions 0 and 1.
        target.mPagingIcons = ButterKnife.Finder.listOf(
                (ImageView) finder.findRequiredView(source, R.id.paging_icon_cover, "field 'mPagingIcons'"),
                (ImageView) finder.findRequiredView(source, R.id.paging_icon_social, "field 'mPagingIcons'")
        );
    }

    @Override public void reset(T target) {
        target.mViewPager = null;
        target.mFollowCount = null;
        target.mFollowerCount = null;
        target.mFollowTagCount = null;
        target.mUserCover = null;
        target.mSettingBtn = null;
        target.mFollowBtn = null;
        target.mPagingIcons = null;
    }
}
