/*
 * Shows a user's profile header: a ViewPager with a cover page holding the thumbnail and nickname,
 * and a second social page when the user has a bio or an openable linked account. It also shows
 * follow, follower and followed-tag counts and two paging icons. onCreateView inflates and injects
 * the views, and the inner UserProfilePagerAdapter fixes the page count and builds each page
 * through a view holder whose buttons open account profile URLs. Page callbacks keep the icon
 * selection in step and turn an optional SwipeRefreshLayout off while paging. This class never
 * assigns mPagerAdapter or mUser, and refresh is abstract.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.FollowListActivity;
import jp.dallevan.activity.FollowTagActivity;
import jp.dallevan.activity.FollowerListActivity;
import jp.dallevan.api.response.UserContentCount;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.IntentLogic;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.model.image.ImageLoader;

/**
 * ユーザーページで表示するプロフィールのFragment
 */
abstract public class UserPageProfileFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Nothing in this class assigns this field or sets an adapter on mViewPager. The adapter's
     * constructor reads mPagingIcons, so an adapter can only be built after onCreateView has
     * injected the views.
     */
    protected UserProfilePagerAdapter mPagerAdapter;

    // 現在の表示に必要なユーザー
    protected UserDetail mUser;

    // サムネイルのリクエストサイズ
    private int mUserThumbnailSize;

    protected View mContentView;

    @InjectView(R.id.mypage_cover_pager)
    ViewPager mViewPager;
    @InjectView(R.id.mypage_follow_count)
    TextView mFollowCount;
    @InjectView(R.id.mypage_follower_count)
    TextView mFollowerCount;
    @InjectView(R.id.mypage_follow_tag_count)
    TextView mFollowTagCount;
    @InjectView(R.id.mypage_cover_image)
    ImageView mUserCover;
    @InjectView(R.id.btn_setting)
    ImageButton mSettingBtn;
    @InjectView(R.id.btn_follow)
    ImageButton mFollowBtn;
    /**
     * Icon i stands for pager position i. setPagingIcon selects by that index, and the adapter
     * hides both icons when only one page exists.
     */
    @InjectViews({ R.id.paging_icon_cover, R.id.paging_icon_social })
    List<ImageView> mPagingIcons;

    /** 追加取得やリフレッシュなどに使用するSwipeRefreshLayout */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this size is ready when the adapter builds the
        // cover page and passes it to the image loader as the requested thumbnail size.
        mUserThumbnailSize = getResources().getDimensionPixelSize(R.dimen.user_thumbnail_medium);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_user_page_profile, container, false);
        // Injection must come before the next line, because mViewPager and mPagingIcons stay null
        // until it runs.
        ButterKnife.inject(this, mContentView);
        mViewPager.setOnPageChangeListener(this);

        // Selects the first icon to match the pager's starting position, 0.
        setPagingIcon(0);

        return mContentView;
    }

    /**
     *
     * ユーザーに関連するカウントを取得する
     * コンテンツ数、フォロー等の情報をまとめて取得
     *
     * 成功したらStatus更新処理も実行
     *
     * @param userId ユーザーID
     */
    protected void getUserContentsCount(String userId) {
        UserLogic.getInstance().getContentsCount(userId, new ApiLogic.Callbacks.OnGetContentsCountListener() {
            @Override
            public void onSuccess(UserContentCount response) {
                // A response that arrives while the fragment is not resumed is dropped, so the
                // counts keep whatever they showed before. Each count is written with
                // Long.toString; for example, 1200 followers appears as "1200".
                if(isResumed()) {
                    mFollowCount.setText(Long.toString(response.getFollows()));
                    mFollowerCount.setText(Long.toString(response.getFollowers()));
                    mFollowTagCount.setText(Long.toString(response.getFollowTags()));
                    // Selection follows the page the pager currently shows.
                    setPagingIcon(mViewPager.getCurrentItem());
                }
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onDataNotFound() {
            }
        });
    }

    /**
     * 指定されたユーザーIDがフォローしているユーザー一覧を表示
     * @param userId ユーザーID
     */
    protected void showFollowUserList(String userId) {
        FollowListActivity.start(getActivity(), userId);
    }

    /**
     * 指定されたユーザーIDがフォロワーになっているユーザーを表示
     * @param userId ユーザーID
     */
    protected void showFollowerList(String userId) {
        FollowerListActivity.start(getActivity(), userId);
    }

    /**
     * 指定されたユーザーIDがフォローしているタグ一覧を表示
     * @param userId ユーザーID
     */
    protected void showFollowTagList(String userId) {
        FollowTagActivity.start(getActivity(), userId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /** スクロール時はリフレッシュを受け付けないように */
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onPageSelected(int position) { setPagingIcon(position); }

    /**
     * This runs for every state, including the start of a drag, so refresh is enabled again at
     * once; the onPageScrolled calls that follow turn it off again while the pager keeps moving.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        /** スクロール後にリフレッシュを受け付ける */
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Only the icon whose index equals position is selected. For position 1, icon 0 is cleared and
     * icon 1 is selected; a position beyond the list leaves every icon unselected.
     */
    private void setPagingIcon(int position) {
        for(int i = 0; i < mPagingIcons.size(); i++) {
            mPagingIcons.get(i).setSelected(i == position);
        }
    }

    /**
     * プロフィールを表示するPagerAdapter
     */
    class UserProfilePagerAdapter extends PagerAdapter {

        /**
         * Two pages are used when the social page has something to show, otherwise only the cover
         * page. getCount returns the value chosen in the constructor.
         */
        private static final int PAGER_ITEM_COUNT_SOCIAL_VISIBLE = 2;
        private static final int PAGER_ITEM_COUNT_SOCIAL_GONE = 1;

        private int mPageCount;
        /**
         * This is the adapter's own user, separate from the fragment's mUser. The page builders
         * read this one, while the SocialViewHolder click handlers read the fragment's.
         */
        private UserDetail mUser;
        private CoverViewHolder mCoverViewHolder;
        private SocialViewHolder mSocialViewHolder;

        /**
         * The page count and the paging icons' visibility are fixed here from the user passed in.
         * A later change to that user's bio or accounts does not change the count.
         */
        public UserProfilePagerAdapter(UserDetail user) {
            mUser = user;
            if(isSocialViewVisible()) {
                mPageCount = PAGER_ITEM_COUNT_SOCIAL_VISIBLE;
                for (ImageView pagingIcon : mPagingIcons) {
                    pagingIcon.setVisibility(View.VISIBLE);
                }
            } else {
                mPageCount = PAGER_ITEM_COUNT_SOCIAL_GONE;
                for (ImageView pagingIcon : mPagingIcons) {
                    pagingIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * && binds tighter than ||, so this is true for a non-empty bio or for any of the three
         * openable accounts. A null or empty bio with no openable account gives false, and so a
         * single page.
         */
        public boolean isSocialViewVisible() {
            return mUser.getBio() != null && !mUser.getBio().isEmpty() ||
                    canOpenTwitter(mUser) || canOpenFacebook(mUser) || canOpenAmeba(mUser);
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key. View does not override
            // equals, so this matches only the same instance.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = null;
            // Only positions 0 and 1 build a page. Because getCount returns 1 or 2, the pager asks
            // for no other position.
            switch (position) {
                case 0:
                    itemView = createUserCoverView();
                    break;
                case 1:
                    itemView = createUserSocialView();
                    break;
            }
            if(itemView != null) {
                container.addView(itemView);
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private View createUserCoverView() {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.component_mypage_user_cover, null, false);

            // The holder is replaced each time the pager rebuilds this page, so it refers to the
            // most recent cover view.
            mCoverViewHolder = new CoverViewHolder(itemView);
            mCoverViewHolder.userNickName.setText(mUser.getNickName());
            ImageLoader.getInstance().load(getActivity(), mUser.getThumbnailPhotoUrl(), mUserThumbnailSize, mCoverViewHolder.userThumbnail, R.drawable.ic_no_photo_user);
            return itemView;
        }

        private View createUserSocialView() {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.component_mypage_user_social, null, false);

            mSocialViewHolder = new SocialViewHolder(itemView);
            mSocialViewHolder.userBio.setText(mUser.getBio());

            // Tracks whether an earlier button is already visible, so a divider appears only
            // between two visible buttons. For example, with Twitter not openable and Facebook and
            // Ameba openable, Facebook shows without a divider, then the Ameba divider and Ameba
            // show.
            boolean successInflateButton = false;

            if(canOpenTwitter(mUser)) {
                mSocialViewHolder.twitterBtn.setVisibility(View.VISIBLE);
                successInflateButton = true;
            }
            if(canOpenFacebook(mUser)) {
                if(successInflateButton) {
                    mSocialViewHolder.dividerFacebook.setVisibility(View.VISIBLE);
                }
                mSocialViewHolder.facebookBtn.setVisibility(View.VISIBLE);
                successInflateButton = true;
            }
            if(canOpenAmeba(mUser)) {
                if(successInflateButton) {
                    mSocialViewHolder.dividerAmeba.setVisibility(View.VISIBLE);
                }
                mSocialViewHolder.amebaBtn.setVisibility(View.VISIBLE);
                successInflateButton = true;
            }

            // The container is made visible only when at least one button was shown. This method
            // only ever sets VISIBLE and never hides any of these views.
            if(successInflateButton) {
                mSocialViewHolder.btnContainer.setVisibility(View.VISIBLE);
            }
            return itemView;
        }
    }

    /**
     * ContainerであるPagerのユーザー情報部分のHolder
     */
    class CoverViewHolder {
        @InjectView(R.id.user_thumbnail)
        ImageView userThumbnail;
        @InjectView(R.id.user_nickname)
        TextView userNickName;

        public CoverViewHolder(View view) { ButterKnife.inject(this, view); }
    }

    /**
     * ContainerであるPagerのSNS情報部分のHolder
     */
    class SocialViewHolder {
        @InjectView(R.id.user_bio)
        TextView userBio;
        @InjectView(R.id.sns_status_container)
        LinearLayout btnContainer;
        @InjectView(R.id.btn_sns_twitter)
        ImageButton twitterBtn;
        @InjectView(R.id.btn_sns_facebook)
        ImageButton facebookBtn;
        @InjectView(R.id.btn_sns_ameba)
        ImageButton amebaBtn;

        @InjectView(R.id.devider_before_facebook)
        View dividerFacebook;
        @InjectView(R.id.devider_before_ameba)
        View dividerAmeba;

        public SocialViewHolder(View view) { ButterKnife.inject(this, view); }

        /**
         * The handler re-checks against the fragment's mUser, not the adapter's user, before
         * reading the profile URL. So nothing opens while that field is null or the account's flag
         * is false.
         */
        @OnClick(R.id.btn_sns_twitter)
        public void openTwitter() {
            if(canOpenTwitter(mUser)) {
                openURL(mUser.getConnect().getTwitter().getProfileUrl());
            }
        }

        @OnClick(R.id.btn_sns_facebook)
        public void openFacebook() {
            if(canOpenFacebook(mUser)) {
                openURL(mUser.getConnect().getFacebook().getProfileUrl());
            }
        }

        @OnClick(R.id.btn_sns_ameba)
        public void openAmeba() {
            if(canOpenAmeba(mUser)) {
                openURL(mUser.getConnect().getAmeba().getProfileUrl());
            }
        }

        /**
         * All three buttons go through here, and IntentLogic opens the URL with the hosting
         * activity.
         */
        private void openURL(String url) {
            IntentLogic.getInstance().openUrl(getActivity(), url);
        }
    }

    /**
     * A null user returns false before any getter runs. The flag is checked before getConnect, so
     * the connect object is read only when the flag is set.
     */
    private boolean canOpenTwitter(UserDetail user) {
        return user != null && user.isTwitterPubFlag() && user.getConnect().getTwitter() != null;
    }

    private boolean canOpenFacebook(UserDetail user) {
        return user != null && user.isFacebookPubFlag() && user.getConnect().getFacebook() != null;
    }

    private boolean canOpenAmeba(UserDetail user) {
        return user != null && user.isAmebaPubFlag() && user.getConnect().getAmeba() != null;
    }

    /**
     * Optional. While it is unset, the page callbacks skip enabling and disabling refresh.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * 自身を更新
     */
    abstract public void refresh();
}
