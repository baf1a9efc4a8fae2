/*
 * Builds the ranking block of the official page: a titled section listing up to five top-ranked
 * users fetched from the talent ranking API. setUp requests the list, and on success clears old
 * rows and inflates one row per user. Each row gets a RankingViewHolder that binds its views,
 * fills them from the User and handles follow-button and row taps. The holder reads the activity
 * and thumbnail sizes from the enclosing component. When the server finds no data, the whole
 * component is hidden.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.User;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.OfficialLogic;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.model.image.ImageLoader;

public class OfficialRankingComponent extends BaseOfficialComponent{
    /**
     * Caps the rows shown: with 8 users returned, rows for indexes 0 to 4 are added; with 3 users,
     * all three are added.
     */
    private static final int TOP_RANKER_COUNT = 5;
    /**
     * Pixel sizes are read once in the constructor and passed to the image loader for user avatars
     * and entry photos.
     */
    private final int mUserThumbnailSize;
    private final int mPhotoThumbnailSize;


    public OfficialRankingComponent(Activity activity, View content){
        super(activity, content);

        // The ranking has no further page, so the more button is hidden and onMoreButtonClick does
        // nothing.
        setMoreButtonShown(false);
        setContentShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        mUserThumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.user_thumbnail_xlarge);
        mPhotoThumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.photo_thumbnail);
    }

    @Override
    protected void onMoreButtonClick(){

    }

    @Override
    public void setUp(){
        setComponentTitle(R.string.official_category_ranking);

        OfficialLogic.getInstance().getTalentRanking(new ApiLogic.Callbacks.OnGetListListener<User>(){

            @Override
            public void onSuccess(List<User> userArrayList, String sinceId){
                // Rows are removed before adding, so a repeated setUp replaces the list rather
                // than appending to it.
                onLoadFinish();
                removeAllContentViews();

                for (int i = 0; i < TOP_RANKER_COUNT && i < userArrayList.size(); i++) {
                    addContentView(getTopRankingView(userArrayList.get(i)));
                }
            }

            @Override
            public void onDataNotFound(){
                setComponentShown(false);
            }

            @Override
            public void onFailure(Exception e){
                onLoadFinish();
            }
        });


    }

    private View getTopRankingView(User user){
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // The row is inflated without a parent and attached by the caller.
        View content = inflater.inflate(R.layout.component_ranking_user, null, false);

        RankingViewHolder holder = new RankingViewHolder(content, user);
        // The holder is stored as the view's tag, so it stays reachable from the row view along
        // with its listeners.
        content.setTag(holder);

        return content;
    }

    class RankingViewHolder {

        @InjectView(R.id.ranking_rank)
        TextView rank;

        @InjectView(R.id.user_nickname)
        TextView nickname;

        @InjectView(R.id.follower_count)
        TextView followerCount;

        @InjectView(R.id.user_thumbnail)
        ImageView thumbnail;

        @InjectView(R.id.entry_text)
        TextView entryText;

        @InjectView(R.id.entry_photo)
        ImageView entryPhoto;

        @InjectView(R.id.follow_btn)
        ImageButton followButton;

        private User mUser;

        /**
         * mUser is set first and inject runs before setData, because setData reads the user and
         * writes into the injected fields.
         */
        public RankingViewHolder(View view, User user){
            mUser = user;
            ButterKnife.inject(this, view);
            setData();
        }

        private void setData(){
            // Skips filling the views when the activity is gone or finishing, leaving the row as
            // inflated.
            if (mActivity != null && !mActivity.isFinishing()) {
                int rankingRank = mUser.getRank();
                rank.setText(Integer.toString(rankingRank));
                // Ranks 1 and 2 get their own background colours and any other rank up to 3 gets
                // the third colour; ranks above 3 keep the layout's default background.
                if (rankingRank <= 3) {
                    int resId = 0;
                    if (rankingRank == 1) {
                        resId = R.color.ranking_1st;
                    } else if (rankingRank == 2) {
                        resId = R.color.ranking_2nd;
                    } else {
                        resId = R.color.ranking_3rd;
                    }

                    rank.setBackgroundColor(mActivity.getResources().getColor(resId));
                }

                nickname.setText(mUser.getNickName());

                String form = mActivity.getString(R.string.format_follower_count);
                followerCount.setText(String.format(form, mUser.getFollowers().getTotal()));

                ImageLoader.getInstance().load(
                        mActivity,
                        mUser.getThumbnailPhotoUrl(),
                        mUserThumbnailSize,
                        thumbnail,
                        R.drawable.ic_no_photo_user
                );

                // Without a follow status, the button keeps its default selected state.
                if (mUser.getFollowStatus() != null) {
                    followButton.setSelected(mUser.getFollowStatus().isFollowed());
                }

                // Only the user's first entry is shown, and its photo loads only when that entry
                // reports at least one photo.
                if (mUser.getEntries() != null && !mUser.getEntries().getData().isEmpty()) {
                    EntryAll entryAll = mUser.getEntries().getData().get(0);
                    entryText.setText(entryAll.getEntry().getEntryTextShort());

                    if (entryAll.getPhotos().getTotal() > 0) {
                        ImageLoader.getInstance().load(
                                mActivity,
                                entryAll.getEntry().getThumbnailPhotoUrl(),
                                mPhotoThumbnailSize,
                                entryPhoto
                        );
                    }
                }
            }
        }

        @OnClick(R.id.follow_btn)
        public void changeFollowStatus(){
            // Selected means followed, as set in setData, so a tap on a selected button unfollows
            // and any other tap follows; the button is passed along with the user id.
            if (followButton.isSelected()) {
                UserLogic.getInstance().unFollowUser(mUser.getUserId(), followButton, null);
            } else {
                UserLogic.getInstance().followUser(mUser.getUserId(), followButton, null);
            }
        }

        @OnClick(R.id.wrapper)
        public void showUserPage(){
            UserPageActivity.start(mActivity, mUser.getUserId());
        }
    }
}
